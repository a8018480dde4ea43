/*
 * Turns JSON rule definitions into ActivityRule objects holding NodeFilter lists, and tests
 * headset connection and whether a rule or node matches a search screen of one fixed activity
 * class. parseActivityRules is the entry point. It reads each rule's top-level and "view" fields,
 * then passes the "use" array to parseUseRules, which builds the filters. For an entry with a
 * "target" object, parseUseRules calls parseTarget to walk the nested chain. The matching helpers
 * read only a rule's activity name, view name and first node filter.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessibilityUtils {
    /**
     * Reads one level of a nested target chain and recurses into its "target" object. Parent count
     * and parent name are overwritten at each deeper level, so the innermost nonzero or non-empty
     * value wins. Child indexes and names are appended from outer to inner into the caller's
     * lists. Example: {"child_index":2,"target":{"child_index":1}} leaves indexList as ["2","1"].
     * A zero or absent index, or an empty name, adds nothing.
     */
    public static void parseTarget(JSONObject target, NodeFilter nodeFilter, ArrayList<String> indexList, ArrayList<String> siblingTextList) {
        int parentCount = target.optInt("parent_count");
        if (!(parentCount == 0)) {
            nodeFilter.setParentCount(parentCount);
        }
        String parentText = target.optString("parent_name");
        if (!StringUtil.isEmpty(parentText)) {
            nodeFilter.setParentName(parentText);
        }
        int index = target.optInt("child_index");
        if (!(index == 0)) {
            indexList.add(String.valueOf(index));
        }
        String siblingName = target.optString("child_name");
        if (!StringUtil.isEmpty(siblingName)) {
            siblingTextList.add(siblingName);
        }
        JSONObject childTarget = target.optJSONObject("target");
        if (childTarget != null && !StringUtil.isEmpty(childTarget.toString())) {
            parseTarget(childTarget, nodeFilter, indexList, siblingTextList);
        }
        // These are set after the recursion at every level, using the same list objects, so the
        // filter ends up holding the complete lists.
        nodeFilter.setChildIndexes(indexList);
        nodeFilter.setChildNames(siblingTextList);
    }

    /**
     * Builds one NodeFilter per non-null object in the array and stores the list on the rule,
     * replacing any earlier filters. Null entries are skipped, so the list can be shorter than the
     * array. Absent text fields become empty strings, and an absent contains flag becomes false.
     */
    public static void parseUseRules(ActivityRule activityRule, JSONArray jsonArray) {
        ArrayList<NodeFilter> nodeFilterList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject root = jsonArray.optJSONObject(i);
            if (root != null) {
                NodeFilter node = new NodeFilter();
                JSONObject target = root.optJSONObject("target");
                if (target != null && !StringUtil.isEmpty(target.toString())) {
                    ArrayList<String> indexList = new ArrayList<>();
                    ArrayList<String> siblingTextList = new ArrayList<>();
                    // The entry itself is passed rather than its target, so the entry's own parent
                    // and child fields form the first level of the chain.
                    parseTarget(root, node, indexList, siblingTextList);
                }
                node.setText(root.optString("text"));
                node.setContentDesc(root.optString("content_desc"));
                node.setResourceId(root.optString("resource_id"));
                node.setContains(root.optBoolean("contains"));
                nodeFilterList.add(node);
            }
        }
        activityRule.setNodeFilters(nodeFilterList);
    }
    public static ArrayList<ActivityRule> parseActivityRules(JSONArray jsonArray) {
        ArrayList<ActivityRule> result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject root = jsonArray.optJSONObject(i);
                ActivityRule activityRule = new ActivityRule();
                activityRule.setActivityName(root.optString("activity_name"));
                activityRule.setExtraActivity(root.optString("extra_activity"));
                JSONObject view = root.optJSONObject("view");
                activityRule.setViewName(view.optString("view_name"));
                activityRule.setNeedGesture(view.optBoolean("need_gesture"));
                JSONArray use = view.optJSONArray("use");
                // An absent "use" array still yields an empty filter list rather than leaving the
                // rule's filters unset.
                parseUseRules(activityRule, use != null ? use : new JSONArray());
                activityRule.setIgnore(view.optBoolean("ignore"));
                activityRule.setMatchRule(view.optString("match_rule"));
                activityRule.setAction(view.optString("action"));
                activityRule.setTextContent(view.optString("text_content"));
                activityRule.setToastContent(view.optString("toast_content"));
                activityRule.setTtsContent(view.optString("tts_content"));
                activityRule.setClickable(view.optBoolean("isClickable"));
                activityRule.setScrollable(view.optBoolean("isScrollable"));
                activityRule.setNeedWait(view.optBoolean("need_wait"));
                activityRule.setWaitTime(view.optString("wait_time"));
                activityRule.setWaitBeforeDoIt(view.optInt("wait_before_doit"));
                activityRule.setNeedDelayFinish(view.optBoolean("need_delay_finish"));
                activityRule.setDelayTimeForFinish(view.optString("delay_time_4_finish"));
                result.add(activityRule);
            }
        }
        return result;
    }

    /**
     * Returns true if a wired headset is reported on or the Bluetooth headset profile is
     * connected, checking the wired headset first. Any exception is logged and treated as not
     * connected.
     */
    public static boolean isHeadsetConnected(Context context) {
        try {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null){
                boolean wiredHeadsetOn = audioManager.isWiredHeadsetOn();
                Log.d("AccessibilityUtils","wiredHeadsetOn: " + wiredHeadsetOn);
                if (wiredHeadsetOn) {
                    return true;
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                int headset = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                Log.d("AccessibilityUtils","headset: " + headset);
                if (headset == BluetoothHeadset.STATE_CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("AccessibilityUtils", "isConnectHeadSet: " + e.getMessage());
        }
        return false;
    }
    public static boolean isSearchEditText(ActivityRule activityRule, AccessibilityNodeInfo node) {
        String clsName = activityRule.getActivityName();
        return (TextUtils.equals("com.tencent.mm.plugin.fts.ui.FTSMainUI",clsName) && node.getClassName().toString().equals("android.widget.EditText"));
    }
    /**
     * When isClicked is false, matching depends only on the rule's activity and view names. When
     * it is true, the node's resource id name must also contain the resource id of the rule's
     * first node filter. A rule without filters, or a node without an id name, then fails.
     */
    public static boolean matchSearchTextView(ActivityRule activityRule, AccessibilityNodeInfo node, boolean isClicked) {
        String clsName = activityRule.getActivityName();
        String srcClassName = activityRule.getViewName();

        if (TextUtils.equals("com.tencent.mm.plugin.fts.ui.FTSMainUI",clsName) && TextUtils.equals("android.widget.TextView",srcClassName)) {
            if (isClicked) {
                if ((activityRule.getNodeFilters() != null) && activityRule.getNodeFilters().size() > 0) {
                    String viewId = activityRule.getNodeFilters().get(0).getResourceId();
                    return node.getViewIdResourceName() != null && node.getViewIdResourceName().contains(viewId);
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Applies the same activity-name and view-name test that matchSearchTextView uses when
     * isClicked is false.
     */
    public static boolean isSearchTextView(ActivityRule activityRule) {
        String clsName = activityRule.getActivityName();
        String srcClassName = activityRule.getViewName();
        return (TextUtils.equals("com.tencent.mm.plugin.fts.ui.FTSMainUI",clsName) && srcClassName.equals("android.widget.TextView"));
    }
}
