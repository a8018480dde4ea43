/*
 * Fetches a user's UKI data on its own thread and reports it through OnUkiInfoListener.onResult,
 * which each path of run calls exactly once, on this thread. run asks the UserAuthManager for the
 * user's ST without forcing, and forces one refresh if that ST comes back empty. It then sends the
 * ST to ServerApi.getUkiInfo. Any failure along the way ends the run with only an error code set
 * in the UkiInfo.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UkiInfo;

import unnamed.ServerResponse;
import unnamed.ServerApi;

class UkiInfoThread extends Thread {
    public final Context context;
    public final UserAuthManager manager;
    public final OnUkiInfoListener listener;
    public final String userId;

    public UkiInfoThread(UserAuthManager manager, Context context, String userId, OnUkiInfoListener listener) {
        this.manager = manager;
        this.context = context;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        UkiInfo ukiInfo = new UkiInfo();
        // 获取UKI信息，如果没有需要模拟一次登录过程
        STInfo stInfo = manager.getStInfo(this.context, this.userId, false, null, null);
        // getStInfo gets a null listener, which makes the resolver path answer synchronously
        // instead of returning null. A failure here reports its error code and skips the forced
        // retry.
        if (!stInfo.isSuccess()) {
            ukiInfo.setErrorCode(stInfo.getErrorCode());
            this.listener.onResult(ukiInfo);
            return;
        }
        String ki = stInfo.getSt();
        // Success with an empty ST triggers a second, forced fetch; its result replaces stInfo and
        // is checked below.
        if (TextUtils.isEmpty(ki)) {
            stInfo = manager.getStInfo(this.context, this.userId, true, null, null);
        }
        if (!stInfo.isSuccess()) {
            ukiInfo.setErrorCode(stInfo.getErrorCode());
            this.listener.onResult(ukiInfo);
            return;
        } else if (TextUtils.isEmpty(stInfo.getSt())) {
            // If the ST is still empty after the forced fetch, the run reports USS-C0208 instead
            // of sending an empty ST to the server.
            ukiInfo.setErrorCode("USS-C0208");
            this.listener.onResult(ukiInfo);
            return;
        } else {
            // 获取到约码后，到服务端获取UKI信息
            ServerResponse response = ServerApi.getUkiInfo(this.context, this.userId, stInfo.getSt());
            String errorCode = response.getErrorCode();
            // A non-empty server error code wins even if UKI fields came back; the value and extra
            // are only copied when there is no error.
            if (!TextUtils.isEmpty(errorCode)) {
                ukiInfo.setErrorCode(errorCode);
                this.listener.onResult(ukiInfo);
                return;
            }
            ukiInfo.setUkiValue(response.getUkiValue());
            ukiInfo.setUkiExtra(response.getUkiExtra());

            this.listener.onResult(ukiInfo);
        }

    }
}
