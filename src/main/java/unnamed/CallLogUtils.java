/*
 * Keeps a cached snapshot of each phone number's most recent call, refreshed on a background
 * worker thread. startQueryThread records a request and starts a worker only when none is running.
 * The worker's queryTask loops while requests are pending, running at most one query per second.
 * Each query reads the call log twice and stores the result as a JSON array in CallLogCache and in
 * preferences. The static flags are shared between callers and the worker, and queryLock guards
 * the hand-off when a worker finishes.
 */
package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.receiver.AgentInfoReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallLogUtils {

    /**
     * Marks a pending request. The worker clears it just before each query, so a request made
     * while a query runs causes one more pass.
     */
    public static volatile boolean querying = false;
    public static volatile long lastQueryTime;
    /**
     * True while no worker thread is running. It is cleared when a worker starts and set again
     * only by a worker that ends with no request pending.
     */
    public static boolean canQuery = true;
    public static boolean pendingChange;
    /**
     * Makes the check of canQuery in startQueryThread and the worker's final check mutually
     * exclusive.
     */
    private static final Object queryLock = new Object();

    public static boolean isQuerying() {
        return querying;
    }

    public static boolean setQuerying(boolean value) {
        return CallLogUtils.querying = value;
    }

    public static long getLastQueryTime() {
        return lastQueryTime;
    }

    public static long setLastQueryTime(long value) {
        return lastQueryTime = value;
    }

    public static final Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("CallLogsUtils", "get call logs info " + Thread.currentThread().getName());
                while (isQuerying()) {
                    // A query runs only once 1000 ms have passed since the last one; until then
                    // the loop keeps spinning. Clearing querying before the query lets a request
                    // made during it be seen on the next pass.
                    if (System.currentTimeMillis() - getLastQueryTime() > 1000) {//超过1秒
                        setLastQueryTime(System.currentTimeMillis());
                        setQuerying(false);
                        startQuery(AppContext.getContext());
                    }
                }
                // This is rechecked under the lock because startQueryThread sets querying under
                // the same lock. A request that arrives between the loop exit and setReady finds
                // canQuery false and starts nothing, so only this check can serve it.
                synchronized (queryLock) {
                    if (isQuerying()) {
                        // A request arrived after the loop ended; serve it on a new worker.
                        new Thread(queryTask, "get call logs thread").start();
                    } else {
                        setReady(true);
                    }
                }
                Log.d("CallLogsUtils", "finish: ");
            } catch (Exception e) {
                Log.e("CallLogsUtils", "get all call logs error: " + e.getMessage());
                setQuerying(false);
            }
        }
    };

    public static void startQuery(Context context) {
        queryContactsLastCallLogs(context);
    }

    public static boolean setReady(boolean value) {
        return CallLogUtils.canQuery = value;
    }


    /**
     * 查询各个联系人的最近通话记录
     *
     * @param context context
     */
    public static synchronized void queryContactsLastCallLogs(Context context) {
        // Runs two queries: the first finds the id of the latest call for each distinct number,
        // and the second fetches full details for only those ids. The method is synchronized on
        // the class, so concurrent calls run one at a time.
        try {
            if (PermissionUtils.isPermissionNotGranted(context, Manifest.permission.READ_CALL_LOG)) {
                Log.i("CallLogsUtils", "no READ_CALL_LOG permission");
                return;
            }
            Log.d("CallLogsUtils", "getContactsLastCallLogs: ");
            ContentResolver cr = context.getContentResolver();
            String[] latestCallProjection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE,
            };
            // Rows come in the provider's default order, newest date first, so the first row seen
            // for a number is its latest call.
            Cursor callLogCursor = cr.query(CallLog.Calls.CONTENT_URI, latestCallProjection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            Map<String, Integer> map = new HashMap<>();

            if (callLogCursor != null) {
                if (callLogCursor.getCount() > 0) {
                    while (callLogCursor.moveToNext()) {
                        // Only the first id per number is kept; rows with a null number share a
                        // single map key.
                        if (!map.containsKey(callLogCursor.getString(1))) {
                            map.put(callLogCursor.getString(1), callLogCursor.getInt(0));
                        }
                    }
                }
            }
            if (callLogCursor != null) {
                callLogCursor.close();
            }


            StringBuilder inquery = new StringBuilder();


            int size = map.size();
            Integer[] contactsIdArr = new Integer[size];
            contactsIdArr = map.values().toArray(contactsIdArr);

            // Builds an OR selection. For example, ids 5 and 9 give "_id=5 or _id=9 or ", and
            // removing the trailing four characters " or " leaves "_id=5 or _id=9". With no ids
            // the selection stays empty.
            for (int i = 0; i < size; i++) {
                inquery.append(CallLog.Calls._ID + "=" + contactsIdArr[i]);
                inquery.append(" or ");
            }
            if (inquery.length() >= 4)
                inquery.delete(inquery.length() - 4, inquery.length());

            String[] detailProjection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.PHONE_ACCOUNT_ID
            };
            callLogCursor = cr.query(CallLog.Calls.CONTENT_URI, detailProjection, inquery.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER);

            if (callLogCursor != null) {
                JSONArray jsonArray = new JSONArray();

                while (callLogCursor.moveToNext()) {
                    String id = callLogCursor.getString(0);
                    String number = callLogCursor.getString(1);
                    String date = callLogCursor.getString(2);
                    String duration = callLogCursor.getString(3);
                    String type = callLogCursor.getString(4);
                    String name = callLogCursor.getString(5);
                    String subscription_id = callLogCursor.getString(6);//PHONE_ACCOUNT_ID 对应于 subscription_id

                    if (!StringUtil.isEmpty(name))
                        name = name.replaceAll("[^\\u4E00-\\u9FA5|^A-Za-z]", "");//只保留名字中中文和英文字符

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(CallLog.Calls._ID, id);
                    jsonObject.put(CallLog.Calls.NUMBER, number);
                    jsonObject.put(CallLog.Calls.DATE, date);
                    jsonObject.put(CallLog.Calls.DURATION, duration);
                    jsonObject.put(CallLog.Calls.TYPE, type);
                    jsonObject.put(CallLog.Calls.CACHED_NAME, name);
                    jsonObject.put(CallLog.Calls.PHONE_ACCOUNT_ID, subscription_id);

                    jsonArray.put(jsonObject);
                }
                callLogCursor.close();

                // The same JSON text goes to the cache and to preferences under CALL_LOGS_KEY; if
                // the detail cursor is null, neither is updated.
                CallLogCache.update(jsonArray.toString());

                PrefsUtil.putString(AppContext.getContext(), AgentInfoReceiver.CALL_LOGS_KEY, jsonArray.toString());
            }

        } catch (Exception e) {
            Log.e("CallLogsUtils", "getContactsLastCallLogs error: " + e.getMessage());
        }

    }

    public static void startQueryThread() {
        synchronized (queryLock) {
            // Otherwise setting querying is enough, because the running worker's loop or its
            // locked final check will pick it up.
            if (canQuery) {
                canQuery = false;
                new Thread(queryTask, "get call logs thread").start();
            }
            querying = true;
        }
    }

    public static void queryIfChanged() {
        // This does nothing unless a change was recorded through setPendingChange, and it clears
        // the flag once a query has been requested.
        if (pendingChange) {
            Log.d("CallLogsUtils", "queryLastWithCheckChanged ");
            startQueryThread();
            pendingChange = false;
        }
    }

    public static void setPendingChange(boolean pendingChange) {
        CallLogUtils.pendingChange = pendingChange;
    }
}
