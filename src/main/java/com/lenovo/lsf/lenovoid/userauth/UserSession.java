package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;

import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.LoginResultInfo;
import unnamed.ServerApi;
import unnamed.UserDataStore;

/**
 * The login client of the SDK's own account store: signs in at the USS server, keeps the login
 * ticket (TGT) of the account and asks for service tickets (ST) with it.
 */
public class UserSession {

    /**
     * Signs in with a password. The result's token is the TGT, or the error code with errFlag set;
     * its nickname is the account name that the server knows.
     */
    public static LoginResultInfo login(Context context, String userName, String password, int signinType, boolean unused, String rid) {
        return toResult(context, ServerApi.login(context, userName, password, rid), signinType);
    }

    public static LoginResultInfo loginByThirdParty(Context context, String accessToken, String appKey, String thirdName, String rid, String userId) {
        return toResult(context, ServerApi.loginByThirdParty(context, accessToken, appKey, thirdName), BitmapUtils.getAuthType(thirdName));
    }

    public static LoginResultInfo loginByGoogle(Context context, String accessToken, String appKey, String name) {
        return toResult(context, ServerApi.loginByThirdParty(context, accessToken, appKey, "google"), BitmapUtils.getAuthType("google"));
    }

    /**
     * Stores a "tgt:ttl:userid:username" ticket as the signed-in account.
     */
    private static LoginResultInfo toResult(Context context, String ticket, int signinType) {
        LoginResultInfo result = new LoginResultInfo();
        if (ticket == null || ticket.startsWith("USS")) {
            result.errFlag = true;
            result.setToken(ticket == null ? "USS-C1000" : ticket);
            return result;
        }
        String[] parts = ticket.split(":");
        String name = parts.length > 3 ? parts[3] : "";
        saveSessionInfo(context, name, parts[0], parts[1], parts[2], signinType, true);
        result.setToken(parts[0]);
        result.setNickname(name);
        return result;
    }

    public static void saveSession(Context context, String rid, String userId, String userName, String unused, String tgt, String ttl) {
        saveSessionInfo(context, userName, tgt, ttl, userId, 0, true);
    }

    /**
     * Keeps the account with its TGT and makes it the signed-in one.
     */
    public static void saveSessionInfo(Context context, String userName, String tgt, String ttl, String userId, int signinType, boolean current) {
        UserDataStore.saveAccount(context, userName, tgt, ttl, userId, signinType == 0 ? null : String.valueOf(signinType));
        setSdkLogout(context, userName, false);
        if (current) {
            AuthTokenManager.getInstance().writeEntry(context, "UserName", userName);
        }
    }

    /**
     * Asks for the ST of rid with the account's TGT, and caches it under "St#rid".
     */
    public static STInfo requestStInfo(Context context, String rid, String accountName, String callPackageName, String appPackageName, String appSign) {
        String tgt = AuthTokenManager.getInstance().getUserValue(context, "TgtData", accountName);
        if (TextUtils.isEmpty(tgt)) {
            return LenovoUserAuth.buildStInfo(false, "USS-C0202", null);
        }
        String reply = ServerApi.requestSt(context, tgt, rid);
        if (reply.startsWith("USS")) {
            return LenovoUserAuth.buildStInfo(false, reply, null);
        }
        String[] parts = reply.split(":");
        AuthTokenManager.getInstance().saveEntry(context, "St#" + rid, accountName, parts[0]);
        return LenovoUserAuth.buildStInfo(true, parts[0], parts[1]);
    }

    /**
     * The ST of rid for a third-party login, or the error code.
     */
    public static String requestAppToken(Context context, String rid, String accountName, String callPackageName, String appPackageName, String appSign) {
        STInfo info = requestStInfo(context, rid, accountName, callPackageName, appPackageName, appSign);
        return info.isSuccess() ? info.getSt() : info.getErrorCode();
    }

    /**
     * Signs the account out: its tickets are dropped; with forget it is removed from the store.
     */
    public static void logout(Context context, String accountName, boolean forget) {
        if (forget) {
            UserDataStore.removeData(context, accountName);
        } else {
            UserDataStore.saveEntry(context, "TgtData", accountName, null);
        }
        setSdkLogout(context, accountName, true);
    }

    public static void setSdkLogout(Context context, String accountName, boolean loggedOut) {
        UserDataStore.saveEntry(context, "Logout", accountName, String.valueOf(loggedOut));
    }
}
