package com.syteza.cloud.policy;

/**
 * Result of a policy check: state 1 with the new version and its content, state 0 with the
 * caller's version and empty content when nothing is newer, or an error code.
 */
public interface PolicyCloudListener {
    void onResponse(int state, long version, String content);

    void onError(int errorCode, String errorMessage);
}
