/*
 * Runs one background thread that drains the request queue. For each request it looks up the
 * request's key in the cache, hands a fresh hit to deliverCached, and otherwise calls
 * sendNetworkRequest. The queue and cache come from setQueueAndCache, which must run before start
 * or add, since both read the queue. Because it is a singleton, every caller enqueues onto the
 * same thread.
 */
package com.syteza.cloud;

import android.content.Context;
import android.os.Process;

import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.UpdateRequest;
import com.syteza.cloud.util.LogUtil;

import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {
    private BlockingQueue<UpdateRequest> queue = null;
    private Cache cache = null;
    private Context context=null;
    private volatile boolean quit = false;
    private static volatile NetworkDispatcher instance;

    public static NetworkDispatcher getInstance(Context ctx){
        if(instance == null){
            synchronized (NetworkDispatcher.class) {
                if( instance == null){
                    instance = new NetworkDispatcher( ctx );
                }
            }
        }
        return instance;
    }

    public NetworkDispatcher(Context ctx){
        context = ctx;
    }
    public Cache getCache() {
        return cache;
    }
    /**
     * Needs setQueueAndCache first; before that the queue is null.
     */
    public void add(UpdateRequest request){
        queue.add(request);
    }
    public void setQueueAndCache(BlockingQueue<UpdateRequest> q, Cache c) {
        queue = q;
        cache = c;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until a request is queued; an interrupt while waiting lands in the catch
                // below.
                UpdateRequest request = queue.take();
                LogUtil.d("XUINetworkDispatcher","request.getKey() = "+request.getKey());
                Cache.Entry entry = cache.get(request.getKey());
                if (entry == null) {
                    LogUtil.i("XUINetworkDispatcher", "the entry is not in the cache");
                } else {
                    // A fresh cached entry is delivered without touching the network
                    if (!request.isExpired(entry)) {
                        request.deliverCached(entry);
                        continue;
                    } else {
                        LogUtil.d("XUINetworkDispatcher", "the entry is expired");
                    }
                }
                // Reached on a miss or an expired entry; any exception other than an interrupt
                // escapes run and ends the thread.
                request.sendNetworkRequest();
            } catch (InterruptedException e) {
                // An interrupt ends the loop only when quit is true; otherwise the loop goes back
                // to waiting.
                if (quit) {
                    return;
                }
            }
        }
    }

}
