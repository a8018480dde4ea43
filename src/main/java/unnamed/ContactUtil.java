package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lenovo.lasf.http.LasfHttpClientImpl;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.bean.ContactDataItem;
import com.lenovo.menu_assistant.receiver.AgentInfoReceiver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发短信时为了识别联系人姓名，对联系人姓名打空格，方便语音识别。比如“张三”，识别时打成“张 三”
 */
public class ContactUtil {

    /**
     * This monitor is kept for callers of getLock(); the NLP wait and notify handshake uses a
     * per-call monitor. The synchronized methods lock on the class object, not on this.
     */
    public static final Object lock = new Object();

    public static Object getLock() {
        return lock;
    }

    public static Set<String> contactNames = new HashSet<>();

    /**
     * key为联系人姓名
     */
    public static Map<String, List<ContactDataItem>> contactNamesMap = null;

    /**
     * key为number，以便快速定位
     */
    public static Map<String, List<ContactDataItem>> contactNumberMap = null;

    /**
     * key为contactId，以便快速定位
     */
    public static Map<String, List<ContactDataItem>> contactIdMap = null;

    /**
     * 缓存的联系人
     */
    public static Set<String> cachedNames = new HashSet<>();

    public static synchronized void loadContactInfos(String data) {
        try {
            if( StringUtil.isEmpty(data ) ) {
                Log.d("ContactUtil","data is empty,can't transform: ");
                return;
            }
            Log.d("ContactUtil","contactInfosToList begin: ");
            // The maps are cleared and reused, not replaced, so callers already holding a map
            // reference see the reloaded contents.
            if( contactNamesMap != null ) {
                contactNamesMap.clear();
            } else {
                contactNamesMap = new HashMap<>();
            }
            if( contactNumberMap != null ) {
                contactNumberMap.clear();
            } else {
                contactNumberMap = new HashMap<>();
            }
            if( contactIdMap != null ) {
                contactIdMap.clear();
            } else {
                contactIdMap = new HashMap<>();
            }

            JSONArray contactArr = new JSONArray(data );
            for( int i = 0; i < contactArr.length(); i++ ) {
                JSONObject jo = contactArr.optJSONObject( i );
                String id = jo.optString( "_id" );
                String contactID = jo.optString(  "contact_id");
                String name = jo.optString( "display_name" );
                String number = jo.optString( "data1" );
                int isSuperPrimary = jo.optInt( "is_super_primary" );
                String phoneType = jo.optString( "data2" );
                String raw = jo.optString( "raw_name" );
                ContactDataItem item = new ContactDataItem();
                // A missing or non-numeric contact_id throws here. The catch then ends the whole
                // load, and the maps keep only the rows parsed before it.
                item.setContactID(Long.valueOf(contactID) );
                item.setContactName(name);
                item.setRawName(raw);
                // Spaces are stripped so lookups match, e.g. "138 0013 8000" is stored as
                // "13800138000". Callers must pass numbers without spaces.
                number = number.replace(" ", "" );
                item.setNumber(number);
                // Only the exact value 1 counts as super primary. A missing field reads as 0.
                item.setIsSuprePrimary(isSuperPrimary == 1 ? true : false);
                // The type is set only when data2 is present. A non-numeric value aborts the load
                // like a bad contact_id.
                if( !StringUtil.isEmpty(phoneType)) {
                    item.setPhoneType(Integer.valueOf( phoneType ) );
                }
                item.setId( id );

                if( contactNamesMap.containsKey( name ) ) {
                    List<ContactDataItem> list = contactNamesMap.get(name);
                    if( list != null ) list.add(item);
                } else {
                    List<ContactDataItem> newList = new ArrayList<>();
                    newList.add(item );
                    contactNamesMap.put(name, newList);
                }
                if( contactNumberMap.containsKey( number ) ) {
                    List<ContactDataItem> list = contactNumberMap.get(number);
                    if( list != null ) list.add(item);
                } else {
                    List<ContactDataItem> newList = new ArrayList<>();
                    newList.add(item );
                    contactNumberMap.put(number, newList);
                }
                if( contactIdMap.containsKey( contactID ) ) {
                    List<ContactDataItem> list = contactIdMap.get(contactID);
                    if( list != null ) list.add(item);
                } else {
                    List<ContactDataItem> newList = new ArrayList<>();
                    newList.add(item );
                    contactIdMap.put(contactID, newList);
                }
            }
            Log.d("ContactUtil","contactInfosToList end: ");
        } catch (Exception e) {
            Log.e("ContactUtil","contactInfosToList error: " + e.getMessage());
        }
    }


    /**
     * Reads every phone number of the contacts provider into the stored contact data (the rows
     * that loadContactInfos parses, and the names), and loads both.
     */
    public static synchronized void queryContacts(Context context) {
        String[] columns = {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.IS_SUPER_PRIMARY, Phone.TYPE};
        JSONArray rows = new JSONArray();
        Set<String> names = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cursor.getString(i));
                }
                rows.put(row.put("raw_name", cursor.getString(2)));
                names.add(cursor.getString(2));
            }
        } catch (Exception e) {
            Log.w("ContactUtil", "query contacts error: " + e.getMessage());
            return;
        }
        PrefsUtil.putString(context, AgentInfoReceiver.CONTACT_INFO_KEY, rows.toString());
        PrefsUtil.putString(context, AgentInfoReceiver.CONTACT_NAMES_KEY, new JSONArray(names).toString());
        contactNames = names;
        loadContactInfos(rows.toString());
    }

    public static synchronized void loadContactNames(String contactData) {
        try {
            // Empty input returns before the clear, so the previously loaded names stay in place.
            if( StringUtil.isEmpty(contactData) ) {
                Log.d("ContactUtil","data is empty,can't transform: ");
                return;
            }
            Log.d("ContactUtil","contactNamesToList begin: ");
            JSONArray namesArr = new JSONArray(contactData);
            if( contactNames != null ) {
                contactNames.clear();
            }
            for( int i = 0; i < namesArr.length(); i++ ) {
                String contactName = namesArr.optString(i );
                contactNames.add(contactName);
            }
            Log.d("ContactUtil","contactNamesToList end: ");
        } catch (Exception e) {
            Log.e("ContactUtil","contactNamesToList error: " + e.getMessage());
        }
    }

    /**
     * 判断联系人姓名是否在已知姓名集合中
     */
    public static boolean containsContactName(String contactName ) {
        if( StringUtil.isEmpty(contactName) && contactNames == null ) {
            Log.w("ContactUtil","contactName is empty or namesSet is empty: ");
            return false;
        }
        return contactNames.contains( contactName );
    }

    public static Set<String> getContactNames() {
        if( contactNames == null ) {
            String contactData = PrefsUtil.getString( AppContext.getContext(), AgentInfoReceiver.CONTACT_NAMES_KEY, "");
            loadContactNames(contactData);
        }
        return contactNames;
    }

    /**
     * 根据号码找到联系人ID列表
     * @param openNumber 号码
     */
    public static synchronized List<String> getContactIdsByNumber(String openNumber) {
        // All three maps are created together in loadContactInfos, so a non-null contactNamesMap
        // implies contactNumberMap is set.
        if( StringUtil.isEmpty(openNumber) || contactNamesMap == null ) {
            Log.w("ContactUtil","number is empty or contactNamesMap is empty: ");
            return null;
        }
        List<ContactDataItem> list = contactNumberMap.get( openNumber );
        if( list != null ) {
            List<String> contactIds = new ArrayList<>();
            for( ContactDataItem item : list ) {
                contactIds.add( String.valueOf( item.getContactID() ) );
            }
            return contactIds;
        }
        return null;
    }

    /**
     * 给每个字符串的每个字符之间打空格
     */
    public static String[] spaceOutStrings( String[] target ) {
        // A null or empty array is returned as the same reference. Otherwise a new array is built.
        if( target == null || target.length == 0 ) return target;
        String[] newArr = new String[ target.length ];
        for( int i = 0; i < target.length; i++ ) {
            newArr[i] = spaceOutChars( target[i] );
        }
        return newArr;
    }

    /**
     * 给每个字符之间打空格
     */
    public static String spaceOutChars( String target ) {
        // For example, "张三" gives "张 三". Null or empty input gives "", and characters are spaced
        // per UTF-16 unit.
        if(StringUtil.isEmpty(target)) return "";
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < target.length(); i++ ) {
            if( i != target.length()-1 ) {
                sb.append(target.charAt(i));
                sb.append(" ");
            } else sb.append(target.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 根据号码找到联系人姓名
     * @param openNumber 号码
     */
    public static synchronized String[] getContactNamesByNumber(String openNumber) {
        if( StringUtil.isEmpty(openNumber) || contactNumberMap == null ) {
            Log.w("ContactUtil","phoneNumber is empty or map is empty: ");
            return null;
        }
        List<ContactDataItem> names = contactNumberMap.get( openNumber );
        if( names != null ) {
            // Several entries for one number may share a name. The set removes duplicates, and the
            // array order is not defined.
            Set<String> contactNames = new HashSet<>();
            for( ContactDataItem item : names ) {
                contactNames.add(item.getContactName());
            }
            return contactNames.toArray(new String[contactNames.size()]);
        }
        Log.i("ContactUtil","map don't have this number: ");
        return null;
    }

    /**
     * 根据联系人ID找到联系人列表
     * @param id 联系人id
     */
    public static synchronized List<ContactDataItem> getContactsById(String id) {
        if( StringUtil.isEmpty(id) || contactIdMap == null ) {
            Log.w("ContactUtil","contactId is empty or map is empty: ");
            return null;
        }
        return contactIdMap.get( id );
    }

    public static synchronized List<ContactDataItem> getContactsByNumber(String number) {
        if( StringUtil.isEmpty(number) || contactNumberMap == null ) {
            Log.w("ContactUtil","number is empty or map is empty: ");
            return null;
        }
        return contactNumberMap.get( number );
    }

    /**
     * 根据拼音找的该名字所对应的电话薄ID
     * @return key为通信录ID,value为姓名
     */
    public static synchronized Map<String, String> getContactIdMapByName(String pyName) {
        if( StringUtil.isEmpty(pyName) || contactNamesMap == null ) {
            Log.d("ContactUtil", StringUtil.isEmpty(pyName) ? "pyName is empty" : "contactNamesMap is empty" );
            // Loads the contact data lazily from preferences on first use. If nothing is stored,
            // null is returned.
            String data = PrefsUtil.getString( AppContext.getContext(), AgentInfoReceiver.CONTACT_INFO_KEY, "");
            if( contactNamesMap == null && StringUtil.isEmpty( data ) ) {
                Log.i("ContactUtil","can't find contact data");
                return null;
            } else if( contactNamesMap == null && !StringUtil.isEmpty( data ) ) {
                loadContactInfos( data );
            }
            if( contactNamesMap == null ) {
                Log.i("ContactUtil","can't find contact data");
                return null;
            }
        }
        // On these devices an empty map is reloaded from preferences, unless the stored data is
        // empty or "[]".
        if( RomUtils.isSmithDevice() && contactNamesMap.size() == 0 ) {
            Log.d("ContactUtil","contactNamesMap's size is 0");
            String data = PrefsUtil.getString( AppContext.getContext(), AgentInfoReceiver.CONTACT_INFO_KEY, "");
            if ( StringUtil.isEmpty( data ) ||  "[]".equals( data ) ) {
                Log.d("ContactUtil","contact data saved is empty");
            } else {
                loadContactInfos( data );
            }
        }
        List<ContactDataItem> items = contactNamesMap.get( pyName );
        if( items != null ) {
            Map<String, String> contactIds = new HashMap<>();
            for( ContactDataItem item : items ) {
                // The key is the contact ID and the value is always the queried name. Several
                // items of one contact collapse into one key.
                contactIds.put( String.valueOf( item.getContactID() ), pyName);
            }
            return contactIds;
        }
        return null;
    }

    /**
     * 返回缓存的联系人
     */
    public static Set<String> getCachedNames() {
        return cachedNames;
    }

    /**
     * 判断是否中文名字
     */
    public static boolean isChineseName( String name ) {
        if( name == null ) return false;
        // Spaces are removed before matching, so "张 三" counts as Chinese. An empty string never
        // matches because + needs at least one character.
        Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA0]+$");
        String replaceString =  name.replace(" ", "");
        replaceString = replaceString.trim();
        return pattern.matcher( replaceString ).find();
    }

    /**
     * 随机取一个长度小于等于3的短名字
     */
    public static synchronized String getRandomShortName() {
        // Reloads from preferences when the set is empty. If the stored data is empty too, "" is
        // returned.
        if( contactNames.isEmpty() ) {
            String contactData = PrefsUtil.getString( AppContext.getContext(), AgentInfoReceiver.CONTACT_NAMES_KEY, "");
            loadContactNames(contactData);
        }
        if( contactNames.isEmpty() ) return "";
        List<String> list = new ArrayList<>( contactNames );
        // 找到所有长度大于3的，先移除，剩下的随机提供
        for( int i = list.size()-1; i >= 0; i-- ) {
            if( list.get(i).length() > 3) list.remove(i);
        }
        if( list.isEmpty() ) return "";
        int index = new SecureRandom().nextInt( list.size() );
        return list.get( index );
    }




    /**
     * 在已加载的联系人中按姓名搜索
     * @param contactName 联系人姓名
     */
    public static synchronized ArrayList<ContactDataItem> searchByName(String contactName) throws InterruptedException {
        Log.d("ContactUtil","Search contacts");
        ArrayList<ContactDataItem> contactItems = null;
        if( StringUtil.isEmpty(contactName) || contactNamesMap == null ) return contactItems;
        // The returned list is a copy of the map's list, so a later reload does not change it.
        List<ContactDataItem> items = contactNamesMap.get( contactName );
        if( items != null ) contactItems = new ArrayList<>( items );
        return contactItems;
    }

    /**
     * 将文本发给LASF NLP，提取其中的联系人名字，多个名字之间用|连接
     * @param text 要解析的文本
     * @param context 未使用
     * @return 解析出的联系人名字；无法解析时返回原文本
     */
    public static String extractNluContactNames(String text, Context context) {
        // A one-slot array lets the anonymous worker thread hand its result back, since a captured
        // local variable cannot be reassigned.
        final String[] nlpResult = {null};
        final boolean[] nlpDone = {false};
        final Object nlpLock = new Object();
        final String request = text;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    nlpResult[0] = new LasfHttpClientImpl().requestLasfNlp(request);
                    Log.d("ContactUtil","nlp: " + nlpResult[0]);
                } catch (Exception e) {
                    Log.w("ContactUtil","lasf request nlp error: " + e.getMessage());
                }
                synchronized (nlpLock) {
                    nlpDone[0] = true;
                    nlpLock.notifyAll();
                }
            }
        }).start();
        // 最多等待5秒的NLP结果
        synchronized (nlpLock) {
            try {
                Log.d("ContactUtil","to wait nlu");
                // Waits at most 5000 ms on a per-call monitor for the worker thread's notifyAll. A
                // reply that arrives after the timeout is not used, and the original text is
                // returned.
                long deadline = System.currentTimeMillis() + 5000L;
                long remaining = 5000L;
                while( !nlpDone[0] && remaining > 0 ) {
                    nlpLock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
                Log.d("ContactUtil","wait is returned");
            } catch (InterruptedException e) {
                Log.d("ContactUtil","wait is Interrupted: " + e.getMessage());
            }
        }
        if( !StringUtil.isEmpty(nlpResult[0]) ) {
            try {
                JSONObject jo = new JSONObject(nlpResult[0]);
                String focus = jo.optString("focus");
                JSONArray contactArr;
                if( "contacts".equalsIgnoreCase(focus) ) {
                    contactArr = jo.optJSONArray("object");
                } else if( "message".equalsIgnoreCase(focus) ) {
                    contactArr = jo.optJSONObject("object").optJSONArray("contacts");
                } else {
                    // Any focus other than contacts or message leaves the text unchanged. A parse
                    // error does the same through the catch below.
                    return text;
                }
                // The first entry's name is always taken, even if empty; later names are appended
                // only when non-empty. For example, "张三" and "李四" give "张三|李四".
                String names = contactArr.optJSONObject(0).optString("name");
                for( int i = 1; i < contactArr.length(); i++ ) {
                    String name = contactArr.optJSONObject(i).optString("name");
                    if( !StringUtil.isEmpty(name) ) {
                        names = names + "|" + name;
                    }
                }
                text = names;
            } catch (Exception e) {
                Log.w("ContactUtil","uploadContactsToLasf erro : " + e.getMessage());
            }
        }
        return text;
    }
}
