/*
 * Carries one collection sync through the dispatcher. On a fresh cache hit whose stored id
 * matches, it posts NotifyEmptyResultTask to the handler; otherwise sendNetworkRequest sorts the
 * caller's sids and sends a check request with their largest value and a CloudUtils.md5 digest.
 * Sync state parsed by parseInfo and set through setInfo is held in info; requestNext then fetches
 * its ranges one at a time through sendUpdateRequest, and each update response advances retryCount
 * until the range flagged as last. saveCacheInfo and cacheInfo store the payload under
 * collectionId, with the server's access interval setting the expiry, and public static accessors
 * let other classes run these private steps.
 */
package com.syteza.cloud.collection;

import android.annotation.SuppressLint;
import android.util.Log;

import com.syteza.cloud.CloudRequestQueue;
import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.ErrorListenerAdapter;
import com.syteza.cloud.base.UpdateRequest;
import com.syteza.cloud.base.ResponseListenerAdapter;
import com.syteza.cloud.base.XUICloudListener;
import com.syteza.cloud.network.CancelError;
import com.syteza.cloud.network.CloudError;
import com.syteza.cloud.network.ConnectionError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkRequest;
import com.syteza.cloud.network.RequestError;
import com.syteza.cloud.network.ServerError;
import com.syteza.cloud.network.TimeoutError;
import com.syteza.cloud.util.CloudUtils;
import com.syteza.cloud.util.XUIConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionUpdateRequest extends UpdateRequest {

    /**
     * Index into info.items of the range being fetched; advance raises it after each non-final
     * update response.
     */
    private int retryCount = 0;
    public String collectionId;
    public String maxSid;
    public String sidMd5;
    public ArrayList<String> sidList;

    public String checkUrl ;
    public String updateUrl;
    public CollectionCloudListener listener;
    public Cache cache;
    /**
     * Reused for every save by this request; only data and ttl are filled here, and put supplies
     * the id from the key.
     */
    public Cache.Entry cacheEntry = new Cache.Entry();
    /**
     * Sync state set through setInfo; requestNext does nothing while it is null.
     */
    private CollectionSyncState info = null;

    public CollectionUpdateRequest() {
        // Both endpoints are the configured domain plus a fixed path.
        this.checkUrl=XUIConfig.getInstance(context).getDomain() + "/api/v1/check-collection-update";
        this.updateUrl=XUIConfig.getInstance(context).getDomain() + "/api/v1/get-collection-update";
    }

    public class UpdateResponseListener implements NetworkCallbacks.ResponseCallback<String> {
        private CollectionCloudListener listener;
        private boolean retryNeeded;
        public UpdateResponseListener(CollectionCloudListener listener, boolean retryNeeded){
            this.listener = listener;
            this.retryNeeded = retryNeeded;
        }
        @Override
        public void onResponse(String response) {
            // With a null listener the response is dropped and advance is skipped, so no further
            // ranges are requested.
            if(listener != null) {
                listener.onResponse(1, response, retryNeeded);
                // Runs after the listener, so the next range is requested only once this one has
                // been reported.
                advance(retryNeeded);
            }
        }
    }

    /**
     * Uses the same code mapping as ErrorListenerAdapter but reports to a CollectionCloudListener;
     * an error never calls advance, so the remaining ranges are not requested.
     */
    public class UpdateErrorListener implements NetworkCallbacks.ErrorCallback {
        private CollectionCloudListener listener;
        public UpdateErrorListener(CollectionCloudListener listener){
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(CloudError error) {
            if(listener == null || error == null){
                return;
            }
            int errType;
            if (error instanceof RequestError) {
                errType = 6000;
            } else if (error instanceof ServerError) {
                if(error.networkResponse != null) {
                    listener.onError(error.networkResponse.statusCode, error.networkResponse.toString());
                } else {
                    listener.onError(6002, error.toString());
                }
                return;
            } else if (error instanceof ConnectionError) {
                errType = 6001;
            } else if (error instanceof TimeoutError) {
                listener.onError(6002, error.toString());
                return;
            } else if (error instanceof CancelError) {
                errType = 6007;
            } else {
                return;
            }
            listener.onError(errType, error.toString());
        }

    }

    private NetworkCallbacks.ErrorCallback createErrorListener(CollectionCloudListener listener){
        return new UpdateErrorListener(listener);
    }

    private NetworkCallbacks.ResponseCallback<String> createUpdateListener(CollectionCloudListener listener,boolean retryNeeded){
        return new UpdateResponseListener(listener,retryNeeded);
    }
    // Puts the known sids within [begin, end] into "sidList", or the missing ones
    // between them when that list is shorter, and marks which with "exist"
    private void fillSidList(int begin, int end, Map<String, String> params) {
        String resultSidList = "";
        // When begin is above the largest known sid, sidList is left empty and exist is "1".
        if(begin <= Integer.parseInt(maxSid)) {
            StringBuilder sb = new StringBuilder();
            int start = 0;
            ArrayList<String> temp = new ArrayList<String>();
            ArrayList<String> allRange = new ArrayList<String>();
            // This scan, like maxSid, takes sidList as ascending after prepareSidState; if every
            // sid is below begin, start ends at -1 and nothing is kept.
            for(int i = 0 ;i < sidList.size();i++) {
                if(Integer.parseInt(sidList.get(i)) >= begin) {
                    start = i;
                    break;
                } else {
                    start = -1;
                }
            }
            if(start > -1) {
                for(int j = start ;j < sidList.size();j++) {
                    if(Integer.parseInt(sidList.get(j)) <= end){
                        temp.add(sidList.get(j));
                    }
                }
            }

            if(temp.size()>0) {
                int tempend = Integer.parseInt(temp.get(0));
                // Collects every integer strictly between consecutive kept sids; gaps before the
                // first kept sid or after the last one are not listed.
                for(int m = 1; m < temp.size();m++){
                    int du = tempend+1;
                    tempend = Integer.parseInt(temp.get(m));
                    for(int n = du;n<tempend;){
                        allRange.add(Integer.toString(n));
                        n++;
                    }
                }
            }
            // Example: with begin 1 and end 10, sids 1,2,3,5 keep four and find one gap, 4, so
            // sidList is "4" with exist "0". Sids 2,3,7 keep three with gaps 4,5,6, and since
            // three is not more than three, sidList is "2,3,7" with exist "1".
            if(temp.size()>allRange.size()){
                for(int k = 0;k < allRange.size(); k++ ) {
                    sb.append(allRange.get(k));
                    if(allRange.size()>k+1){
                        sb.append(",");
                    }
                }
                params.put("exist", "0");
            }else {
                for(int k = 0;k < temp.size(); k++ ) {
                    sb.append(temp.get(k));
                    if(temp.size()>k+1){
                        sb.append(",");
                    }
                }
                params.put("exist", "1");
            }
            if(sb != null) {
                resultSidList = sb.toString();
            }
        } else {
            params.put("exist", "1");
        }
        params.put("sidList", resultSidList);
    }

    private void sendCheckRequest(XUICloudListener updateListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("collectionId", collectionId);
        params.put("maxSid", maxSid);
        params.put("sidMd5", sidMd5);
        params.put("channel", channel);
        CloudUtils.putCommonParams(context, params, appKey);
        // The signature string is appended right after the query string, with no separator added
        // here.
        String path = checkUrl + "?" + CloudUtils.toQueryString(params) +
                CloudUtils.getSignature(context, appKey);

        // The check listener is wrapped in ResponseListenerAdapter and ErrorListenerAdapter for
        // CollectionJsonRequest.
        NetworkRequest<JSONObject> request = new CollectionJsonRequest(
                this,
                0, path,
                null,
                createJsonListener(updateListener),
                createErrorAdapter(updateListener)
        );
        request.setShouldCache(false);
        CloudRequestQueue.add(request, body);
    }

    private NetworkCallbacks.ResponseCallback<JSONObject> createJsonListener(final XUICloudListener listener){
        return new ResponseListenerAdapter(listener);
    }

    private NetworkCallbacks.ErrorCallback createErrorAdapter(final XUICloudListener listener) {
        return new ErrorListenerAdapter(listener);
    }
    private void advance(boolean retryNeeded) {
        // 检查下一个条件
        if (!retryNeeded) {
            this.retryCount += 1;
            requestNext();
        }
    }
    private CollectionSyncState parseInfo(String payload) {
        long now = System.currentTimeMillis();
        CollectionSyncState info = null;
        try {
            // Invalid JSON throws here, before info is created, so the method returns null; a bad
            // field later on returns info partly filled.
            JSONObject root = new JSONObject(payload);
            info = new CollectionSyncState();
            info.payload = payload.getBytes();
            // Without a status field the payload is rejected with null; a non-zero status gives
            // error state with a message and an interval but no ranges.
            if (!root.isNull("status")) {
                info.resultCode = root.getInt("status");
                if (info.resultCode != 0) {
                    if (!root.isNull("errorMessage")) {
                        info.errorMessage = root.getString("errorMessage");
                    } else {
                        info.errorMessage = "unknown error";
                    }
                    parseAccessInterval(root, info);
                    return info;
                } else {
                    parseAccessInterval(root, info);
                }
            } else {
                return null;
            }
            if (!root.isNull("timestamp")) {
                info.updateTime = CloudUtils.parseTimestamp(root.getString("timestamp"));
            }
            // A missing or false hasUpdate returns before data is read, leaving items as
            // constructed.
            if (!root.isNull("hasUpdate")) {
                info.needsSync = root.getBoolean("hasUpdate");
                if(!info.needsSync) {
                    return info;
                }
            } else {
                return info;
            }
            if (!root.isNull("data")) {
                JSONObject data = root.getJSONObject("data");
                if (!data.isNull("downloadCondition")) {
                    info.networkPolicy = data.getString("downloadCondition");
                }
                if (!data.isNull("range")) {
                    JSONArray range = data.getJSONArray("range");
                    for (int i = 0; i < range.length() ; i++) {
                        JSONObject ran = range.getJSONObject(i);
                        CollectionRange item = new CollectionRange();
                        item.begin = ran.getInt("begin");
                        item.end = ran.getInt("end");
                        info.items.add(item);
                    }
                }
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
    private void parseAccessInterval(JSONObject root,
                                     CollectionSyncState info) {
        long now = System.currentTimeMillis();
        try {
            if (!root.isNull("accessInterval")) {
                info.version = root.getInt("accessInterval");
            } else {
                info.version = 0;
            }
            // Example: accessInterval 300 at time T gives fetchedAt and expiresAt of T + 300000
            // ms, and a missing interval gives version 0 with both times at T. A value that getInt
            // cannot read as an int throws before these are set.
            info.fetchedAt = info.expiresAt = now + info.version * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void resetRetry() {
        this.retryCount = 0;
    }
    @SuppressLint("NewApi")
    private void requestNext() {
        if( info == null) {
            return;
        }
        boolean retryNeeded = false;
        // retryNeeded marks the last range. With three ranges, counts 0 and 1 send with false and
        // each response advances; count 2 equals size - 1, so it sends with true and its response
        // ends the chain.
        if ((info.items.size() - 1) == retryCount) {
            retryNeeded = true;
        }
        if(info.items.size() > 0) {
            // Past the last range, or with no ranges, nothing is sent.
            if (retryCount < info.items.size()) {
                sendUpdateRequest(retryNeeded);
            }
        }
    }
    private Runnable createRefreshTask(Cache.Entry entry) {
        return new NotifyEmptyResultTask(this);
    }
    private void prepareSidState() {
        // The list is sorted in place, so the caller's own ArrayList is reordered.
        Collections.sort(sidList,new NumericStringComparator(this));
        // An empty list gives maxSid "0" and the digest of an empty string; sids 1, 2, 5 join as
        // "1,2,5" before hashing.
        maxSid = sidList.size()==0 ? "0" : sidList.get(sidList.size()-1);
        StringBuilder sidListStr = new StringBuilder();
        for (int i = 0; i < sidList.size(); i++) {
            sidListStr.append(sidList.get(i));
            if(sidList.size()>i+1){
                sidListStr.append(",");
            }
        }
        sidMd5 =  CloudUtils.md5(sidListStr.toString());
    }
    @Override
    public void deliverCached(Cache.Entry entry) {
        Log.d("XUICollectionRequest","Send cache......");
        // Entries saved through SharedPrefsCache carry their key as id, so a mismatch means some
        // other stored id, such as the "" returned when _id is absent. The request then goes to
        // the network and that entry is removed under its stored id.
        if( !collectionId.equals(entry.id)) {
            sendNetworkRequest();
            cache.remove(entry.id);
            return;
        }
        // A matching fresh entry is answered on the handler's thread by NotifyEmptyResultTask,
        // with no network call.
        post(createRefreshTask(entry));
    }

    public void saveCacheInfo(CollectionSyncState cacheInfo ) {
        // Only a positive access interval is cached, so an interval of 0 or a missing one leaves
        // the cache untouched; cacheInfo below saves without this check.
        if( cacheInfo.version > 0 ) {
            cacheEntry.data = cacheInfo.payload;
            cacheEntry.ttl = cacheInfo.expiresAt;
            // Needs cache to be non-null, which holds only if CloudCacheManager.start ran before
            // the request was built.
            cache.put( getKey(), cacheEntry);
        }
    }
    @Override
    public void sendNetworkRequest() {
        // Sorting first sets maxSid and sidMd5, which the check request sends.
        prepareSidState();
        sendCheckRequest(new CollectionResponseListener(this));
    }
    @Override
    public boolean isExpired(Cache.Entry entry) {
        long now = System.currentTimeMillis();
        // A ttl of 0, the default for a missing field, always counts as expired.
        return (entry.ttl < now);
    }
    @Override
    public String getKey() {
        // The collection id is both the dispatcher's cache key and the id that put stores.
        return collectionId;
    }
    /**
     * These static accessors expose private state and private steps of a request to other classes.
     */
    public static CollectionSyncState getInfo(CollectionUpdateRequest req) {
        return req.info;
    }
    public static CollectionSyncState setInfo(CollectionUpdateRequest req,CollectionSyncState sync) {
        req.info=sync;
        return req.info;
    }
    public static CollectionSyncState parseInfoOf(CollectionUpdateRequest req, String payload) {
        return req.parseInfo( payload );
    }

    /**
     * Resetting to 0 makes the next requestNext start again from the first range.
     */
    public static void resetRetryOf(CollectionUpdateRequest req) {
        req.resetRetry();
    }
    public static void requestNextOf(CollectionUpdateRequest req) {
        req.requestNext();
    }
    public static int getRetryCount(CollectionUpdateRequest req) {
        return req.retryCount;
    }
    public static void addCommonParamsOf(CollectionUpdateRequest req, Map<String, String> params, String appKey) {
        req.addCommonParams(params, appKey);
    }
    public static void cacheInfoOf(CollectionUpdateRequest req, CollectionSyncState info ) {
        req.cacheInfo(info);
    }
    public static void fillSidListOf(CollectionUpdateRequest req, int begin, int end, Map<String, String> params) {
        req.fillSidList(begin,end, params);
    }
    public static void advanceOf(CollectionUpdateRequest req, boolean retryNeeded) {
        req.advance(retryNeeded);
    }
    private void cacheInfo( CollectionSyncState info ) {
        cacheEntry.data = info.payload;
        cacheEntry.ttl = info.expiresAt;
        cache.put( getKey(), cacheEntry);
    }
    private void sendUpdateRequest(boolean retryNeeded ) {
        Log.d("XUICollectionRequest",""+updateUrl);
        NetworkRequest<String> request =
                new CollectionRequest(
                        this,
                        1,
                        updateUrl,
                        createUpdateListener(listener, retryNeeded),
                        createErrorListener(listener)
                );
        request.setShouldCache(false);
        CloudRequestQueue.add( request, body );
    }
}
