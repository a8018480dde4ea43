/*
 * Singleton facade that forwards every call to the PolicyCloudClient singleton, created with the
 * context this manager captured. init stores the secret that later requests carry as their app
 * key, so it must run before updatePolicy for those requests to include it. cancelPolicyRequest
 * cancels the requests tagged with the client.
 */
package com.syteza.cloud.policy;

import android.content.Context;

import java.util.Map;

public class PolicyCloudManager {
    private static final String TAG = "PolicyCloudManager";
    private static volatile PolicyCloudManager instance = null;
    /**
     * Static and assigned only by the constructor, which runs once, so the context from the first
     * getInstance call is the one used.
     */
    private static Context mCtx;

    private PolicyCloudManager(Context context) {
        mCtx = context;
    }

    public static PolicyCloudManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (PolicyCloudManager.class) {
                if (instance == null) {
                    instance = new PolicyCloudManager(ctx);
                }
            }
        }
        return instance;
    }

    public void cancelPolicyRequest() {
        PolicyCloudClient.getInstance(mCtx).cancel();
    }

    public void init(String key) {
        PolicyCloudClient.getInstance(mCtx).setSecret(key);
    }

    public void updatePolicy(String policyId, String channel, long timestamp, PolicyCloudListener listener) {
        PolicyCloudClient.getInstance(mCtx).updatePolicy(policyId, channel, timestamp, listener);
    }


    /**
     * Policy extension interface, added parameters
     * @param policyId Policy tag
     * @param channel Channel name
     * @param timestamp Version
     * @param extraParams extra parameters added to the request
     * @param listener result listener
     */
    public void updatePolicyEx(String policyId, String channel, long timestamp, Map<String, String> extraParams, PolicyCloudListener listener) {
        PolicyCloudClient.getInstance(mCtx).updatePolicyEx(policyId, channel ,timestamp, extraParams, listener);
    }
}
