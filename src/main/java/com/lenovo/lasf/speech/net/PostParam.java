package com.lenovo.lasf.speech.net;

import android.os.Build;

import com.lenovo.lasf.speech.LasfConstant;

import unnamed.AppContext;

/**
 * The device fields sent with each request to the speech server: device id (did), device type
 * (dtp, the model) and the default domain (vdm).
 */
public class PostParam {

    public String did;
    public String dtp = Build.MODEL;
    public String vdm = "all";

    public PostParam() {
        this(LasfConstant.getDeviceId(AppContext.get()));
    }

    public PostParam(String deviceId) {
        this.did = deviceId;
    }
}
