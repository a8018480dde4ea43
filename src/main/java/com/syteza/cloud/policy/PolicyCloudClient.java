/*
 * Process-wide entry point that turns a policy update call into a PolicyUpdateRequest and queues
 * it on the NetworkDispatcher. Both update methods first check that the configured server domain
 * is set and that policyId is non-null; on failure they report to the listener and return without
 * queuing. The request receives the shared context, the stored secret as its app key, a
 * main-looper Handler for posting results, and the dispatcher's cache. It also receives this
 * client as its body, which later serves as the tag that cancel uses to drop queued requests.
 */
package com.syteza.cloud.policy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CloudRequestQueue;
import com.syteza.cloud.NetworkDispatcher;
import com.syteza.cloud.util.XUIConfig;

import java.util.Map;

public class PolicyCloudClient {
    private static final String TAG = "a";
    private String secret = null;
    /**
     * Static field assigned by the constructor; every request built here carries this context.
     */
    private static Context appContext;
    // Singleton object
    private static volatile PolicyCloudClient instance = null;

    private PolicyCloudClient(Context context) {
        this.appContext = context;
    }

    public static PolicyCloudClient getInstance(Context ctx) {
        // Double-checked locking on the volatile instance, so only the first caller's context is
        // kept and later ones are ignored.
        if (instance == null) {
            synchronized (PolicyCloudClient.class) {
                if (instance == null) {
                    instance = new PolicyCloudClient(ctx);
                }
            }
        }
        return instance;
    }

    // Cancel policy request
    public void cancel() {
        CloudRequestQueue.cancelAll(this);
    }

    // Set secret key
    public void setSecret(String key) {
        // A new secret affects only requests built after this call, since each request copies the
        // value when it is created.
        secret = key;
    }

    // Using policy identifier and presetting policy configuration
    public void updatePolicy(String policyId, String channel, long version, PolicyCloudListener listener) {
        if (!XUIConfig.getInstance(appContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004,
                        "the server domain is empty");
            }
            return;
        }

        if (policyId == null) {
            if (listener != null) {
                listener.onError(6006,
                        "the key param is null");
            }
            return;
        }

        PolicyUpdateRequest request = new PolicyUpdateRequest();
        request.context = appContext;
        request.policyId = policyId;
        request.channel = channel;
        request.timestamp = version;
        request.listener = listener;
        // Handler on the main looper, so results posted through the request run on the UI thread.
        request.setHandler(new Handler(Looper.getMainLooper()));
        request.cache = NetworkDispatcher.getInstance(appContext).getCache();
        request.body = this;
        request.appKey = secret;

        // Only queues the request; the listener is called later from the response path.
        NetworkDispatcher.getInstance(appContext).add(request);
    }

    /**
     * Interface for policy expansion, add support for adding extension parameters to the request
     * @param policyId Policy ID
     * @param channel Channel name
     * @param version Version
     * @param extraParams Extended parameters added to the request
     * @param listener Policy listener
     */
    public void updatePolicyEx(String policyId, String channel, long version, Map<String, String> extraParams, PolicyCloudListener listener) {
        if (!XUIConfig.getInstance(appContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004,
                        "the server domain is empty");
            }
            return;
        }

        if (policyId == null) {
            if (listener != null) {
                listener.onError(6006,
                        "the key param is null");
            }
            return;
        }
        PolicyUpdateRequest request = new PolicyUpdateRequest();
        request.context = appContext;
        request.policyId = policyId;
        request.channel = channel;
        request.timestamp = version;
        request.listener = listener;
        // Only this variant sets extraParams. They are merged into the query after the fixed keys
        // and can replace them.
        request.extraParams = extraParams;
        request.setHandler(new Handler(Looper.getMainLooper()));
        request.cache = NetworkDispatcher.getInstance(appContext).getCache();
        request.body = this;
        request.appKey = secret;
        NetworkDispatcher.getInstance(appContext).add(request);
    }


}
