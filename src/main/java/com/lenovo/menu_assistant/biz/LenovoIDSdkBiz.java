/*
 * Wraps the LenovoIDApi account SDK in a single enum instance that fetches service tickets, checks
 * login state, caches the user's id, name and UkiInfo, and logs out. Ticket requests either run on
 * ThreadPool (the async getStData, issVerified) or go through requestSTInfo
 * (getStDataByQuickLogin, reached from doAutoLogin on the main looper). A successful ticket is
 * kept in stDate and handed to initInfo, which resolves the user id on a pool thread, persists it
 * under "user_id" and asks NpsBiz to check its survey dialog. isLogin reads both the SDK status
 * and stDate, so the last ticket text can mark a session as expired. A broadcast receiver
 * registered per activity reacts to account status changes with an auto-login or a logout that
 * clears the cached fields.
 */
package com.lenovo.menu_assistant.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.ThreadPool;
import unnamed.LoginExpiredEvent;
import unnamed.PrefsUtil;
import unnamed.Priority;
import unnamed.ShortNameUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Single-constant enum used as a process-wide singleton; its fields are written from pool threads,
 * SDK callbacks and the main thread.
 */
public enum LenovoIDSdkBiz {
    INIT;

    public static final String LOGIN_LIMIT = "login_limit";
    public static final String LOGIN_LIMIT_APPEAL = "login_limit_appeal";
    /**
     * Realm used by the user-info, ticket, auto-login and sync calls below; issVerified and
     * showAccountManage take their realm from the caller instead.
     */
    public static final String REALM = "com.lenovo.menu_assistant";
    public static final String TAG = "LenovoIdBiz";

    /**
     * lenovoId, userName and idStr are lazy caches filled on first non-empty read or by initInfo;
     * clear() empties them so the next read reloads.
     */
    private String lenovoId = "";
    private String userName = "";
    private String idStr = "";
    private UkiInfo mUkiInfo;
    /**
     * Last result text from authorize or doAutoLogin's quick login, stored even when it is an
     * error code rather than a ticket; isLogin treats a value starting with "USS-" as an expired
     * session.
     */
    private String stDate;

    public void init(Context context) {
        LenovoIDApi.register(context, REALM, null);
    }

    /**
     * Passed to authorize and requestSTInfo; its callback ignores the chosen platform.
     */
    public OnThirdLoginListener onThirdLoginListener = new OnThirdLoginListener() {
        @Override
        public void chooseThridPlatform(String s) {

        }
    };

    /**
     * Runs authorize on a high-priority pool thread so the SDK call stays off the caller's thread;
     * the result text replaces stDate before iAuthResult sees it, whether or not authorization
     * succeeded.
     */
    public void getStData(Context context, String appID, OnAuthenListener iAuthResult) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                LenovoIDApi.authorize(context, appID, new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean b, String s) {
                        stDate = s;
                        iAuthResult.onFinished(b, s);
                    }
                }, true, onThirdLoginListener);
            }
        });
    }

    /**
     * Unlike the async getStData this calls requestSTInfo on the caller's thread and leaves stDate
     * alone; the listener gets the ticket on success and the error code otherwise, e.g. a failed
     * STInfo yields onFinished(false, errorCode).
     */
    public void getStDataByQuickLogin(Context context, String appID, OnAuthenListener iAuthResult) {
        LenovoIDApi.requestSTInfo(context, appID, new OnSTInfoListener() {
            @Override
            public void onFinished(STInfo stInfo) {
                boolean isSuccess = stInfo.isSuccess();
                iAuthResult.onFinished(isSuccess, isSuccess ? stInfo.getSt() : stInfo.getErrorCode());
            }
        }, onThirdLoginListener);
    }

    /**
     * Forwards the activation result string unchanged after logging it.
     */
    public void showActivePage(Context context, final OnVerifyListener iVerifyResult) {
        LenovoIDApi.startActivation(context, new OnVerifyListener() {
            @Override
            public void OnVerify(String s) {
                android.util.Log.d(TAG,"showActivePage code:"+s);
                iVerifyResult.OnVerify(s);
            }
        });
    }

    /**
     * Reports on the pool thread: the account error code when getAccountInfo returned one,
     * "verified" or "unVerified" from isLoggedIn when it did not, and "false" when no AccountInfo
     * came back at all.
     */
    public void issVerified(Context context, String realm, OnAuthenListener iVerifyResult) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                String ticket = LenovoIDApi.getServiceTicket(context, realm, true);
                AccountInfo accountInfo = LenovoIDApi.getAccountInfo(context, ticket, realm);
                if (accountInfo != null) {
                    String err = accountInfo.getErrorCode();
                    if (err != null) {
                        iVerifyResult.onFinished(false, accountInfo.getErrorCode());
                        android.util.Log.d(TAG,"issVerified error:" + accountInfo.getErrorCode());
                    } else {
                        boolean result = accountInfo.isLoggedIn();
                        if (result) {
                            iVerifyResult.onFinished(true, "verified");
                        } else {
                            iVerifyResult.onFinished(false, "unVerified");
                        }
                    }
                } else {
                    iVerifyResult.onFinished(false, "false");
                }
            }
        });
    }

    /**
     * Null until initInfo's getUkiInfo callback has run, and again after clear().
     */
    public UkiInfo getUkiInfo() {
        return mUkiInfo;
    }

    /**
     * Looks up the account for the given ticket in REALM; initInfo calls this on a pool thread.
     */
    public AccountInfo getUserId(Context context, String stDate) {
        return LenovoIDApi.getUserInfo(context, stDate, REALM);
    }

    /**
     * Passes the UkiInfo through unchanged; storing it in mUkiInfo is done by initInfo's own
     * listener.
     */
    public void getUserInfo(Context context, OnUkiInfoListener iUkiResult) {
        LenovoIDApi.getUkiInfo(context, new OnUkiInfoListener() {
            @Override
            public void onResult(UkiInfo ukiInfo) {
                iUkiResult.onResult(ukiInfo);
            }
        }, REALM);
    }

    /**
     * Synchronous overload returning the REALM service ticket; realRequest is handed to the SDK as
     * given.
     */
    public String getStData(Context context, boolean realRequest) {
        return LenovoIDApi.getServiceTicket(context, REALM, realRequest);
    }

    /**
     * Logged in only when the SDK says ONLINE and stDate does not start with "USS-"; in that case
     * every call posts another LoginExpiredEvent(1). An empty stDate leaves the SDK status as the
     * answer.
     */
    public boolean isLogin(Context context) {
        boolean isLogin = LenovoIDApi.getLoginStatus(context) == LOGIN_STATUS.ONLINE;
        if (isLogin && !TextUtils.isEmpty(stDate)) {
            if (stDate.startsWith("USS-")) {//如果是从uss刷新的data，说明st应该失效了
                EventBus.getDefault().post(new LoginExpiredEvent(1));
                return false;
            }
        }
        return isLogin;
    }

    /**
     * Returns "" whenever isLogin is false, which may also post a LoginExpiredEvent. Otherwise it
     * serves the cached id and reads the "user_id" pref while the cache is empty, so an empty pref
     * is reread on each call until initInfo stores an id.
     */
    public String getUserId(Context context) {
        if (LenovoIDSdkBiz.INIT.isLogin(context)) {
            if (TextUtils.isEmpty(lenovoId)){
                lenovoId = PrefsUtil.getString(context, "user_id", "");
            }
            return lenovoId;
        } else {
            return "";
        }
    }

    /**
     * Resets only the in-memory account caches; stDate and the "user_id" pref are left to the
     * caller, and the status receiver clears the pref itself.
     */
    private void clear() {
        if (lenovoId != null) {
            lenovoId = "";
        }
        if (userName != null) {
            userName = "";
        }
        if (idStr != null) {
            idStr = "";
        }
        if (mUkiInfo != null) {
            mUkiInfo = null;
        }
    }

    /**
     * Runs the SDK logout on a pool thread, then moves to the main looper to report the result
     * with empty data and to open LoginActivity, which happens whether logout succeeded or not and
     * whether or not a listener was given.
     */
    public void setLogout(Context context, final OnAuthenListener listener) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                final boolean results = LenovoIDApi.logout(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished(results, "");
                        }
                        LoginActivity.startLogin(App.getInstance(), true);
                    }
                });

            }
        });
    }

    /**
     * Starts a quick login for the given realm once the logout callback fires on the main thread,
     * regardless of the logout result; that request is issued just before setLogout opens
     * LoginActivity.
     */
    public void showAccountManage(final Context context, final String realm, final OnAuthenListener iAuthResult) {
        setLogout(context, new OnAuthenListener() {
            @Override
            public void onFinished(boolean isSuccess, String data) {
                getStDataByQuickLogin(context, realm, iAuthResult);
            }
        });
    }

    /**
     * On a pool thread, resolves the account for the ticket, warms userName and then idStr
     * (getShorName reads the name, so it runs after), and for a non-empty id caches and persists
     * it before NpsBiz checks its dialog, so that check sees the new id through getUserId. The
     * UkiInfo request runs even when no AccountInfo came back.
     */
    private void initInfo(final Context mContext, final String stData) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo = getUserId(mContext, stData);
                if (accountInfo != null) {
                    String userId = accountInfo.getUserId();
                    // getUserName only asks the SDK while userName is empty, so a previously
                    // cached name survives until clear() runs.
                    userName = getUserName(mContext);
                    getShorName();
                    android.util.Log.i(TAG, "user id is empty?"+TextUtils.isEmpty(userId));
                    if (!TextUtils.isEmpty(userId)) {
                        lenovoId = userId;
                        PrefsUtil.putString(mContext, "user_id", userId);
                        NpsBiz.getInstance().checkAndShowNpsDialog();
                    }
                }
                getUserInfo(mContext, new OnUkiInfoListener() {
                    @Override
                    public void onResult(UkiInfo data) {
                        mUkiInfo = data;
                    }
                });
            }
        });
    }

    /**
     * Registers the one shared receiver for the three status actions its switch handles; pair each
     * call with unregisterLoginReceiver on the same activity.
     */
    public void registerLoginStatusReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        intentFilter.addAction("android.intent.action.LENOVOUSER_STATUS");
        intentFilter.addAction("com.lenovo.lsf.action.LENOVOUSER_STATUS");
        activity.registerReceiver(loginStatusReceiver, intentFilter);
    }

    public void unregisterLoginReceiver(Activity activity) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch absorbs it so unmatched or repeated calls only print a stack trace.
        try {
            if (null != loginStatusReceiver) {
                activity.unregisterReceiver(loginStatusReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status CODE_TWO starts an auto-login with loginType "1" and a no-op callback; CODE_ONE logs
     * out (which opens LoginActivity), clears the ASR token, the cached account fields and the
     * persisted user id. Other statuses are ignored.
     */
    private final BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.d(TAG, "loginStatusReceiver action:" + intent.getAction());
            switch (intent.getAction()) {
                case "com.lenovo.lsf.sdk.LENOVOUSER_STATUS":
                case "com.lenovo.lsf.action.LENOVOUSER_STATUS":
                case "android.intent.action.LENOVOUSER_STATUS":
                    String status = intent.getStringExtra("status");
                    Log.i(TAG, "from intent get status value:" + status);
                    if (TextUtils.equals(LenovoIDApi.CODE_TWO, status)) {
                        doAutoLogin(context, new OnAuthenListener() {
                            @Override
                            public void onFinished(boolean isSuccess, String data) {
                            }
                        },"1");
                    } else if (TextUtils.equals(LenovoIDApi.CODE_ONE, status)) {
                        setLogout(context, null);
                        AsrTokenBiz.INIT.clear();
                        clear();
                        PrefsUtil.putString(context, "user_id", "");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts to the main looper so requestSTInfo always starts on the main thread, whichever thread
     * calls this. stDate takes the result even when it is an error code. Only with a non-null
     * callback does a non-empty successful ticket go on to initInfo and the login event; with a
     * null callback the ticket is stored but no user info loads.
     */
    public void doAutoLogin(Context activity, OnAuthenListener callback, String loginType) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnAuthenListener quickLoginListener = new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean isSuccess, String data) {
                        stDate = data;
                        if (callback!=null){
                            if (isSuccess && !TextUtils.isEmpty(data)){
                                android.util.Log.i(TAG, "login success "+loginType);
                                initInfo(activity, data);
                                callback.onFinished(true, data);
                                // Logged only after the callback returns, with loginType as the
                                // event parameter, e.g. "1" for receiver-driven logins.
                                AvatarHelper.trackEvent("User_action", "Login", EventData.Param.userLoginSuccess(loginType));
                            } else{
                                callback.onFinished(isSuccess, data);
                            }
                        }
                    }
                };
                LenovoIDSdkBiz.INIT.getStDataByQuickLogin(activity,  REALM, quickLoginListener);
            }
        });
    }

    /**
     * Caches the SDK account name once it is non-empty; an empty or null answer makes the next
     * call ask the SDK again.
     */
    public String getUserName(Context context) {
        if (TextUtils.isEmpty(userName)){
            userName = LenovoIDApi.getAccountName(context);
        }
        return userName;
    }

    /**
     * Shortened account name computed through ShortNameUtil from App.instance rather than a passed
     * context; an empty result is recomputed on each call.
     */
    public String getShorName(){
        if (TextUtils.isEmpty(idStr)){
            idStr = ShortNameUtil.shorten(getUserName(App.instance));
        }
        return idStr;
    }

    /**
     * Requests a fresh REALM ticket through authorize and, on success, reloads id, name and
     * UkiInfo via initInfo; on failure the caches stay as they are while stDate still takes the
     * error text.
     */
    public void syncUserInfo(Context context) {
        getStData(context, REALM, new OnAuthenListener() {
            @Override
            public void onFinished(boolean isSuccess, String data) {
                if (isSuccess) {
                    initInfo(context, data);
                }
            }
        });
    }

}
