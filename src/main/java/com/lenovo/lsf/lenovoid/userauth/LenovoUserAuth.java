package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

import unnamed.BitmapUtils;
import unnamed.ResultInfo;
import unnamed.ServerApi;

/**
 * SSO mode: the accounts live in the system AccountManager, kept by the Lenovo ID system app,
 * which also issues the tickets (as auth tokens of the realm).
 */
public class LenovoUserAuth {

    public static STInfo buildStInfo(boolean success, String stOrError, String ttl) {
        STInfo info = new STInfo();
        info.setSuccess(success);
        if (success) {
            info.setSt(stOrError);
            info.setTtl(ttl);
        } else {
            info.setErrorCode(stOrError);
        }
        return info;
    }

    public static Account getAccountByType(Context context, String type) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(type);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static Account getSsoAccount(Context context, String type) {
        return getAccountByType(context, type);
    }

    public static Account getAccountByName(Context context, String name) {
        for (Account account : AccountManager.get(context).getAccountsByType(BitmapUtils.getAccountType(context))) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    public static Account findAccount(Context context, String name) {
        return getAccountByName(context, name);
    }

    public static Account buildAccount(Context context, String name) {
        return new Account(name, BitmapUtils.getAccountType(context));
    }

    public static String getSsoAccountName(Context context) {
        Account account = getSsoAccount(context, BitmapUtils.getAccountType(context));
        return account == null ? null : account.name;
    }

    /**
     * 2 when the system holds a Lenovo ID account, else 1.
     */
    public static int getSsoLoginState(Context context) {
        return getSsoAccountName(context) == null ? 1 : 2;
    }

    public static String getUserId(Context context) {
        Account account = getSsoAccount(context, BitmapUtils.getAccountType(context));
        return account == null ? null : AccountManager.get(context).getUserData(account, "LenovoUser#Userid");
    }

    /**
     * The ST of realm as the auth token of the system account; with a listener the answer also
     * goes there.
     */
    public static STInfo getStInfo(Context context, String realm, boolean isForce, OnSTInfoListener listener, Bundle extParams) {
        STInfo info;
        Account account = getSsoAccount(context, BitmapUtils.getAccountType(context));
        if (account == null) {
            info = buildStInfo(false, "USS-C0202", null);
        } else {
            try {
                AccountManager manager = AccountManager.get(context);
                if (isForce) {
                    manager.invalidateAuthToken(account.type, manager.peekAuthToken(account, realm));
                }
                String st = manager.blockingGetAuthToken(account, realm, true);
                info = TextUtils.isEmpty(st) ? buildStInfo(false, "USS-C0200", null) : buildStInfo(true, st, null);
            } catch (Exception e) {
                info = buildStInfo(false, "USS-C1000", null);
            }
        }
        if (listener != null) {
            listener.onFinished(info);
        }
        return info;
    }

    public static ResultInfo requestAccountInfo(Context context, String st, String realm) {
        return ServerApi.queryAccountInfo(context, st, realm);
    }
}
