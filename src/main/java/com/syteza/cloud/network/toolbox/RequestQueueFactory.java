package com.syteza.cloud.network.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syteza.cloud.network.RequestQueue;

import java.io.File;

public class RequestQueueFactory {


    /**
     * Same as the two-argument form with the default HTTP stack.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }


    /**
     * Creates a request queue with a disk cache in the "volley" cache dir and starts it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack   An {@link HttpStack} to use for the network, or null for default.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // Responses are cached on disk in a "volley" subdirectory of the app cache directory.
        File cacheDir = new File(context.getCacheDir(), "volley");

        NetworkAdapter network;
        // The user agent is built but never used
        try {
            // A missing package is ignored and queue creation continues.
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A null stack selects DefaultHttpStack.
        if (stack == null) {
            stack = new DefaultHttpStack();
        }

        network = new NetworkAdapter(stack);
        RequestQueue queue;
        queue = new RequestQueue(new DiskCache(cacheDir), network);

        // The queue is returned already started.
        queue.start();

        return queue;
    }

}
