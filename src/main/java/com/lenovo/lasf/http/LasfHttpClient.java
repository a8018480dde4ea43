package com.lenovo.lasf.http;

/**
 * The speech server's logging interface.
 */
public interface LasfHttpClient {

    LasfHttpResponse asrLog(LasfHttpRequest request) throws LasfHttpException;
}
