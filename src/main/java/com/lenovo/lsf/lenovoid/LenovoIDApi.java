/*
 * Static entry points for account queries and account screens, each going through the
 * UserAuthManager singleton and related helpers. Most methods branch on
 * BitmapUtils.isSsoAvailable. In SSO mode they use LenovoUserAuth, the AccountManager, and
 * activities in the com.lenovo.lsf.user or com.lenovo.lsf packages; otherwise they use
 * AccountNameResolver and this library's own activities. Failures are strings that start with
 * "USS-", either returned directly or put in AccountInfo.errorCode. Third-party login and
 * verification listeners are stored in fields of the LoginListenerHolder singleton, and each new
 * one replaces the last.
 */
package com.lenovo.lsf.lenovoid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountDbHelper;
import unnamed.AccountInfoApi;
import unnamed.AuthCallback;
import unnamed.AuthListenerAdapter;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.BoundAccount;
import unnamed.CryptoUtil;
import unnamed.DeviceIdentifier;
import unnamed.InitCallback;
import unnamed.LoginListenerHolder;
import unnamed.AppLog;
import unnamed.ResultInfo;

public class LenovoIDApi {

    public static final String CODE_ONE = String.valueOf(1);

    public static final String CODE_TWO = String.valueOf(2);

    /**
     * The class has only static methods, so it is never instantiated.
     */
    private LenovoIDApi() {

    }

    /**
     * @return AccountInfo with the username and login state, or an error code
     */
    public static AccountInfo getAccountInfo(Context context, String app_sign, String flag) {

        UserAuthManager.getInstance();
        AccountInfo accountInfo = new AccountInfo();
        // When the query reports a non-empty error, only that code is copied and nothing else is
        // set, so loggedIn stays false.
        ResultInfo info = AccountInfoApi.queryAccountInfo(context, app_sign, flag);
        String error = info.getError();
        if (!TextUtils.isEmpty(error)) {
            accountInfo.setErrorCode(error);
        } else {
            accountInfo.setLoggedIn(info.isLoggedIn());
            String username = info.getUsername();
            // A null username is reported as an error, even though loggedIn has already been
            // copied.
            if (username == null) {
                accountInfo.setErrorCode("USS-C0203");
            } else if (!username.contains("@") && info.isLoggedIn()) {
                accountInfo.setUsernameFlag(true);
                accountInfo.setUsername(username);
            } else {
                BoundAccount boundAccount = info.getBoundAccount();
                if (boundAccount != null) {
                    String boundName = boundAccount.getName();
                    if (boundName != null && !boundName.contains("@") && "1".equals(boundAccount.getState())) {
                        accountInfo.setUsernameFlag(true);
                        accountInfo.setUsername(boundName);
                    }
                }
            }
        }
        return accountInfo;
    }

    /**
     * @return the service ticket, or the error code on failure
     */
    public static String getServiceTicket(Context context, String app_sign, boolean isGuestWeb) {
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        // No listener is passed and the answer is read from the returned STInfo. The caller gets
        // the ticket on success or the error code on failure in the same String.
        STInfo stInfo = userAuthManager.getStInfo(context, app_sign, isGuestWeb, null, null);
        return stInfo.isSuccess() ? stInfo.getSt() : stInfo.getErrorCode();
    }

    public static void authorize(Context context, String app_sign, OnAuthenListener onAuthenListener, boolean isGuestWeb, OnThirdLoginListener thirdLoginListener) {

        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        // The adapter wraps the public listener for UserAuthManager. The third-party login
        // listener is stored before the request is started.
        AuthListenerAdapter apiCallBackAdapter = new AuthListenerAdapter(onAuthenListener);
        LenovoIDApi.setThirdLoginListener(context, thirdLoginListener, app_sign);
        userAuthManager.getStInfo(context, app_sign, isGuestWeb, apiCallBackAdapter, null);

    }

    public static void requestSTInfo(Context context, String app_sign, OnSTInfoListener onSTInfoListener, OnThirdLoginListener thirdLoginListener) {
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        LenovoIDApi.setThirdLoginListener(context, thirdLoginListener, app_sign);
        // Unlike authorize, isGuestWeb is fixed to true here and the listener is passed without an
        // adapter.
        userAuthManager.getStInfo(context, app_sign, true, onSTInfoListener, null);
    }

    public static LOGIN_STATUS getLoginStatus(Context context) {
        UserAuthManager.getInstance();
        LOGIN_STATUS status;
        // In SSO mode LenovoUserAuth decides: a state of 2 means ONLINE and any other value means
        // OFFLINE.
        if (BitmapUtils.isSsoAvailable(context)) {
            status = LenovoUserAuth.getSsoLoginState(context) == 2 ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
        } else {
            int state;
            // Outside SSO, a resolvable account name counts as online and a null one as offline.
            if (AccountNameResolver.resolveAccountName(context) == null) {
                AppLog.debug("NormalSingleUserAuth", "getStatus offline");
                state = 1;
            } else {
                state = 2;
            }
            status = state == 2 ? LOGIN_STATUS.ONLINE : LOGIN_STATUS.OFFLINE;
        }
        return status;
    }

    /**
     * Gets UkiInfo.
     *
     * @param context     the context.
     * @param onUkiInfoListener  the UkiInfo listener.
     */
    public static void getUkiInfo(Context context, final OnUkiInfoListener onUkiInfoListener, String app_sign) {
        UserAuthManager.getInstance().requestUkiInfo(context, onUkiInfoListener, app_sign);
    }

    /**
     * Gets the userId of the current account.
     *
     * @param context
     * @return AccountInfo with the userId, or an error code.
     */
    public static AccountInfo getUserInfo(Context context, String app_sign, String flag) {
        AccountInfo accountInfo = new AccountInfo();
        // action first holds the no-account error code, then whatever user id or error code the
        // lookup finds. Its final value is classified after the labeled block.
        String action = "USS-C0202";
        // With no account name the method returns at once with the USS-C0202 error.
        if (TextUtils.isEmpty(getAccountName(context))) {
            accountInfo.setErrorCode(action);
            return accountInfo;
        }
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        // break lookup jumps straight to the classification below, keeping action as it stands.
        lookup:
        {
            if (BitmapUtils.isSsoAvailable(context)) {
                String packageName = context.getPackageName();
                // Only in the com.lenovo.lsf.user package is the id read from AccountManager user
                // data. A null account breaks out with action still USS-C0202, so the result is
                // that error. A non-empty id breaks out as the result, while an empty id or an
                // exception falls through to the database lookup.
                if ("com.lenovo.lsf.user".equals(packageName)) {
                    AppLog.debug("SSOSingleUserAuth", "getUserId  case 0");
                    try {
                        Account account = LenovoUserAuth.getSsoAccount(context, BitmapUtils.getAccountType(context));
                        if (account == null) {
                            break lookup;
                        }
                        AccountManager manager = AccountManager.get(context);
                        action = manager.getUserData(account, "LenovoUser#Userid");
                        if (!TextUtils.isEmpty(action)) {
                            break lookup;
                        }
                    } catch (Exception e) {
                    }
                }
                AppLog.debug("SSOSingleUserAuth", "getUserId  case 1");

                AuthTokenManager authTokenManager = AuthTokenManager.getInstance();
                SQLiteOpenHelper dbHelper = null;
                SQLiteDatabase db = null;
                Cursor cursor = null;
                // The reset keeps a null or empty value from the AccountManager step from carrying
                // into the checks below.
                action = null;
                try {
                    // Cached ids live in the meta table under the key "Userid#" plus the encrypted
                    // app_sign, and the stored value is decrypted. Any failure in this block
                    // leaves action null.
                    String encrypt = CryptoUtil.encrypt(app_sign, context);
                    dbHelper = new AccountDbHelper(context);
                    db = dbHelper.getReadableDatabase();
                    cursor = db.query("meta", new String[]{"value"}, "key = ?", new String[]{"Userid#" + encrypt}, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        action = cursor.getString(0);
                        action = CryptoUtil.decrypt(action, context);
                    }
                } catch (Exception e) {
                } finally {
                    // Each close has its own try, so one failing close does not skip the others.
                    try {
                        if (cursor != null) cursor.close();
                    } catch (Exception e) {
                    }
                    try {
                        if (db != null) db.close();
                    } catch (Exception e) {
                    }
                    try {
                        if (dbHelper != null) dbHelper.close();
                    } catch (Exception e) {
                    }
                }
                // On a cache miss, account info is requested. A non-empty title is taken as the
                // user id and cached for the SSO account name; otherwise the response's error code
                // is used, and a null response gives USS-C0206.
                if (TextUtils.isEmpty(action)) {
                    AppLog.debug("SSOSingleUserAuth", "getUserId  case 2");
                    String username = LenovoUserAuth.getSsoAccountName(context);
                    AppLog.debug("SSOSingleUserAuth", "getUserId  case 3");
                    ResultInfo info = LenovoUserAuth.requestAccountInfo(context, app_sign, flag);
                    if (info == null) {
                        action = "USS-C0206";
                    } else {
                        AppLog.debug("SSOSingleUserAuth", "info == " + info.getError());
                        action = info.getTitle();
                        if (!TextUtils.isEmpty(action)) {
                            AppLog.debug("SSOSingleUserAuth", "getUserId  case 4");
                            authTokenManager.persistValue(context, username, action);
                        } else {
                            action = info.getError();
                        }
                    }
                }
            } else {
                // The non-SSO path has the same fallback, except that the id first comes from
                // AccountNameResolver and a fetched id is saved under "Userid" through saveValue.
                action = AccountNameResolver.resolveUserId(context);
                if (TextUtils.isEmpty(action)) {
                    AppLog.debug("UserAuthManager", "getUserId  case 3");
                    ResultInfo info = LenovoUserAuth.requestAccountInfo(context, app_sign, flag);
                    if (info == null) {
                        action = "USS-C0206";
                    } else {
                        AppLog.debug("UserAuthManager", "info == " + info.getError());
                        action = info.getTitle();
                        if (!TextUtils.isEmpty(action)) {
                            AppLog.debug("UserAuthManager", "getUserId  case 4");
                            String username = userAuthManager.getAccountName(context);
                            AuthTokenManager.getInstance().saveValue(context, "Userid", username, action, null);
                        } else {
                            action = info.getError();
                        }
                    }
                }
            }
        }
        // An empty value becomes USS-C1000, a value starting with "USS-" is an error code, and
        // anything else is the user id. For example, "10012345" sets userId and "USS-C0206" sets
        // errorCode.
        if (TextUtils.isEmpty(action)) {
            action = "USS-C1000";
            accountInfo.setErrorCode(action);
        } else if (action.indexOf("USS-") != 0) {
            accountInfo.setUserId(action);
        } else {
            accountInfo.setErrorCode(action);
        }
        return accountInfo;
    }

    /**
     *获得UserName
     */
    public static String getAccountName(Context context) {
        return UserAuthManager.getInstance().getAccountName(context);
    }

    /**
     * Initializes the user auth manager.
     *
     * @param context the context.
     */
    public static void register(Context context, String app_sign, InitCallback initCallBack) {
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        userAuthManager.initialize(context, initCallBack);
    }

    /**
     *非SSO模式下将当前账号标记为已登出，返回是否已标记
     */
    public static boolean logout(Context context) {
        UserAuthManager.getInstance();
        String accountName = getAccountName(context);
        AppLog.info("UserAuthManager", "setSDKLogout");
        boolean result = true;
        // The SDK logout flag is set, and true returned, only outside SSO with a known account. In
        // SSO mode, or with no account, nothing changes and false is returned.
        if (accountName != null && !BitmapUtils.isSsoAvailable(context)) {
            UserSession.setSdkLogout(context, accountName, true);
        } else {
            result = false;
        }
        return result;
    }

    public static void setCallback(AuthCallback callback) {
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        userAuthManager.setCallback(callback);
    }

    /**
     *保存第三方登录回调
     */
    public static void setThirdLoginListener(Context context, OnThirdLoginListener listener, String app_sign) {
        UserAuthManager.getInstance();
        // This replaces whatever listener was stored before, even with null.
        LoginListenerHolder.getInstance().thirdLoginListener = listener;
    }

    public static void openUserSettings(Context context, String app_sign, OnThirdLoginListener listener) {
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        String appName = null;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, but only the application label is used.
            // The listener is stored only if this lookup succeeds; otherwise appName stays null
            // and the previous listener remains.
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
            LoginListenerHolder.getInstance().thirdLoginListener = listener;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Any failure to build or start the intent is printed and swallowed, so the caller gets no
        // result either way.
        try {
            Intent intent = new Intent();
            // In SSO mode the settings activity is taken from com.lenovo.lsf.user when that is
            // installed, otherwise from com.lenovo.lsf, and the "account" extra is an Account
            // object. Outside SSO it is this library's activity with the resolved name as a
            // String, so the extra's type differs by mode.
            if (BitmapUtils.isSsoAvailable(context)) {
                if (BitmapUtils.isLsfUserInstalled(context)) {
                    intent.setClassName("com.lenovo.lsf.user", "com.lenovo.lsf.account.PsUserSettingActivity");
                } else {
                    intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.account.PsUserSettingActivity");
                }
                String accountName = userAuthManager.getAccountName(context);
                if (!TextUtils.isEmpty(accountName)) {
                    intent.putExtra("account", new Account(accountName, BitmapUtils.getAccountType(context)));
                }
            } else {
                intent.setClass(context, PsUserSettingActivity.class);
                intent.putExtra("account", AccountNameResolver.resolveAccountName(context));
            }
            intent.putExtra("appName", appName);
            intent.putExtra("rid", app_sign);
            intent.putExtra("source", DeviceIdentifier.getUserAgent(context));
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激活  activity
     *
     * @param context
     */
    public static String startActivation(Context context, OnVerifyListener listener) {
        // Returns null once an activation screen is started. Otherwise it returns USS-C0306 when
        // SSO mode lacks activation support, USS-C0202 when no account name is found, and
        // USS-C1000 on any exception.
        UserAuthManager userAuthManager = UserAuthManager.getInstance();
        String result;
        try {
            Intent intent = new Intent();
            // The verify listener is stored before any check, so it is replaced even when the
            // method then returns an error code.
            LoginListenerHolder.getInstance().verifyListener = listener;
            if (BitmapUtils.isSsoAvailable(context)) {
                if (!BitmapUtils.supportsActivation(context)) {
                    return "USS-C0306";
                }
                String accountName = userAuthManager.getAccountName(context);
                if (!TextUtils.isEmpty(accountName)) {
                    intent.putExtra("current_account", accountName);
                    // Names containing '@' go to mail activation and all others to phone
                    // activation, in com.lenovo.lsf.user when it is installed, otherwise
                    // com.lenovo.lsf.
                    if (accountName.contains("@")) {
                        if (BitmapUtils.isLsfUserInstalled(context)) {
                            intent.setClassName("com.lenovo.lsf.user",
                                    "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                        } else {
                            intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
                        }
                    } else if (BitmapUtils.isLsfUserInstalled(context)) {
                        intent.setClassName("com.lenovo.lsf.user",
                                "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                    } else {
                        intent.setClassName("com.lenovo.lsf", "com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity");
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return null;
                }
            } else {
                String accountName = AccountNameResolver.resolveAccountName(context);
                if (!TextUtils.isEmpty(accountName)) {
                    intent.putExtra("current_account", accountName);
                    if (accountName.contains("@")) {
                        intent.setClass(context, ActivationbyMailActivity.class);
                    } else {
                        intent.setClass(context, ActivationbyPhoneActivity.class);
                    }
                    // setFlags replaces any existing flags with NEW_TASK alone, and here it is set
                    // whatever the context type.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return null;
                }
            }
            // This is reached only when neither path found an account name.
            result = "USS-C0202";
        } catch (Exception e) {
            e.printStackTrace();
            result = "USS-C1000";
        }
        return result;
    }
}
