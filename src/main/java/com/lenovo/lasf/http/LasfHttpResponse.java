package com.lenovo.lasf.http;

public class LasfHttpResponse {

    public final String body;

    public LasfHttpResponse(String body) {
        this.body = body;
    }

    public boolean successful() {
        return body != null;
    }
}
