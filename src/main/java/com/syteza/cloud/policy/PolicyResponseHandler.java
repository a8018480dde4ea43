/*
 * Handles the reply to the policy update check and decides between an error, a no-update answer
 * and a content download. It parses the JSON through PolicyUpdateRequest, rejects unparseable
 * replies and nonzero status, and enforces the download network condition. It then starts the
 * cache-or-download step, either for a newer version or for the special log-control policies, or
 * else reports code 0 with the client's version. The error, network-refused and no-update paths
 * also refresh the cached entry's expiry through updateCache.
 */
package com.syteza.cloud.policy;

import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.XUICloudListener;
import com.syteza.cloud.util.CloudUtils;

class PolicyResponseHandler implements XUICloudListener {
    public final PolicyUpdateRequest request;

    public PolicyResponseHandler(PolicyUpdateRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(String response) {
        PolicyResult policy = PolicyUpdateRequest.parseResponse(request, response);
        // parseResponse returns null when the reply is not JSON or has no status field.
        if (policy == null) {
            PolicyCloudListener pl = request.listener;
            if (pl != null) {
                pl.onError(6002, "no json format");
            }
            return;
        }

        // Server processing result
        if (policy.status != 0) {
            PolicyCloudListener pl = request.listener;
            if (pl != null) {
                pl.onError(6002, policy.errorMessage);
            }
            // Update policy expiration time
            request.updateCache(policy);
            return;
        }
        // Judgment strategy control conditions
        if (!request.isNetworkAllowed(policy.downloadCondition)) {
            PolicyCloudListener pl = request.listener;
            if (pl != null) {
                pl.onError(6005, "Forbidden,need the wifi network");
            }
            // Update policy expiration time
            request.updateCache(policy);
            return;
        }
        // The log control policy is fetched whenever it has an update, without comparing versions
        if (CloudUtils.isRowControlEnabled()) {
            if (policy.policyId != null && policy.hasUpdate
                    && policy.policyId.equals("xlog_row_control_special")) {
                request.cacheEntry.data = policy.rawBytes;
                request.cacheEntry.ttl = policy.cacheExpireTime;
                request.cacheEntry.version = policy.version;
                PolicyUpdateRequest.loadCacheThenFetch(request, request.cacheEntry.version, policy.url);
                return;
            }
        } else if (policy.policyId != null && policy.hasUpdate
                && policy.policyId.equals("xlog_control_special")) {
            request.cacheEntry.data = policy.rawBytes;
            request.cacheEntry.ttl = policy.cacheExpireTime;
            request.cacheEntry.version = policy.version;
            PolicyUpdateRequest.loadCacheThenFetch(request, request.cacheEntry.version, policy.url);
            return;
        }

        // Updates are available, version must be larger than the current version
        if (policy.hasUpdate) {
            long newVersion = policy.version;
            PolicyUpdateRequest policyUpdateRequest = request;
            long oldVersion = policyUpdateRequest.timestamp;
            if (newVersion > oldVersion) {
                if (newVersion > oldVersion) {
                    Cache.Entry entry = policyUpdateRequest.cacheEntry;
                    entry.data = policy.rawBytes;
                    entry.ttl = policy.cacheExpireTime;
                    entry.version = newVersion;
                    PolicyUpdateRequest.loadCacheThenFetch(
                            policyUpdateRequest, newVersion, policy.url);
                }
                return;
            }

        }

        // No updates available, or version is abnormal
        PolicyCloudListener pl = request.listener;
        if (pl != null) {
            // Code 0 with the client's unchanged version and empty content is the no-update
            // answer.
            pl.onResponse(0, request.timestamp, "");
        }
        // Update policy cache expiration time
        request.updateCache(policy);

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PolicyCloudListener pl = request.listener;
        if (pl != null) {
            pl.onError(errorCode, errorMessage);
        }
    }
}
