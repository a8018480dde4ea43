package com.lenovo.lasf.util;

import com.lenovo.lasf.http.LasfHttpClient;
import com.lenovo.lasf.http.LasfHttpClientImpl;

public class LasfFactory {

    public static LasfHttpClient getLasfHttpClient() {
        return new LasfHttpClientImpl();
    }
}
