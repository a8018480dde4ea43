/*
 * Reports system info as unavailable, but still returns the CUID from the SDK config and can
 * exchange a login token for a BDUSS. setLoginToken builds a JSON body from an MD5 device id and
 * the token. BdussRequest posts that body and BdussParser returns its "auth" field. The response
 * listener here Base64-decodes that field, saves it through NullLoginImpl and reports it to the
 * caller.
 */
package com.baidu.duersdk.sysinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.security.Base64;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.sysinfo.http.request.BdussRequest;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NullSysInfoImpl implements SysInfoInterface {

    private static final String TAG = "NullSysInfoImpl";

    private Context mContext;

    public NullSysInfoImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getCUID() {
        return DuerSDKImpl.getSdkConfig().getCUID();
    }

    @Override
    public void setLoginToken(String token, ISetLoginTokenListener loginTokenListener) {
        // A null or empty token sends no request, and the listener is never called.
        if (!TextUtils.isEmpty(token))
            getBduss(token, loginTokenListener);
    }

    private void getBduss(String token, final ISetLoginTokenListener loginTokenListener) {
        JSONObject obj = new JSONObject();
        // The device id is the MD5 of app id, "|" and CUID. For example, app id "a" and CUID "c"
        // hash "a|c". An empty app id leaves the string starting with "|".
        String temp = SdkVerifyManager.getInstance().getAppId() +"|"+ DuerSDKImpl.getSdkConfig().getCUID();
        try {
            obj.put("device_id", Md5Util.stringToMD5(temp));
            obj.put("auth_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener gets 0 and the decoded BDUSS after it is saved, or 1 and "" when the
        // response is not successful or carries no BDUSS.
        new BdussRequest(obj.toString()).StartRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse response) {
                if (response.isSuccess() && !TextUtils.isEmpty((String) response.getData())) {
                    // The Base64 text is decoded from its bytes. The resulting bytes become a
                    // String in the platform default charset.
                    byte[] bytes = Base64.decode(((String)response.getData()).getBytes());
                    AppLogger.w(TAG, "get bduss");
                    String  bduss = new String(bytes);
                    // The BDUSS is saved before the listener hears of success, so it is already
                    // stored when onResult(0, ...) runs.
                    NullLoginImpl.saveBduss(mContext, bduss);
                    loginTokenListener.onResult(0, bduss);
                } else {
                    loginTokenListener.onResult(1, "");
                }
            }
        });
    }

    @Override
    public void destory() {

    }
}
