/*
 * Serves as the central entry point for account authentication. One shared instance chooses, per
 * call, between LenovoUserAuth and AccountNameResolver according to BitmapUtils.useLenovoUserAuth,
 * and serves user ids, account names, ST tickets, UKI lookups and QR logins. initialize loads SDK
 * metadata, registers LogoutReceiver, prepares the keystore and records the encryption type. Each
 * account-status broadcast goes through LogoutReceiver to notifyCallback and on to the
 * AuthCallback given to setCallback. release undoes the registration and clears the shared
 * instance, so the next getInstance builds a fresh manager with no callback.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

import unnamed.AccountStore;
import unnamed.AccountUtils;
import unnamed.AuthCallback;
import unnamed.BitmapUtils;
import unnamed.InitCallback;
import unnamed.IdSdkConfig;
import unnamed.AppLog;
import unnamed.LoginConfig;
import unnamed.SecureKeyManager;

public class UserAuthManager {

    /**
     * Created lazily by getInstance and set back to null by release; both touch it under the class
     * lock.
     */
    private static UserAuthManager instance;

    /**
     * Guards initialize against registering the receiver twice; release sets it back to false.
     */
    private volatile boolean initialized = false;
    private AuthCallback callback;
    private LogoutReceiver logoutReceiver = null;

    private UserAuthManager() {
    }

    public static synchronized UserAuthManager getInstance() {
        if (instance == null) {
            instance = new UserAuthManager();
        }
        return instance;
    }

    /**
     * Clears the shared instance first under the class lock. Then, under this object's lock, it
     * resets the flag and unregisters the receiver through the application context, the same
     * context initialize registered it on.
     */
    public void release(Context context) {
        synchronized (UserAuthManager.class) {
            instance = null;
        }
        synchronized (UserAuthManager.this) {
            initialized = false;
            if (logoutReceiver != null) {
                context.getApplicationContext().unregisterReceiver(logoutReceiver);
                logoutReceiver = null;
            }
        }
        IdSdkConfig.getInstance().release();
    }

    /**
     * Uses the same backend choice as getStInfo and getAccountName.
     */
    public String getUserId(Context context) {
        String userId = null;
        boolean mode = BitmapUtils.useLenovoUserAuth(context);
        if (mode) {
            userId = LenovoUserAuth.getUserId(context);
        } else {
            userId = AccountNameResolver.getUserId(context);
        }
        return userId;
    }

    /**
     * Returns an STInfo synchronously except in resolver mode with a listener, where the result
     * goes to the listener and null is returned. Callers that use the return value must pass a
     * null listener, as UkiInfoThread does. A null extParams becomes an empty Bundle, though the
     * synchronous resolver call never uses it.
     */
    public STInfo getStInfo(Context context, String accountName, boolean isForce, final OnSTInfoListener listener, Bundle extParams) {
        boolean mode = BitmapUtils.useLenovoUserAuth(context);
        if (extParams == null) {
            extParams = new Bundle();
        }
        if (mode) {
            STInfo stInfo = LenovoUserAuth.getStInfo(context, accountName, isForce, listener, extParams);
            return stInfo;
        } else {
            if (listener == null) {
                STInfo stInfo = AccountNameResolver.getStInfo(context, accountName, isForce);
                return stInfo;
            }
            // The result is delivered to the listener
            AccountNameResolver.requestStInfo(context, accountName, listener, isForce, extParams);
            AppLog.log("UserAuthManager", "getStData == null");
            return null;
        }
    }

    /**
     * Each call starts a new thread, so listener callbacks arrive off the calling thread;
     * queryUkiInfo below does the same with UkiInfoQueryThread.
     */
    public void requestUkiInfo(final Context context, final OnUkiInfoListener listener, String userId) {
        new UkiInfoThread(this, context, userId, listener).start();
    }

    public void queryUkiInfo(Context context, OnUkiInfoListener listener, String userId) {
        new UkiInfoQueryThread(this, context, userId, listener).start();
    }

    /**
     * Synchronized on the instance, like the flag reset in release. A repeat call only fires the
     * callback at once and skips all setup.
     */
    public synchronized void initialize(Context context, InitCallback callback) {
        if (initialized) {
            if (callback != null) {
                callback.onInitFinish();
            }
            return;
        }
        initialized = true;

        IdSdkConfig.getInstance().loadMetaData(context);

        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        filter.addAction("android.intent.action.LENOVOUSER_STATUS");
        filter.addAction("com.lenovo.lsf.user.LENOVOUSER_STATUS");
        // Registered on the application context, so it is not tied to the caller's lifetime.
        context.getApplicationContext().registerReceiver(logoutReceiver, filter, Context.RECEIVER_EXPORTED);

        // The keystore is set up before the encryption type is chosen below.
        SecureKeyManager.getInstance().init("com.lenovo.lsf.keystore_alias", context.getApplicationContext());

        LoginConfig loginConfig = AccountStore.loadLoginConfig(context.getApplicationContext());
        if (loginConfig == null) {
            loginConfig = LoginConfig.getDefault();
        }
        // useSecureEncrypt true stores type 1 and false stores type 2. The type is then read back,
        // and type 2 triggers migration of legacy data.
        AccountUtils.saveEncryptType(context.getApplicationContext(), !loginConfig.useSecureEncrypt ? 2 : 1);
        int currentMode = AccountUtils.getEncryptType(context.getApplicationContext());
        if (currentMode == 2) {
            SecureKeyManager.migrateLegacyData(context.getApplicationContext());
        } else {
            // Drop incomplete key material
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("keydata", Context.MODE_PRIVATE);
            // Missing keys fall back to the empty default. If either piece is absent, both are
            // removed, so the pair is kept all-or-nothing.
            String salt = prefs.getString("salt", "");
            String iv = prefs.getString("iv", "");
            if (TextUtils.isEmpty(salt) || TextUtils.isEmpty(iv)) {
                prefs.edit().remove("iv").remove("salt").apply();
            }
        }
        // Told last, once the keystore and the encryption type are set up.
        if (callback != null) {
            callback.onInitFinish();
        }
    }

    public void setCallback(AuthCallback listener) {
        // Replaces any earlier callback; null stops notifyCallback from reaching anyone.
        this.callback = listener;
    }

    public void notifyCallback() {
        if (this.callback != null) {
            this.callback.onEvent();
        }
    }

    public static void loginByQrCode(Activity activity, String qrCodeValue, OnAuthenListener listener) {
        // For example, "abc:123" splits into two parts and goes to the server. A value with no
        // colon, or whose first part is "http" in any case, is rejected with USS-C0255 without a
        // network call. qrCodeValue must be non-null.
        String[] parts = qrCodeValue.split(":");
        if (parts != null && parts.length > 1 && !parts[0].equalsIgnoreCase("http")) {
            // The account name fills QrLoginTask's deviceId argument.
            String accountName = getInstance().getAccountName(activity);
            new QrLoginTask(activity, qrCodeValue, accountName, listener).execute(new Void[0]);
            return;
        }
        listener.onFinished(false, "USS-C0255");
    }

    public String getAccountName(Context context) {
        if (BitmapUtils.useLenovoUserAuth(context)) {
            return LenovoUserAuth.getSsoAccountName(context);
        }
        return AccountNameResolver.resolveAccountName(context);
    }

    /**
     * Passes the account-status broadcasts on to the host's callback.
     */
    public static class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads nothing from the intent, so any of the three registered actions fires the same
            // callback.
            getInstance().notifyCallback();
        }
    }
}
