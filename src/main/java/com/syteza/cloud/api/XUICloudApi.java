/*
 * Entry point that, on the first getInstance, records the context and app key and starts
 * CloudCacheManager, which launches the dispatcher thread; later calls return that same instance
 * and ignore their arguments. The manager getters return each feature's own singleton, and
 * clearCache empties the shared cache that start created.
 */
package com.syteza.cloud.api;

import android.content.Context;

import com.syteza.cloud.CloudCacheManager;
import com.syteza.cloud.collection.CollectionCloudManager;
import com.syteza.cloud.desktop.DesktopCloudManager;
import com.syteza.cloud.policy.PolicyCloudManager;
import com.syteza.cloud.weather.WeatherCloudManager;

public class XUICloudApi {
    public static final String TAG="XUICloudApi";
    private static String mAppKey;
    private static Context mCtx;
    private static volatile XUICloudApi instance;
    public static XUICloudApi getInstance(Context ctx, String appKey){
        if(instance == null){
            synchronized (XUICloudApi.class) {
                if( instance == null){
                    instance = new XUICloudApi(ctx, appKey );
                }
            }
        }
        return instance;
    }
    private XUICloudApi(Context ctx,String appKey){
        mCtx=ctx;
        mAppKey=appKey;
        // Runs once, inside the singleton's construction, so the cache exists before any
        // clearCache through this object.
        CloudCacheManager.getInstance(ctx).start();
    }
    public void clearCache(){
        CloudCacheManager.getInstance(mCtx).clearCache();
    }
    /**
     * The collection client takes its app key from CollectionCloudManager.init, not from mAppKey.
     */
    public CollectionCloudManager getCollectionCloudManager(Context ctx){
        return CollectionCloudManager.getInstance( ctx );
    }
    public PolicyCloudManager getPolicyCloudManager(Context ctx){
        return PolicyCloudManager.getInstance( ctx );
    }
    public DesktopCloudManager getDesktopCloudManager(Context ctx){
        return DesktopCloudManager.getInstance( ctx );
    }
    public WeatherCloudManager getWeatherCloudManager(Context ctx){
        return WeatherCloudManager.getInstance( ctx );
    }
}
