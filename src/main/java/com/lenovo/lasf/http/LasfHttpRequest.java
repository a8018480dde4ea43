package com.lenovo.lasf.http;

import com.lenovo.lasf.speech.LasfConstant;

/**
 * A request to the speech server: its path under LasfConstant.getServerUrl() and its body.
 */
public abstract class LasfHttpRequest {

    public abstract String getPath();

    public abstract byte[] getBody() throws Exception;

    public String getUrl() {
        return LasfConstant.getServerUrl() + getPath();
    }
}
