package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

import unnamed.AccountStore;
import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.LoginConfig;

/**
 * Base of the account screens: the login options, and the screens' drawables by short name.
 */
public class BaseActivity extends AccountAuthenticatorActivity {
    protected LoginConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AccountStore.loadLoginConfig(this);
        if (config == null) {
            config = LoginConfig.getDefault();
        }
    }

    public int getDrawableId(String name) {
        return AccountUtils.getResourceId(this, "drawable", name);
    }

    /**
     * The SDK's own screens close when the Lenovo ID system app keeps the accounts (SSO mode).
     */
    protected boolean needsFinish() {
        return BitmapUtils.isSsoAvailable(this);
    }
}
