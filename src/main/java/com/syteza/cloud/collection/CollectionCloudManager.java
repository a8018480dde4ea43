/*
 * Thin facade over the CollectionCloudClient singleton, built from the first context it receives.
 * init should run before updateCollection, because the client sends whatever app key it holds,
 * which is null until set; cancelCollectionRequest passes the client to
 * CloudRequestQueue.cancelAll.
 */
package com.syteza.cloud.collection;

import android.content.Context;

import java.util.ArrayList;

public class CollectionCloudManager {
    private static final String TAG = "CollectionCloudManager";

    private static Context mCtx;
    private static volatile CollectionCloudManager instance;
    public static CollectionCloudManager getInstance(Context ctx){
        if(instance == null){
            synchronized (CollectionCloudManager.class) {
                if( instance == null){
                    instance = new CollectionCloudManager( ctx );
                }
            }
        }
        return instance;
    }
    private CollectionCloudManager(Context ctx){
        mCtx = ctx;
    }
    public void init(String appKey){
        CollectionCloudClient.getInstance( mCtx ).setAppKey( appKey );
    }
    public void updateCollection(String collectionId,String channel,ArrayList<String> sidList,CollectionCloudListener cloudListener){
        CollectionCloudClient.getInstance( mCtx ).requestUpdate(collectionId,channel, sidList,cloudListener);
    }

    public void cancelCollectionRequest() {
        CollectionCloudClient.getInstance( mCtx ).cancel();
    }
}
