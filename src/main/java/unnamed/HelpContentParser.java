/*
 * Builds the data for a two-level help screen from a JSON asset. load clears the shared
 * collections and picks one of two asset files by its flag. It reads that file with readJsonAsset
 * and hands the array to parseContent. parseContent fills the first-page list, the item
 * descriptions, the item-to-lines map and the second-page titles. An entry may carry a limit
 * string, which parseLimitFlags turns into a bit mask and isLimitSatisfied checks against device
 * and package state; entries whose limit fails are dropped. The getters return the live
 * collections, so they stay empty until load has run.
 */
package unnamed;

import android.content.Context;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.bean.Pointer;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpContentParser {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public volatile static HelpContentParser instance;

    public static final String[] helpLabelsFirst = {"切换网络", "切换到WiFi", "切换到4G", "打开移动网络", "关闭移动网络", "开启通话屏蔽", "关闭通话屏蔽", "想开启或关闭通话屏蔽，可以说:"};
    public static final String[] helpLabelsSecond = {"打开临场振感", "关闭临场振感", "开启游戏光效", "关闭游戏光效", "想开启或关闭游戏光效，可以说:", "想开启或关闭临场振感等开关，可以说:"};
    public static final String[] helpLabelsThird = {"打开临场振感", "关闭临场振感", "开启游戏光效", "关闭游戏光效", "想开启或关闭游戏光效，可以说:", "想开启或关闭临场振感等开关，可以说:","切换网络", "切换到WiFi", "切换到4G"};
    public List<Pointer> list;
    /**
     * Holds category titles and item names interleaved in file order, each title followed by its
     * items.
     */
    public List<String> list_first_page = new ArrayList<>();
    /**
     * Keyed by item name for the description, and by item name plus "_icon" for the icon value.
     */
    public Map<String, String> map_first_page_describ = new HashMap<>();
    /**
     * Maps each item name to its second-page lines, with section titles mixed in before their
     * detail lines.
     */
    public Map<String, List<String>> map = new HashMap<>();
    /**
     * Holds every kept section title across all items, in parse order.
     */
    public List<String> list_second_title = new ArrayList<>();
    public List<String> items = new ArrayList<>();
    public Map<String, String> map_second_content_title = new HashMap<>();
    public Map<String, List<String>> map_second_content = new HashMap<>();
    public Context context;

    public HelpContentParser(Context context) {
        this.context = context;
        list = new ArrayList<Pointer>();

    }

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static HelpContentParser getInstance(Context context) {
        if (instance == null) {
            synchronized (HelpContentParser.class) {
                if (instance == null) {
                    Log.i("HelpContentParseUtils", "create instance: ");
                    instance = new HelpContentParser(context);
                }
            }
        }
        return instance;
    }

    /**
     * These getters return the fields themselves, so a later load clearing and refilling them is
     * visible through references already handed out.
     */
    public Map<String, List<String>> getContentMap() {
        return map;
    }

    public List<String> getSecondTitles() {
        return list_second_title;
    }

    public List<String> getFirstPageList() {
        return list_first_page;
    }

    public Map<String, String> getItemDescriptions() {
        return map_first_page_describ;
    }

    private static final int PARSE_LIMIT_ERROR = -1;

    /**
     * Splits on '|' and builds a mask, e.g. "Agent|Privapp" gives 1 | 2 = 3. Tokens other than the
     * six matched strings are ignored, so a limit with only unknown tokens gives 0. An empty limit
     * gives -1.
     */
    public static int parseLimitFlags(String limit) {
        if (StringUtil.isEmpty(limit)) {
            return PARSE_LIMIT_ERROR;
        }

        final String split = "\\|";
        // The -1 limit keeps trailing empty tokens; these match nothing and add no bits.
        String[] splitLimits = limit.split(split, -1);
        int ret = 0;
        for (String item : splitLimits) {
            if ("Normal".equals(item)) {
                // "Normal" sets all four bits (15) and stops the loop, so any tokens after it are
                // not read, e.g. "Normal|Agent" gives 15.
                ret = 15;
                break;
            } else if ("Agent".equals(item)) {
                ret |= 1;
            } else if ("Privapp".equals(item)) {
                ret |= 1 << 1;
            } else if ("ZUI".equals(item)) {
                ret |= 1 << 2;
            } else if ("MotoPremium".equals(item)) {
                ret |= 1 << 3;
            } else if ("Naturali".equals(item)){
                // This token overwrites the mask with 16, dropping bits set by earlier tokens.
                // Later tokens can still OR bits onto it, e.g. a trailing "Agent" gives 17.
                ret =16;
            }
        }
        return ret;
    }

    /**
     * Each check queries package, privilege or ROM state afresh on every call; nothing is cached
     * between entries.
     */
    public static boolean isLimitSatisfied(Context context, String limit) {
        boolean isSatisfied = false;
        int flag = parseLimitFlags(limit);
        switch (flag) {
            case 1: // Agent
                isSatisfied = SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent");
                break;
            case 1 << 1: // Privapp
                isSatisfied = SystemStateUtil.isPrivilegedApp(context);
                break;
            case 1 | 1 << 1: // Agent and Privapp
                isSatisfied = SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent") &&
                        SystemStateUtil.isPrivilegedApp(context);
                break;
            case 1 << 2: // ZUI
                isSatisfied = RomUtils.isZuiRom();
                break;
            case 1 << 2 | 1: // Agent and ZUI
                isSatisfied = SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent") &&
                        RomUtils.isZuiRom();
                break;
            case 1 << 2 | 1 << 1: // Privapp and ZUI
                isSatisfied = SystemStateUtil.isPrivilegedApp(context) &&
                        RomUtils.isZuiRom();
                break;
            case 1 << 2 | 1 << 1 | 1: // Agent and Privapp, or ZUI
                isSatisfied = (SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent") &&
                        SystemStateUtil.isPrivilegedApp(context)) || RomUtils.isZuiRom();
                break;
            case 1 << 3: // MotoPremium
                isSatisfied = RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1: // Agent and MotoPremium
                isSatisfied = SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent") &&
                        RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1 << 1: // Privapp and MotoPremium
                isSatisfied = SystemStateUtil.isPrivilegedApp(context) &&
                        RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1 << 1 | 1: // Agent and Privapp, or MotoPremium
                isSatisfied = (SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent") &&
                        SystemStateUtil.isPrivilegedApp(context)) || RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1 << 2: // ZUI and MotoPremium
                isSatisfied = RomUtils.isZuiRom() && RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1 << 2 | 1: // Agent, ZUI and MotoPremium
                isSatisfied = SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent") &&
                        RomUtils.isZuiRom() && RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1 << 2 | 1 << 1: // Privapp, ZUI and MotoPremium
                isSatisfied = SystemStateUtil.isPrivilegedApp(context) &&
                        RomUtils.isZuiRom() && RomUtils.isAddisonOrAlbus();
                break;
            case 1 << 3 | 1 << 2 | 1 << 1 | 1: // Normal
                isSatisfied = true;
                break;
            // Masks outside 1 to 15 end up here and give false. That covers -1 from an empty
            // limit, 0 from no known token, and 16 or more.
            default:
                break;
        }

        return isSatisfied;
    }

    /**
     * The first-page list, the descriptions, the item map and the second-page titles are cleared
     * before parsing. A missing or malformed asset leaves them empty.
     */
    public void load(boolean shouldAIDeviceLightInit) {
        // Clearing first makes each load replace the earlier result instead of appending to it.
        list_first_page.clear();
        list_second_title.clear();
        map_first_page_describ.clear();
        map.clear();

        // The flag only chooses which asset file is parsed; parsing is the same for both.
        if (shouldAIDeviceLightInit) {
            JSONArray jsonArray = readJsonAsset("aidevice_item.txt", context);
            if (jsonArray != null) {
                parseContent(jsonArray);
            }

        } else {
            JSONArray jsonArray = readJsonAsset("help_item_normal.txt", context);
            if (jsonArray != null) {
                parseContent(jsonArray);
            }
        }

    }

    /**
     * Returns null on any exception (missing asset, read failure or invalid JSON) after logging
     * it. The reader is closed in the finally block whether or not parsing succeeded.
     */
    public static JSONArray readJsonAsset(String fileName, Context context) {
        StringBuffer sb;
        JSONArray jsonArray = null;
        String line;
        BufferedReader bufferedReader = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuffer();
            // readLine drops line terminators, so lines are joined with nothing between them
            // before the JSON is parsed.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            jsonArray = new JSONArray(sb.toString());
        } catch (Exception e) {
            Log.w("HelpContentParseUtils", "parseHelp  InputStreamReader erro: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.w("HelpContentParseUtils", "parseHelp  finally BufferedReader close erro: " + e.getMessage());
                }
            }
        }

        return jsonArray;
    }

    /**
     * Expects an array of categories, each with a title and a content array of items. Each item
     * has its own content array of entries. An entry is either a plain string, an object with a
     * secondTitle and nested details, or an object with limit and detail fields.
     */
    public final void parseContent(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject categoryObject = jsonArray.optJSONObject(i);
            String title = categoryObject.optString("title");
            list_first_page.add(title);

            JSONArray itemArray = categoryObject.optJSONArray("content");
            for (int j = 0; j < itemArray.length(); j++) {
                JSONObject itemObject = itemArray.optJSONObject(j);
                String item = itemObject.optString("item");
                list_first_page.add(item);
                map_first_page_describ.put(item, itemObject.optString("describ"));
                map_first_page_describ.put(item + "_icon", itemObject.optString("icon"));
                // List.remove(Object) drops the first equal string, so if a category title or an
                // earlier item has the same text, that entry is the one removed. The description,
                // icon and item map are still filled for a limited item.
                if (itemObject.optBoolean("item_limit")) {
                    Log.d("HelpContentParseUtils", "item_limit: " + itemObject.optBoolean("item_limit"));
                    list_first_page.remove(item);
                }
                //second page title
                JSONArray entryArray = itemObject.optJSONArray("content");
                // Lines for this item's second page, filled in entry order and stored under the
                // item name.
                List<String> second_content_items = new ArrayList<>();
                for (int k = 0; k < entryArray.length(); k++) {
                    JSONObject entryObject = entryArray.optJSONObject(k);
                    if (entryObject != null) {
                        if (!StringUtil.isEmpty(entryObject.optString("secondTitle"))) {
                            boolean keepSection = false;
                            // The title goes into both lists before its details are checked, and
                            // is taken back out below if no detail survives.
                            list_second_title.add(entryObject.optString("secondTitle"));
                            second_content_items.add(entryObject.optString("secondTitle"));
                            boolean isLimit = entryObject.optBoolean("isLimit", false);
                            JSONArray detailsArray = entryObject.optJSONArray("content");
                            for (int m = 0; m < detailsArray.length(); m++) {
                                // With isLimit, each detail must be an object whose limit passes;
                                // otherwise it is a plain string added as is.
                                if (isLimit) {
                                    JSONObject detailObj;
                                    try {
                                        detailObj = detailsArray.optJSONObject(m);
                                        if (detailObj == null) {
                                            continue;
                                        }
                                        String limit = detailObj.optString("limit");
                                        if (!isLimitSatisfied(context, limit)) {
                                            continue;
                                        }
                                        keepSection = true;

                                        String helpItem = detailObj.optString("detail");
                                        if (!StringUtil.isEmpty(helpItem)) {
                                            final String split = "\\|";
                                            // A detail such as "A|B" adds two lines, "A" and "B".
                                            // Because of the -1 limit, "A|" adds "A" and an empty
                                            // line.
                                            String[] helpItems = helpItem.split(split, -1);
                                            for (int index = 0; index < helpItems.length; index ++) {
                                                second_content_items.add(helpItems[index]);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("HelpContentParseUtils","parse Expcetion e  : "+e.getMessage());
                                        continue;
                                    }
                                } else {
                                    second_content_items.add(detailsArray.optString(m));
                                }
                                // The continue statements above skip this line, so keepSection is
                                // true only when at least one detail was kept.
                                keepSection = true;
                            }
                            // These removals also take out the first equal string, which may be an
                            // earlier section with the same title.
                            if (!keepSection) {
                                second_content_items.remove(entryObject.optString("secondTitle"));
                                list_second_title.remove(entryObject.optString("secondTitle"));
                            }
                        } else {
                            // An object without a section title adds its split detail lines
                            // directly under the item when its limit passes.
                            if (isLimitSatisfied(context, entryObject.optString("limit"))) {
                                String helpItem = entryObject.optString("detail");
                                if (!StringUtil.isEmpty(helpItem)) {
                                    final String split = "\\|";
                                    String[] helpItems = helpItem.split(split, -1);
                                    for (int index = 0; index < helpItems.length; index ++) {
                                        second_content_items.add(helpItems[index]);
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-object entry is added as its string value.
                        second_content_items.add(entryArray.optString(k));
                    }

                }

                // A repeated item name replaces the earlier item's lines in the map.
                map.put(item, second_content_items);

            }
        }
        Log.d("HelpContentParseUtils", "list_first_page: " + list_first_page);
        Log.d("HelpContentParseUtils", "map_first_page: " + map_first_page_describ);
        Log.d("HelpContentParseUtils", "map: " + map);
    }

}
