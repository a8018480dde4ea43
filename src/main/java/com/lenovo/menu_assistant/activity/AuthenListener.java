package com.lenovo.menu_assistant.activity;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;

/**
 * Login callback. It closes the login screen only if the account now reports logged in. isSuccess
 * and data are not read.
 */
public class AuthenListener implements OnAuthenListener {
    public final LoginActivity loginActivity;

    public AuthenListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onFinished(boolean isSuccess, String data) {
        if(LenovoIDSdkBiz.INIT.isLogin(loginActivity)) {
            loginActivity.finish();
        }
    }
}
