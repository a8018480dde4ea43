/*
 * Builds and enqueues collection update requests for one process-wide client. requestUpdate checks
 * the configured domain and the collection id, reporting 6004 or 6006 to the listener on failure,
 * then fills a CollectionUpdateRequest and adds it to the dispatcher queue. The static context
 * comes from whichever context first created the singleton. cancel hands this client to
 * CloudRequestQueue.cancelAll, the same object each request passes to CloudRequestQueue.add
 * through body.
 */
package com.syteza.cloud.collection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CloudRequestQueue;
import com.syteza.cloud.NetworkDispatcher;
import com.syteza.cloud.util.XUIConfig;

import java.util.ArrayList;

public class CollectionCloudClient {
    private static final String TAG = "a";
    private static Context context;
    private String appKey = null;
    private static volatile CollectionCloudClient instance;

    public static CollectionCloudClient getInstance(Context ctx) {
        if (instance == null) {
            synchronized (CollectionCloudClient.class) {
                if (instance == null) {
                    instance = new CollectionCloudClient(ctx);
                }
            }
        }
        return instance;
    }

    private CollectionCloudClient(Context ctx) {
        CollectionCloudClient.context = ctx;
    }

    public void cancel() {
        CloudRequestQueue.cancelAll(this);
    }

    public void setAppKey(String key) {
        this.appKey = key;
    }

    /**
     * sidList must be non-null and hold decimal integers, since the request sorts it in place and
     * parses it; a null listener skips the two error reports below.
     */
    public void requestUpdate(String collectionId,String channel,ArrayList<String> sidList, CollectionCloudListener cloudListener) {
        XUIConfig config = XUIConfig.getInstance(context);
        if(!config.checkDomain()) {
            if(cloudListener != null) {
                cloudListener.onError(6004, "the server domain is empty");
            }
            return;
        }
        if(collectionId == null) {
            if(cloudListener != null) {
                cloudListener.onError(6006, "the key param is null");
            }
            return;
        }
        CollectionUpdateRequest reqCheckUpdate = new CollectionUpdateRequest();
        reqCheckUpdate.context = context;
        reqCheckUpdate.channel = channel;
        reqCheckUpdate.collectionId = collectionId;
        reqCheckUpdate.sidList = sidList;
        reqCheckUpdate.listener = cloudListener;
        // Work posted through the request runs on the main thread.
        Handler h = new Handler(Looper.getMainLooper());
        reqCheckUpdate.setHandler(h);
        // Null unless CloudCacheManager.start has already run.
        reqCheckUpdate.cache = NetworkDispatcher.getInstance(context).getCache();
        reqCheckUpdate.body = this;
        reqCheckUpdate.appKey = appKey;
        // sequence is left null, so compareTo treats this request as equal to every other request
        // in the queue.
        NetworkDispatcher.getInstance(context).add(reqCheckUpdate);
    }

}
