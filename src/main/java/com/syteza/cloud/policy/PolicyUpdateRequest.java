/*
 * Carries one policy update check from the query to delivered content. sendNetworkRequest builds a
 * signed GET URL from the policy id, client version, channel, extra and common parameters, and
 * queues a JsonPolicyRequest whose reply reaches PolicyResponseHandler. That handler parses the
 * reply with parseResult, fills cacheEntry and calls loadCacheThenFetch, which either posts the
 * unexpired cached entry or downloads the content URL with a StringPolicyRequest. Downloaded
 * content is accepted only if its MD5 matches the one parseResult stored, so parsing must come
 * before the download. The cache is keyed by policyId.
 */
package com.syteza.cloud.policy;

import android.os.Build;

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
import com.syteza.cloud.network.NetworkResponse;
import com.syteza.cloud.network.RequestError;
import com.syteza.cloud.network.ServerError;
import com.syteza.cloud.network.TimeoutError;
import com.syteza.cloud.util.CloudUtils;
import com.syteza.cloud.util.LogUtil;
import com.syteza.cloud.util.XUIConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyUpdateRequest extends UpdateRequest {
    public String policyId;
    public String url;
    public PolicyCloudListener listener;
    /**
     * Reused for the whole exchange: the handler writes data, ttl and version, and the content
     * listener adds contentData before storing the entry.
     */
    public Cache.Entry cacheEntry;
    public Cache cache;
    /**
     * Set by parseResult from the reply's data object and compared later with the hash of the
     * downloaded content.
     */
    public String md5;
    /**
     * Merged into the query after the fixed keys, so an entry named policyId, version or channel
     * replaces that value.
     */
    public Map<String, String> extraParams; // External extended parameters

    private String pathV1 = "/api/v1/check-policy-update";
    private String pathV3 = "/api/v3/check-policy-update";
    private String pathV4 = "/api/v4/check-policy-update";
    private String pathV5 = "/api/v5/check-policy-update";
    public PolicyUpdateRequest() {

        cacheEntry = new Cache.Entry();
        // Android 10 (API 29) and later use the v5 check path and older releases use v1; the v3
        // and v4 paths are not chosen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            url = XUIConfig.getInstance(context).getDomain() + pathV5;
        } else {
            url = XUIConfig.getInstance(context).getDomain() + pathV1;
        }

    }

    /**
     * Accepts a download only when its MD5 matches the md5 from the check reply, ignoring case. A
     * match stores the content bytes in the cache and reports code 1 with the entry's version. A
     * mismatch removes the cached entry and reports 6002 with the computed hash. With a null
     * listener the content is neither checked nor cached.
     */
    public class ContentResponseListener implements NetworkCallbacks.ResponseCallback<String> {
        public PolicyCloudListener listener;

        public ContentResponseListener(PolicyCloudListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(String content) {
            if (null != listener) {
                String contentMd5 = CloudUtils.md5(content);
                if (contentMd5.equalsIgnoreCase(md5)) {
                    // Bytes use the platform default charset, the same one CachedResponseRunnable
                    // uses to decode them.
                    cacheEntry.contentData = content.toString().getBytes();
                    cache.put(getKey(), cacheEntry);
                    listener.onResponse(1, cacheEntry.version, content);
                } else {
                    cache.remove(getKey());
                    listener.onError(6002, "the content md5 fail" + contentMd5);
                }
            }
        }
    }

    /**
     * Maps the error's class to a listener code, first match winning: RequestError gives 6000,
     * ConnectionError 6001, TimeoutError 6002 and CancelError 6007. ServerError gives the
     * response's status code when a response is attached, and 6002 otherwise. Other error types, a
     * null error or a null listener produce no callback.
     */
    public class ErrorResponseListener implements NetworkCallbacks.ErrorCallback {
        private PolicyCloudListener listener;

        public ErrorResponseListener(PolicyCloudListener listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(CloudError error) {
            if (null == listener || null == error) {
                return;
            }

            int errCode;
            if (error instanceof RequestError) {
                errCode = 6000;
                listener.onError(errCode, error.toString());
            } else if (error instanceof ServerError) {
                NetworkResponse networkResponse = error.networkResponse;
                if (null != networkResponse) {
                    listener.onError(networkResponse.statusCode, networkResponse.toString());
                } else {
                    errCode = 6002;
                    listener.onError(errCode, error.toString());
                }
            } else if (error instanceof ConnectionError) {
                errCode = 6001;
                listener.onError(errCode, error.toString());
            } else if (error instanceof TimeoutError) {
                errCode = 6002;
                listener.onError(errCode, error.toString());
            } else if (error instanceof CancelError) {
                errCode = 6007;
                listener.onError(errCode, error.toString());
            }
        }
    }

    private NetworkCallbacks.ResponseCallback<String> createContentListener(PolicyCloudListener listener) {
        return new ContentResponseListener(listener);
    }

    private NetworkCallbacks.ErrorCallback createErrorResponseListener(PolicyCloudListener listener) {
        return new ErrorResponseListener(listener);
    }

    private NetworkCallbacks.ResponseCallback<JSONObject> createJsonListener(XUICloudListener listener) {
        return new ResponseListenerAdapter(listener);
    }

    private NetworkCallbacks.ErrorCallback createErrorListener(XUICloudListener listener) {
        return new ErrorListenerAdapter(listener);
    }

    /**
     * Deliver the cached entry while it is still valid, else download the content
     */
    private void checkCacheThenFetch(long clientVersion, String url) {
        // A missing entry is only logged and, like an expired one, falls through to a download;
        // only an unexpired entry is delivered from the cache.
        Cache.Entry entry = cache.get(getKey());
        if (entry == null) {
            LogUtil.warn("XUIPolicyRequest", "entry is null");
        } else if (!isExpired(entry)) {
            deliverCached(entry);
            return;
        }

        requestContent(url);
    }

    /**
     * Deliver cache
     */
    @Override
    public void deliverCached(Cache.Entry entry) {
        LogUtil.debug("XUIPolicyRequest", "Send cache......");
        // Posted through the request's handler, the main-looper one set by PolicyCloudClient, so
        // the listener runs on that thread.
        post(createCachedRunnable(entry));
    }

    private Runnable createCachedRunnable(Cache.Entry entry) {
        return new CachedResponseRunnable(this, entry);
    }

    public void updateCache(PolicyResult policy) {
        // Only a positive accessInterval stores the entry; with no interval the cache is left
        // untouched. The ttl is the absolute time computed by applyAccessInterval, for example now
        // plus 60 000 ms for an interval of 60.
        if (policy.accessInterval > 0L) {
            cacheEntry.data = policy.rawBytes;
            cacheEntry.ttl = policy.cacheExpireTime;
            cache.put(getKey(), cacheEntry);
        }
    }

    /**
     * Parse server policy response
     */
    private PolicyResult parseResult(String response) {
        // Returns null when the text is not JSON or lacks a status. A JSON error after that point
        // returns the partly filled result.
        PolicyResult result = null;

        try {
            JSONObject responseJson = new JSONObject(response);
            result = new PolicyResult();
            // The raw reply text is kept so the handler can store it as the cache entry's data.
            result.rawBytes = response.getBytes();

            if (responseJson.isNull("status")) {
                return null;
            }
            result.status = responseJson.getInt("status");
            // Only status 0 reads the timestamp and update details. Any other status takes
            // errorMessage, defaulting to "unknown error". Both branches compute the expiry.
            if (result.status == 0) {
                applyAccessInterval(responseJson, result);

                if (!responseJson.isNull("timestamp")) {
                    String timeStampText = responseJson.getString("timestamp");
                    result.timestamp = CloudUtils.parseTimestamp(timeStampText);
                }

                if (!responseJson.isNull("hasUpdate")) {
                    result.hasUpdate = responseJson.getBoolean("hasUpdate");
                    if (result.hasUpdate == true) {
                        if (!responseJson.isNull("data")) {
                            JSONObject dataObject = responseJson.getJSONObject("data");

                            if (!dataObject.isNull("policyId")) {
                                result.policyId = dataObject.getString("policyId");
                            }

                            if (!dataObject.isNull("url")) {
                                result.url = dataObject.getString("url");
                            }

                            if (!dataObject.isNull("md5")) {
                                result.md5 = dataObject.getString("md5");
                                md5 = result.md5;
                            }

                            if (!dataObject.isNull("encrypted")) {
                                result.encrypted = dataObject.getBoolean("encrypted");
                            }

                            if (!dataObject.isNull("version")) {
                                result.version = dataObject.getLong("version");
                            }

                            if (!dataObject.isNull("downloadCondition")) {
                                result.downloadCondition = dataObject.getString("downloadCondition");
                            }
                        }
                    }
                }
            } else {
                result.errorMessage = responseJson.isNull("errorMessage") ? "unknown error" : responseJson.getString("errorMessage");
                applyAccessInterval(responseJson, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Download the policy content from the given url
     */
    private void requestContent(String url) {
        // A null url posts UrlErrorRunnable instead of sending, so the error reaches the listener
        // on the handler's thread.
        if (url == null) {
            post(createUrlErrorRunnable());
            return;
        }

        StringPolicyRequest stringRequest = new StringPolicyRequest(this,
                0,
                url,
                createContentListener(listener),
                createErrorResponseListener(listener));

        // Network-layer caching is turned off, and the verified content is cached here under
        // policyId instead.
        stringRequest.setShouldCache(false);
        // Tagged with body, the PolicyCloudClient, so the client's cancel also removes this
        // download.
        CloudRequestQueue.add(stringRequest, body);
    }

    @Override
    public void sendNetworkRequest() {
        sendPolicyRequest(new PolicyResponseHandler(this));
    }

    private void sendPolicyRequest(XUICloudListener listener) {
        // Example: updatePolicy("p1", "c", 5, l) yields keys policyId=p1, version=5 and channel=c.
        // CloudUtils then adds the common fields, and the signature is appended after the query
        // string.
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("policyId", policyId);
        keyValues.put("version", Long.toString(timestamp));
        keyValues.put("channel", channel);

        if (extraParams != null){
            for (String key : extraParams.keySet()) {
                keyValues.put(key, extraParams.get(key));
            }
        }


        CloudUtils.putCommonParams(context, keyValues, appKey);

        String requestUrl = url + "?" + CloudUtils.toQueryString(keyValues) + CloudUtils.getSignature(context, appKey);
        LogUtil.debug("XUIPolicyRequest", "policyurl = " + requestUrl);
        NetworkRequest<JSONObject> jsonRequest = new JsonPolicyRequest(this,
                0, requestUrl, null,
                createJsonListener(listener),
                createErrorListener(listener));
        jsonRequest.setShouldCache(false);
        CloudRequestQueue.add(jsonRequest, body);
    }

    private Runnable createUrlErrorRunnable() {
        return new UrlErrorRunnable(this);
    }

    public static void loadCacheThenFetch(PolicyUpdateRequest request, long clientVersion, String url) {
        request.checkCacheThenFetch(clientVersion, url);
    }

    @Override
    public boolean isExpired(Cache.Entry entry) {
        // ttl is compared as an absolute time in milliseconds, as set by applyAccessInterval; a
        // ttl equal to the current time still counts as valid.
        return entry.ttl < System.currentTimeMillis();
    }

    /**
     * Update policy cache expiration time
     */
    private void applyAccessInterval(JSONObject responseJson, PolicyResult result) {
        // accessInterval is read in seconds and converted to milliseconds, so 300 gives an expiry
        // 300 000 ms after now. A missing value gives 0, which puts the expiry at the current time
        // and makes updateCache skip storing.
        long time = System.currentTimeMillis();
        try {
            if (!responseJson.isNull("accessInterval")) {
                result.accessInterval = responseJson.getInt("accessInterval");
            } else {
                result.accessInterval = 0L;
            }

            result.cacheExpireTime = time + 1000L * result.accessInterval;
            result.expireTime = result.cacheExpireTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static PolicyResult parseResponse(PolicyUpdateRequest request, String response) {
        return request.parseResult(response);
    }

    @Override
    public String getKey() {
        // The policy id is the cache key for both the check reply and the downloaded content.
        return policyId;
    }
}
