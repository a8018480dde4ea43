/*
 * Sets up the shared request pipeline in start: it picks the log level, initializes
 * CloudRequestQueue, wraps the private "xuicache" preferences in a SharedPrefsCache, and gives
 * that cache plus its priority queue to the NetworkDispatcher singleton before starting that
 * thread.
 */
package com.syteza.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.syteza.cloud.api.XUICloudApi;
import com.syteza.cloud.base.UpdateRequest;
import com.syteza.cloud.util.CloudUtils;
import com.syteza.cloud.util.LogUtil;

import java.util.concurrent.PriorityBlockingQueue;

public class CloudCacheManager {
    private static volatile CloudCacheManager instance;
    private Context context=null;
    private static NetworkDispatcher dispatcher;
    /**
     * Ordered by UpdateRequest.compareTo, so the dispatcher takes the highest-ranked request
     * first.
     */
    private final PriorityBlockingQueue<UpdateRequest> requestQueue = new PriorityBlockingQueue<UpdateRequest>();
    private SharedPrefsCache cache=null;
    public CloudCacheManager(Context ctx){
        context=ctx;
    }
    public static CloudCacheManager getInstance(Context ctx){
        if(instance == null){
            synchronized (XUICloudApi.class) {
                if( instance == null){
                    instance = new CloudCacheManager( ctx );
                }
            }
        }
        return instance;
    }
    public void start(){
        if(!CloudUtils.isDebugMode()) {
            LogUtil.setLevel(android.util.Log.INFO);
        }
        CloudRequestQueue.init(context);
        SharedPreferences sp = CloudUtils.getSharedPreferences(context, "xuicache",
                Context.MODE_PRIVATE);
        cache=new SharedPrefsCache(sp);
        // The queue and cache must be set before the thread starts, because run takes from the
        // queue and reads the cache straight away; Thread.start throws IllegalThreadStateException
        // on a second call, so start must be called only once.
        NetworkDispatcher.getInstance(context).setQueueAndCache(requestQueue, cache);
        NetworkDispatcher.getInstance(context).start();
    }
    /**
     * Valid only after start, which creates the cache.
     */
    public void clearCache() {
        cache.clear();
    }
}
