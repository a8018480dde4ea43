package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import unnamed.AuthTokenManager;
import unnamed.UserDataStore;

/**
 * The signed-in account of the SDK's own store (non-SSO mode) and its service tickets.
 */
public class AccountNameResolver {

    /**
     * The last account that signed in, whether or not it has signed out since.
     */
    public static String getLoginAccount(Context context) {
        return UserDataStore.readEntry(context, "UserName");
    }

    /**
     * The signed-in account, or null when none is signed in.
     */
    public static String resolveAccountName(Context context) {
        String name = getLoginAccount(context);
        if (TextUtils.isEmpty(name) || !UserDataStore.isAccountSaved(context, name)
                || "true".equals(UserDataStore.getUserValue(context, "Logout", name))) {
            return null;
        }
        return name;
    }

    public static String getUserId(Context context) {
        return resolveUserId(context);
    }

    public static String resolveUserId(Context context) {
        String name = resolveAccountName(context);
        return name == null ? null : AuthTokenManager.getInstance().getUserValue(context, "Userid", name);
    }

    /**
     * The ST of realm: the cached one unless forced, else a new one from the server.
     */
    public static STInfo getStInfo(Context context, String realm, boolean isForce) {
        String name = resolveAccountName(context);
        if (name == null) {
            return LenovoUserAuth.buildStInfo(false, "USS-C0202", null);
        }
        String st = AuthTokenManager.getInstance().getUserValue(context, "St#" + realm, name);
        if (!isForce && !TextUtils.isEmpty(st)) {
            return LenovoUserAuth.buildStInfo(true, st, null);
        }
        return UserSession.requestStInfo(context, realm, name, null, context.getPackageName(), null);
    }

    public static STInfo requestStInfo(Context context, String realm, String accountName, OnSTInfoListener listener, boolean isForce,
                                       String appPackageName, Bundle extParams) {
        String st = isForce ? null : AuthTokenManager.getInstance().getUserValue(context, "St#" + realm, accountName);
        STInfo info = TextUtils.isEmpty(st)
                ? UserSession.requestStInfo(context, realm, accountName, null, appPackageName, null)
                : LenovoUserAuth.buildStInfo(true, st, null);
        if (listener != null) {
            listener.onFinished(info);
        }
        return info;
    }

    /**
     * Answers the listener on the main thread: with the ST when an account is signed in, else
     * after the user signs in on the login screen.
     */
    public static void requestStInfo(final Context context, final String realm, final OnSTInfoListener listener, final boolean isForce, Bundle extParams) {
        if (resolveAccountName(context) == null) {
            PsLoginActivity.setStInfoListener(listener);
            Intent intent = new Intent(context, PsLoginActivity.class);
            intent.putExtra("rid", realm);
            intent.putExtra("CallPackageName", context.getPackageName());
            intent.putExtra("appPackageName", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final STInfo info = getStInfo(context, realm, isForce);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(info);
                    }
                });
            }
        }).start();
    }
}
