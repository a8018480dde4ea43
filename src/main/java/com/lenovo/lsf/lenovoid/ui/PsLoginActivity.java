/*
 * Drives a sign-in screen that adapts its layout to an overseas or a domestic mode
 * (IdSdkConfig.isOverseas) and to the LoginConfig flags. From it the user reaches password login,
 * phone or email sub-screens, registration, password recovery, a country-code picker or a
 * third-party platform. Sub-screens are opened with startActivityForResult, and their results come
 * back through onActivityResult keyed by request codes 7 to 12. finishWithInfo reports an STInfo
 * to the static OnSTInfoListener and, when the running package matches a fixed package name, also
 * sets an account-authenticator result before finishing. A third-party sign-in comes back in
 * through onCreate or onNewIntent extras and then runs PsLoginThirdPartyTask or loginAndFinish;
 * the static fields here are shared by every instance.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.accounts.Account;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;
import com.lenovo.lsf.lenovoid.userauth.LenovoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.ClickableLinkSpan;
import unnamed.IdSdkConfig;
import unnamed.LoginListenerHolder;
import unnamed.CloseAllReceiver;
import unnamed.AuthTokenManager;
import unnamed.CryptoUtil;
import unnamed.AppLog;
import unnamed.LoginConfig;
import unnamed.DeviceIdentifier;
import unnamed.CustomToast;

public class PsLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any single activity instance. In this class only onBackPressed reads
     * it: it reports a cancel code and then clears the field, so each listener set here is called
     * at most once from that path.
     */
    private static OnAuthenListener authenListener;
    /**
     * Request id shared by all instances. It is written from the "rid" extra in onCreate, again in
     * the third-party branch and in onNewIntent, and is forwarded as "rid" to every sub-screen.
     * When it is empty, loginAndFinish skips PsLoginTask and finishWithInfo may open the account
     * info screen.
     */
    private static String requestId;
    /**
     * Result callback registered through setStInfoListener. finishWithInfo and onBackPressed
     * invoke it and then set it to null, so a second finish does not report again.
     */
    private static OnSTInfoListener stInfoListener;
    private EditText accountEdit;
    private RelativeLayout accountLayout;
    private TextView accountLabel;
    private String appKey;
    private String accessToken;
    private String appPackageName;
    private String appSign;
    private TextView areaCodeView;
    /**
     * Caller package from the "CallPackageName" extra; it is forwarded to the common login screen
     * and to the overseas email screen.
     */
    private String callPackageName = null;
    private CheckBox provicyCheckBox;
    private LinearLayout provicyLayout;
    private TextView provicyText;
    private TextView provicyTipView;
    private ImageView clearIcon = null;
    private EditText passwordEdit = null;
    private RelativeLayout passwordLayout = null;
    private TextView emailLoginView = null;
    private TextView registerView = null;
    /**
     * Assigned from the inherited config in onCreate. Its phone and email flags decide which login
     * and registration paths are offered; its platform flags decide which third-party icons
     * appear.
     */
    private LoginConfig loginConfig = null;
    private LinearLayout otherLoginLayout = null;
    private LinearLayout thirdLoginLayout = null;
    private ImageView wechatIcon = null;
    private ImageView qqIcon = null;
    private ImageView sinaIcon = null;
    private ImageView googleIcon = null;
    private ImageView facebookIcon = null;
    private Button passwordToggleButton = null;
    /**
     * Holds the thirdLoginListener that icon clicks delegate to. When that listener is null, a
     * click only shows a toast.
     */
    private LoginListenerHolder configManager = null;
    private Button loginButton = null;
    private TextView findPasswordView = null;
    private ImageView titleBackView = null;
    /**
     * Ticket from the "lpsutgt" extra. Its presence alone, like appkey or accesstoken, makes
     * onCreate treat the launch as a third-party return, and loginAndFinish stores it in the
     * session.
     */
    private String lpsuTgt = null;
    private String ttl = null;
    private CloseAllReceiver closedReceiver = null;
    private TextView countryView = null;
    private String email;
    /**
     * State of the overseas password field, where false means masked; each bt_showPW click flips
     * it.
     */
    private boolean passwordVisible = false;
    private String account;
    /**
     * Password login task in flight. While it is non-null, login taps do not start another one;
     * onDestroy cancels it and sets it to null.
     */
    private PsLoginPasswordTask loginTask = null;
    /**
     * Third-party login task in flight; it is guarded by startThirdLogin and cancelled in
     * onDestroy.
     */
    private PsLoginThirdPartyTask thirdLoginTask = null;
    /**
     * Wall-clock time of the last click that isRapidClick accepted.
     */
    private long lastClickTime = 0;
    /**
     * Gate for the login button and for the domestic third-party icons. Overseas mode sets it true
     * in onCreate. Domestic mode starts it false only when provicyRequired is set; otherwise it
     * starts true. setAgreedProvicy updates it from outside the class.
     */
    private boolean agreedProvicy = false;
    private String thirdName = null;
    /**
     * Value of the "isbd" extra. A null value or "0" leads to a third-party task or to the binding
     * screen; any other value leads to loginAndFinish.
     */
    private String isbd = null;
    private String userId = null;
    private String userName = null;

    /**
     * This static accessor, like the ones that follow, lets other classes that are handed the
     * activity read or set its private state. The setter returns the value it stored, so a caller
     * can use it inside an expression.
     */
    public static boolean setAgreedProvicy(PsLoginActivity psLoginActivity, boolean agreed) {
        psLoginActivity.agreedProvicy = agreed;
        return agreed;
    }

    public static String getCallPackageName(PsLoginActivity psLoginActivity) {
        return psLoginActivity.callPackageName;
    }

    public static String getAppPackageName(PsLoginActivity psLoginActivity) {
        return psLoginActivity.appPackageName;
    }

    public static String getAppSign(PsLoginActivity psLoginActivity) {
        return psLoginActivity.appSign;
    }

    public static PsLoginThirdPartyTask getThirdLoginTask(PsLoginActivity psLoginActivity) {
        return psLoginActivity.thirdLoginTask;
    }

    public static String getUserId(PsLoginActivity psLoginActivity) {
        return psLoginActivity.userId;
    }

    /**
     * Exposes the click debounce to other classes. A call counts as a click, so an accepted call
     * moves lastClickTime and can cause a tap in onClick to be dropped.
     */
    public static boolean checkRapidClick(PsLoginActivity psLoginActivity) {
        return psLoginActivity.isRapidClick();
    }

    public static RelativeLayout getAccountLayout(PsLoginActivity psLoginActivity) {
        return psLoginActivity.accountLayout;
    }

    public static ImageView getClearIcon(PsLoginActivity psLoginActivity) {
        return psLoginActivity.clearIcon;
    }

    public static EditText getPasswordEdit(PsLoginActivity psLoginActivity) {
        return psLoginActivity.passwordEdit;
    }

    public static Button getLoginButton(PsLoginActivity psLoginActivity) {
        return psLoginActivity.loginButton;
    }

    public static Button getPasswordToggleButton(PsLoginActivity psLoginActivity) {
        return psLoginActivity.passwordToggleButton;
    }

    public static PsLoginPasswordTask getLoginTask(PsLoginActivity psLoginActivity) {
        return psLoginActivity.loginTask;
    }

    /**
     * Handles sub-screen results by request code. With RESULT_OK, codes 7, 8, 9 and 10 end in
     * finishWithInfo, 11 just finishes, 12 applies the picked country, and any other code is
     * ignored. With RESULT_CANCELED, 10 reports failure, while 7 and 9 in domestic mode only
     * refresh the account hint and area text. A result code of 8 for request 11 reports success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log("PsLoginActivity", "protected void onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Binding-screen result: one exact error code, compared ignoring case, is reported as
            // a failure with no ttl. Any other st value counts as success and is reported with the
            // returned ttl.
            if (8 == requestCode) {
                String st = data.getStringExtra("st");
                if ("USS-0195".equalsIgnoreCase(st)) {
                    finishWithInfo(false, LenovoUserAuth.buildStInfo(false, st, null));
                    return;
                } else {
                    finishWithInfo(true, LenovoUserAuth.buildStInfo(true, st, data.getStringExtra("ttl")));
                    return;
                }
            } else if (7 == requestCode) {
                // The registration result carries its own success flag under "ret". If no data
                // comes back at all, the fixed failure code "USS-C1000" is reported instead.
                if (data != null) {
                    STInfo info = LenovoUserAuth.buildStInfo(data.getBooleanExtra("ret", false), data.getStringExtra("st"), data.getStringExtra("ttl"));
                    finishWithInfo(data.getBooleanExtra("ret", false), info);
                    return;
                }
                finishWithInfo(false, LenovoUserAuth.buildStInfo(false, "USS-C1000", null));
                return;
            } else if (9 == requestCode) {
                String st = data.getStringExtra("st");
                String ttl = data.getStringExtra("ttl");
                if ((st != null && st.startsWith("USS-0701") && !TextUtils.isEmpty(this.email)) || TextUtils.isEmpty(this.email)) {
                    this.email = data.getStringExtra("name");
                }
                STInfo info = LenovoUserAuth.buildStInfo(data.getBooleanExtra("ret", false), st, ttl);
                finishWithInfo(data.getBooleanExtra("ret", false), info);
                return;
            } else if (10 == requestCode) {
                // For this request code the token arrives under the "authtoken" extra rather than
                // under "st".
                finishWithInfo(true, LenovoUserAuth.buildStInfo(true, data.getStringExtra("authtoken"), data.getStringExtra("ttl")));
                return;
            } else if (11 == requestCode) {
                // Password recovery that returns OK only closes this screen; no listener is
                // notified.
                finish();
                return;
            } else if (12 != requestCode) {
                return;
            } else {
                // Country picker result: the chosen code and name are stored in BitmapUtils'
                // shared state, then shown, the name in accountEdit and the code in countryView.
                String countryName = data.getStringExtra("countryName");
                String areaCode = data.getStringExtra("areacode");
                BitmapUtils.setAreaCode(areaCode);
                BitmapUtils.setCountryName(countryName);
                this.accountEdit.setText(countryName);
                this.countryView.setText(areaCode);
                return;
            }
        }
        if (RESULT_CANCELED == resultCode) {
            if (10 == requestCode) {
                // This code is reported when the confirm screen returns no data; otherwise the
                // screen's own "errorCode" extra is reported.
                String errorCode = "USS-C1000";
                if (data != null) {
                    errorCode = data.getStringExtra("errorCode");
                }
                AppLog.log("PsLoginActivity", "REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = " + errorCode);
                finishWithInfo(false, LenovoUserAuth.buildStInfo(false, errorCode, null));
            } else if (7 == requestCode) {
                // In domestic mode, resets the account hint and area text to the values
                // BitmapUtils currently holds.
                if (!IdSdkConfig.isOverseas(this)) {
                    String areaHint = BitmapUtils.getAreaHint();
                    String areaText = BitmapUtils.getAreaText();
                    this.accountEdit.setHint(areaHint);
                    this.countryView.setText(areaText);
                }
            } else if (9 == requestCode && !IdSdkConfig.isOverseas(this)) {
                String areaHint = BitmapUtils.getAreaHint();
                String areaText = BitmapUtils.getAreaText();
                this.accountEdit.setHint(areaHint);
                this.countryView.setText(areaText);
            }
        } else if (8 == resultCode && 11 == requestCode) {
            finishWithInfo(true, LenovoUserAuth.buildStInfo(true, data.getStringExtra("st"), data.getStringExtra("ttl")));
        }
    }

    /**
     * Back reports the cancel code "USS-C0001" to each static listener that is set, clears each
     * one so it cannot report twice, and then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (authenListener != null) {
            authenListener.onFinished(false, "USS-C0001");
            authenListener = null;
        }
        if (stInfoListener != null) {
            stInfoListener.onFinished(LenovoUserAuth.buildStInfo(false, "USS-C0001", null));
            stInfoListener = null;
        }
        finish();
    }

    /**
     * Handles every click that gets past the debounce; a click within 500 ms of the last accepted
     * one is dropped entirely. View ids are resolved by name at each click, and each branch either
     * validates input and starts a task, opens a sub-screen for a result, or reports to a
     * listener.
     */
    @Override
    public void onClick(View view) {
        if (!isRapidClick()) {
            int viewId = view.getId();
            int backId = AccountUtils.findResourceId(this, "id", "title_back");
            // The title back arrow reports cancel through finishWithInfo. Unlike onBackPressed,
            // this path can also set the authenticator result.
            if (viewId == backId) {
                finishWithInfo(false, LenovoUserAuth.buildStInfo(false, "USS-C0001", null));
                return;
            }
            int loginId = AccountUtils.findResourceId(this, "id", "bt_login_next_or_login");
            if (viewId == loginId) {
                // Login needs the privacy agreement; without it a custom toast is shown, anchored
                // at the agreement row.
                if (this.agreedProvicy) {
                    // Overseas: needs a network connection and a valid email in accountEdit, then
                    // starts PsLoginPasswordTask unless one is already running.
                    if (IdSdkConfig.isOverseas(this)) {
                        this.account = this.accountEdit.getText().toString().trim();
                        String password = this.passwordEdit.getText().toString();
                        if (!AccountUtils.isNetworkAvailable(this)) {
                            AccountUtils.showNetworkFailure(this);
                        } else if (AccountUtils.isValidEmail(this.account)) {
                            if (this.loginTask == null) {
                                this.loginTask = new PsLoginPasswordTask(this, null);
                                this.loginTask.execute(new String[0]);
                            }
                        } else {
                            AccountUtils.showEmailFormatError(this);
                        }
                    } else if (this.loginConfig.emailEnabled && !this.loginConfig.phoneEnabled) {
                        this.account = this.accountEdit.getText().toString().trim();
                        String emailPassword = this.passwordEdit.getText().toString();
                        if (!AccountUtils.isValidEmail(this.account)) {
                            AccountUtils.showEmailFormatError(this);
                        } else if (this.loginTask == null) {
                            this.loginTask = new PsLoginPasswordTask(this, null);
                            this.loginTask.execute(new String[0]);
                        }
                    } else {
                        // The other domestic configs read the account from passwordEdit, which
                        // holds the login name in this mode. A valid user id is passed on to the
                        // common login screen as the phone type.
                        this.account = this.passwordEdit.getText().toString().trim();
                        if (AccountUtils.isValidUserId(this.account)) {
                            launchLoginType("phone");
                        } else {
                            AccountUtils.showPhoneError(this);
                        }
                    }
                } else {
                    showToast(this.provicyLayout, AccountUtils.getResourceId(this, "string", "toast_provicy"));
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "tv_login_register")) {
                // Registration goes to the email screen only in an email-only config, and to the
                // phone screen otherwise. Both use request code 7, so their results share one
                // branch in onActivityResult.
                if (!this.loginConfig.phoneEnabled && this.loginConfig.emailEnabled) {
                    Intent intent = new Intent(this, RegistByEmailActivity.class);
                    intent.putExtra("rid", requestId);
                    intent.putExtra("appPackageName", this.appPackageName);
                    startActivityForResult(intent, 7);
                    return;
                }
                Intent intent = new Intent(this, RegistByPhoneActivity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", this.appPackageName);
                startActivityForResult(intent, 7);
            } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_ringt_arrow")) {
                // In overseas mode this icon clears the account field; in domestic mode this
                // branch does nothing.
                if (IdSdkConfig.isOverseas(this)) {
                    this.accountEdit.setText("");
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "bt_showPW")) {
                // Overseas: switches the password between masked and visible. setInputType can
                // change the font, so the label's typeface is applied again, and the cursor is
                // moved back to the end of the text. Domestic: the same button only empties
                // passwordEdit.
                if (IdSdkConfig.isOverseas(this)) {
                    if (this.passwordVisible) {
                        this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        this.passwordEdit.setTypeface(this.accountLabel.getTypeface());
                        this.passwordToggleButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
                        this.passwordVisible = false;
                    } else {
                        this.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        this.passwordEdit.setTypeface(this.accountLabel.getTypeface());
                        this.passwordToggleButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_invisible_icon_selector"));
                        this.passwordVisible = true;
                    }
                    this.passwordEdit.setSelection(this.passwordEdit.getText().length());
                } else {
                    this.passwordEdit.setText("");
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "tv_login_email")) {
                // Overseas opens the email area screen, and domestic opens the common login screen
                // in email mode. Both return under request code 9.
                if (IdSdkConfig.isOverseas(this)) {
                    Intent intent = new Intent(this, IncludeAreaCodeActivity.class);
                    intent.putExtra("rid", requestId);
                    intent.putExtra("CallPackageName", this.callPackageName);
                    intent.putExtra("appPackageName", this.appPackageName);
                    intent.putExtra("appSign", this.appSign);
                    startActivityForResult(intent, 9);
                    return;
                }
                launchLoginType("email");
            } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_login_wechat")) {
                // Each third-party icon needs a network connection and a thirdLoginListener. The
                // three domestic platforms also require the privacy agreement; the two overseas
                // ones do not check it, and overseas mode sets it true in onCreate anyway.
                if (!AccountUtils.isNetworkAvailable(this)) {
                    AccountUtils.showNetworkFailure(this);
                } else if (this.configManager.thirdLoginListener != null) {
                    if (this.agreedProvicy) {
                        this.configManager.thirdLoginListener.chooseThridPlatform("wechat");
                    } else {
                        showToast(this.provicyLayout, AccountUtils.getResourceId(this, "string", "toast_provicy"));
                    }
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_login_qq")) {
                if (!AccountUtils.isNetworkAvailable(this)) {
                    AccountUtils.showNetworkFailure(this);
                } else if (this.configManager.thirdLoginListener != null) {
                    if (this.agreedProvicy) {
                        this.configManager.thirdLoginListener.chooseThridPlatform("qq");
                    } else {
                        showToast(this.provicyLayout, AccountUtils.getResourceId(this, "string", "toast_provicy"));
                    }
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_login_sina")) {
                if (!AccountUtils.isNetworkAvailable(this)) {
                    AccountUtils.showNetworkFailure(this);
                } else if (this.configManager.thirdLoginListener != null) {
                    if (this.agreedProvicy) {
                        this.configManager.thirdLoginListener.chooseThridPlatform("weibo");
                    } else {
                        showToast(this.provicyLayout, AccountUtils.getResourceId(this, "string", "toast_provicy"));
                    }
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_login_google")) {
                if (!AccountUtils.isNetworkAvailable(this)) {
                    AccountUtils.showNetworkFailure(this);
                } else if (this.configManager.thirdLoginListener != null) {
                    this.configManager.thirdLoginListener.chooseThridPlatform("google");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_login_facebook")) {
                if (!AccountUtils.isNetworkAvailable(this)) {
                    AccountUtils.showNetworkFailure(this);
                } else if (this.configManager.thirdLoginListener != null) {
                    this.configManager.thirdLoginListener.chooseThridPlatform("facebook");
                } else {
                    Toast.makeText(this, "onThirdLogin is null", Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == AccountUtils.findResourceId(this, "id", "b_findPW")) {
                // Password recovery is pre-filled with the trimmed account text, and its result
                // returns as request 11.
                Intent intent = new Intent(this, FindPasswordActivity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", this.appPackageName);
                String currentAccount = this.accountEdit.getText().toString().trim();
                intent.putExtra("current_account", currentAccount);
                startActivityForResult(intent, 11);
            } else if (viewId == AccountUtils.findResourceId(this, "id", "view_areacode")) {
                // The area code view and the account label both open the country picker, whose
                // request-12 result updates the stored area code and country name.
                Intent intent = new Intent(this, CountryCodeH5Activity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", this.appPackageName);
                startActivityForResult(intent, 12);
            } else if (viewId == AccountUtils.findResourceId(this, "id", "tv_account")) {
                Intent intent = new Intent(this, CountryCodeH5Activity.class);
                intent.putExtra("rid", requestId);
                intent.putExtra("appPackageName", this.appPackageName);
                startActivityForResult(intent, 12);
            }
        }
    }

    /**
     * Builds the screen in a fixed order: read the extras, bind views and listeners, apply the
     * overseas or domestic defaults, narrow visibility by the LoginConfig flags, attach watchers,
     * and finally handle a possible third-party return. That last step can start a task or another
     * screen, so it runs after every view is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("PsLoginActivity", "protected void onCreate()");
        setContentView(AccountUtils.getResourceId(this, "layout", "activity_ps_login"));
        this.loginConfig = config;
        getResources();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The "rid" extra goes into the static request id, so it replaces any value left by an
            // earlier instance.
            requestId = extras.getString("rid");
            this.callPackageName = extras.getString("CallPackageName");
            String sourceStr = extras.getString("source");
            // The "source" extra is handed to DeviceIdentifier as the user agent.
            DeviceIdentifier.setUserAgent(sourceStr);
        }
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.configManager = LoginListenerHolder.getInstance();
        // View ids are resolved by resource name at runtime through AccountUtils rather than
        // through generated R constants.
        this.titleBackView = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "title_back"));
        this.titleBackView.setOnClickListener(this);
        this.loginButton = (Button) findViewById(AccountUtils.findResourceId(this, "id", "bt_login_next_or_login"));
        this.loginButton.setOnClickListener(this);
        this.accountEdit = (EditText) findViewById(AccountUtils.findResourceId(this, "id", "et_countrycity"));
        this.countryView = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_country"));
        this.clearIcon = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_ringt_arrow"));
        this.clearIcon.setOnClickListener(this);
        this.accountLayout = (RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "re_city_or_email"));
        this.areaCodeView = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "view_areacode"));
        this.areaCodeView.setOnClickListener(this);
        this.passwordEdit = (EditText) findViewById(AccountUtils.findResourceId(this, "id", "et_login_or_psw_edit"));
        this.accountLabel = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_account"));
        this.passwordLayout = (RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "re_accountname_or_psw"));
        this.passwordToggleButton = (Button) findViewById(AccountUtils.findResourceId(this, "id", "bt_showPW"));
        this.passwordToggleButton.setOnClickListener(this);
        // Sets an initial background; both mode branches below replace it.
        this.passwordToggleButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
        this.registerView = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_login_register"));
        this.registerView.setOnClickListener(this);
        this.emailLoginView = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_login_email"));
        this.emailLoginView.setOnClickListener(this);
        this.provicyTipView = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_provicy"));
        // LinkMovementMethod lets the ClickableLinkSpan ranges set later respond to taps;
        // provicyText gets the same setup.
        this.provicyTipView.setMovementMethod(LinkMovementMethod.getInstance());
        this.provicyLayout = (LinearLayout) findViewById(AccountUtils.findResourceId(this, "id", "ll_provicy"));
        this.provicyCheckBox = (CheckBox) findViewById(AccountUtils.findResourceId(this, "id", "cb_provicy"));
        this.provicyText = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "text_provicy"));
        this.provicyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.provicyCheckBox.setOnCheckedChangeListener(new PsLoginCheckedChangeListener(this));
        this.findPasswordView = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "b_findPW"));
        this.findPasswordView.setOnClickListener(this);
        this.wechatIcon = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_login_wechat"));
        this.qqIcon = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_login_qq"));
        this.sinaIcon = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_login_sina"));
        this.googleIcon = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_login_google"));
        this.facebookIcon = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_login_facebook"));
        this.otherLoginLayout = (LinearLayout) findViewById(AccountUtils.findResourceId(this, "id", "ll_other_login"));
        this.thirdLoginLayout = (LinearLayout) findViewById(AccountUtils.findResourceId(this, "id", "ll_third_login"));
        this.wechatIcon.setOnClickListener(this);
        this.qqIcon.setOnClickListener(this);
        this.sinaIcon.setOnClickListener(this);
        this.googleIcon.setOnClickListener(this);
        this.facebookIcon.setOnClickListener(this);
        String[] mails = getResources().getStringArray(AccountUtils.findResourceId(this, "array", "emails"));
        // hideTitleBack uses INVISIBLE rather than GONE, so the arrow is hidden while its space in
        // the title bar is kept.
        if (this.loginConfig.hideTitleBack) {
            this.titleBackView.setVisibility(View.INVISIBLE);
        }
        // Overseas defaults: area code +1 and the US country name are stored in BitmapUtils. The
        // first row becomes an email field and the second a password field. Only the Google and
        // Facebook icons and the recovery link are shown, and the agreement counts as given, with
        // only the tip text visible.
        if (IdSdkConfig.isOverseas(this)) {
            BitmapUtils.setAreaCode("+1");
            BitmapUtils.setCountryName(getString(AccountUtils.getResourceId(this, "string", "string_country_code_us")));
            this.countryView.setText("+1");
            this.accountLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams accountLabelParams = (RelativeLayout.LayoutParams) this.accountLabel.getLayoutParams();
            accountLabelParams.width = BitmapUtils.dipToPx(this, 70.0f);
            this.accountLabel.setLayoutParams(accountLabelParams);
            // countryView ends up showing the mail label, replacing the +1 set a few lines above;
            // the +1 remains stored in BitmapUtils as the area code.
            this.countryView.setText(AccountUtils.getResourceId(this, "string", "login_mail"));
            this.accountLabel.setText(AccountUtils.getResourceId(this, "string", "login_psw"));
            this.emailLoginView.setText(AccountUtils.getResourceId(this, "string", "login_entrance_phonelogin_text"));
            this.accountEdit.setHint(AccountUtils.getResourceId(this, "string", "login_mail_hint_input"));
            this.passwordEdit.setHint(AccountUtils.getResourceId(this, "string", "login_psw_hint_input"));
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.passwordEdit.setTypeface(this.accountLabel.getTypeface());
            // Caps password input at 20 characters; setFilters replaces any filters the layout
            // defined.
            this.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            this.loginButton.setText(AccountUtils.getResourceId(this, "string", "login_common_button_login"));
            this.clearIcon.setImageResource(AccountUtils.getResourceId(this, "drawable", "clear_edittext"));
            this.clearIcon.setVisibility(View.INVISIBLE);
            this.wechatIcon.setVisibility(View.GONE);
            this.qqIcon.setVisibility(View.GONE);
            this.sinaIcon.setVisibility(View.GONE);
            this.googleIcon.setVisibility(View.VISIBLE);
            this.facebookIcon.setVisibility(View.VISIBLE);
            this.findPasswordView.setVisibility(View.VISIBLE);
            this.passwordToggleButton.setBackgroundResource(getDrawableId("password_visible_icon"));
            this.areaCodeView.setVisibility(View.GONE);
            this.agreedProvicy = true;
            this.provicyTipView.setVisibility(View.VISIBLE);
            this.provicyLayout.setVisibility(View.INVISIBLE);
            // Runs DelayedShowRunnable on the UI thread 500 ms later.
            this.accountEdit.postDelayed(new DelayedShowRunnable(this), 500L);
        } else {
            // Domestic defaults: area code +86, the area hint and text from BitmapUtils on the
            // account row, the toggle button hidden, the domestic platform icons shown and no
            // recovery link. The agreement row is shown, and must be ticked, only when
            // provicyRequired is set.
            BitmapUtils.setAreaCode("+86");
            BitmapUtils.setCountryName(getString(AccountUtils.getResourceId(this, "string", "string_country_code")));
            this.accountLayout.setVisibility(View.VISIBLE);
            this.clearIcon.setImageResource(AccountUtils.getResourceId(this, "drawable", "go"));
            this.accountEdit.setHint(BitmapUtils.getAreaHint());
            this.countryView.setText(BitmapUtils.getAreaText());
            this.accountEdit.setHintTextColor(Color.parseColor("#262626"));
            if ((this.loginConfig.emailEnabled && !this.loginConfig.phoneEnabled) || ((!this.loginConfig.phoneEnabled && !this.loginConfig.emailEnabled) || ((this.loginConfig.phoneEnabled && this.loginConfig.emailEnabled) || (!this.loginConfig.phoneEnabled && this.loginConfig.emailEnabled) || (this.loginConfig.phoneEnabled && !this.loginConfig.emailEnabled)))) {
                this.accountEdit.setFocusable(false);
                this.accountEdit.setClickable(false);
                this.areaCodeView.setVisibility(View.VISIBLE);
            }
            this.passwordToggleButton.setVisibility(View.GONE);
            this.passwordToggleButton.setBackgroundResource(getDrawableId("clear_edittext"));
            this.wechatIcon.setVisibility(View.VISIBLE);
            this.qqIcon.setVisibility(View.VISIBLE);
            this.sinaIcon.setVisibility(View.VISIBLE);
            this.googleIcon.setVisibility(View.GONE);
            this.facebookIcon.setVisibility(View.GONE);
            this.findPasswordView.setVisibility(View.GONE);
            this.provicyTipView.setVisibility(View.INVISIBLE);
            if (this.loginConfig.provicyRequired) {
                this.agreedProvicy = false;
                this.provicyLayout.setVisibility(View.VISIBLE);
            } else {
                this.agreedProvicy = true;
                this.provicyLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Second pass: narrows the default icon set to the platforms enabled in LoginConfig, and
        // hides both third-party rows when none of them is enabled. The link that switches login
        // mode is hidden in an email-only overseas config and in a phone-only domestic config.
        if (IdSdkConfig.isOverseas(this)) {
            if (this.loginConfig.facebookEnabled) {
                this.facebookIcon.setVisibility(View.VISIBLE);
            } else {
                this.facebookIcon.setVisibility(View.GONE);
            }
            if (this.loginConfig.googleEnabled) {
                this.googleIcon.setVisibility(View.VISIBLE);
            } else {
                this.googleIcon.setVisibility(View.GONE);
            }
            if (!this.loginConfig.facebookEnabled && !this.loginConfig.googleEnabled) {
                this.otherLoginLayout.setVisibility(View.INVISIBLE);
                this.thirdLoginLayout.setVisibility(View.INVISIBLE);
            }
            if (this.loginConfig.emailEnabled && !this.loginConfig.phoneEnabled) {
                this.emailLoginView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (this.loginConfig.qqEnabled) {
                this.qqIcon.setVisibility(View.VISIBLE);
            } else {
                this.qqIcon.setVisibility(View.GONE);
            }
            if (this.loginConfig.sinaEnabled) {
                this.sinaIcon.setVisibility(View.VISIBLE);
            } else {
                this.sinaIcon.setVisibility(View.GONE);
            }
            if (this.loginConfig.wechatEnabled) {
                this.wechatIcon.setVisibility(View.VISIBLE);
            } else {
                this.wechatIcon.setVisibility(View.GONE);
            }
            if (!this.loginConfig.qqEnabled && !this.loginConfig.sinaEnabled && !this.loginConfig.wechatEnabled) {
                this.otherLoginLayout.setVisibility(View.INVISIBLE);
                this.thirdLoginLayout.setVisibility(View.INVISIBLE);
            }
            if (!this.loginConfig.emailEnabled && this.loginConfig.phoneEnabled) {
                this.emailLoginView.setVisibility(View.INVISIBLE);
            }
        }
        // Each field's focus listener is given that field's own row layout.
        this.accountEdit.setOnFocusChangeListener(new PsLoginFocusListener(this, this.accountEdit, this.accountLayout));
        this.passwordEdit.setOnFocusChangeListener(new PsLoginFocusListener(this, this.passwordEdit, this.passwordLayout));
        this.areaCodeView.setOnFocusChangeListener(new AreaCodeFocusListener(this));
        this.accountEdit.addTextChangedListener(new PsLoginTextWatcher(this));
        this.passwordEdit.addTextChangedListener(new PsLoginAccountTextWatcher(this));
        // buildProvicySpan is called once per view, so each text gets its own span instances.
        this.provicyTipView.setText(buildProvicySpan());
        this.provicyText.setText(buildProvicySpan());
        this.accountEdit.setOnKeyListener(new PsLoginKeyListener(this));
        this.appKey = intent.getStringExtra("appkey");
        this.accessToken = intent.getStringExtra("accesstoken");
        this.lpsuTgt = intent.getStringExtra("lpsutgt");
        // Any one of appkey, accesstoken or lpsutgt marks a return from a third-party sign-in.
        // Routing: with no isbd the third-party task runs; isbd "0" with the name "facebook" opens
        // the binding screen as request 8; isbd "0" with any other name runs the task; any other
        // isbd, such as "1", saves the session directly through loginAndFinish.
        if (this.appKey != null || this.accessToken != null || this.lpsuTgt != null) {
            this.email = intent.getStringExtra("email");
            this.ttl = intent.getStringExtra("ttl");
            boolean sso = intent.getBooleanExtra("sso", false);
            requestId = intent.getStringExtra("rid");
            this.appPackageName = intent.getStringExtra("appPackageName");
            this.isbd = intent.getStringExtra("isbd");
            this.userName = intent.getStringExtra("un");
            this.userId = intent.getStringExtra("userid");
            // The platform name is read from "name" in overseas mode and from "thirdname" in
            // domestic mode.
            if (IdSdkConfig.isOverseas(this)) {
                this.thirdName = intent.getStringExtra("name");
            } else {
                this.thirdName = intent.getStringExtra("thirdname");
            }
            if (this.isbd != null) {
                if ("0".equals(this.isbd)) {
                    if (this.thirdName.equals("facebook")) {
                        Intent bindingIntent = new Intent(this, AccountBindingActivity.class);
                        bindingIntent.putExtra("appkey", this.appKey);
                        bindingIntent.putExtra("accesstoken", this.accessToken);
                        bindingIntent.putExtra("email", this.email);
                        bindingIntent.putExtra("name", this.thirdName);
                        bindingIntent.putExtra("rid", requestId);
                        bindingIntent.putExtra("appPackageName", this.appPackageName);
                        bindingIntent.putExtra("appSign", this.appSign);
                        startActivityForResult(bindingIntent, 8);
                    } else {
                        startThirdLogin(this.appKey, this.accessToken, this.thirdName);
                    }
                } else {
                    loginAndFinish();
                }
            } else {
                startThirdLogin(this.appKey, this.accessToken, this.thirdName);
            }
        }
    }

    /**
     * Unregisters the close-all receiver registered in onResume, and cancels any running task
     * while dismissing the shared progress dialog, before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (this.closedReceiver != null) {
            unregisterReceiver(this.closedReceiver);
        }
        AppLog.log("PsLoginActivity", "protected void onDestroy()");
        if (this.thirdLoginTask != null) {
            this.thirdLoginTask.cancel(true);
            this.thirdLoginTask = null;
            CryptoUtil.dismissProgressDialog();
        }
        if (this.loginTask != null) {
            this.loginTask.cancel(true);
            this.loginTask = null;
            CryptoUtil.dismissProgressDialog();
        }
        super.onDestroy();
    }

    /**
     * Handles a third-party re-entry while this instance exists. It overwrites the same fields as
     * the third-party branch of onCreate and routes by isbd in the same way. The platform name is
     * looked up under "thirdname" first and then under "name", whatever the mode.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AppLog.log("PsLoginActivity", "protected void onNewIntent()");
        super.onNewIntent(intent);
        this.appKey = intent.getStringExtra("appkey");
        this.accessToken = intent.getStringExtra("accesstoken");
        this.thirdName = intent.getStringExtra("thirdname");
        if (this.thirdName == null) {
            this.thirdName = intent.getStringExtra("name");
        }
        this.email = intent.getStringExtra("email");
        this.lpsuTgt = intent.getStringExtra("lpsutgt");
        this.ttl = intent.getStringExtra("ttl");
        boolean sso = intent.getBooleanExtra("sso", false);
        requestId = intent.getStringExtra("rid");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.isbd = intent.getStringExtra("isbd");
        this.userName = intent.getStringExtra("un");
        this.userId = intent.getStringExtra("userid");
        if (this.isbd != null) {
            if ("0".equals(this.isbd)) {
                if (this.thirdName.equals("facebook")) {
                    Intent bindingIntent = new Intent(this, AccountBindingActivity.class);
                    bindingIntent.putExtra("appkey", this.appKey);
                    bindingIntent.putExtra("accesstoken", this.accessToken);
                    bindingIntent.putExtra("email", this.email);
                    bindingIntent.putExtra("name", this.thirdName);
                    bindingIntent.putExtra("rid", requestId);
                    bindingIntent.putExtra("appPackageName", this.appPackageName);
                    bindingIntent.putExtra("appSign", this.appSign);
                    startActivityForResult(bindingIntent, 8);
                } else {
                    startThirdLogin(this.appKey, this.accessToken, this.thirdName);
                }
            } else {
                loginAndFinish();
            }
        } else {
            startThirdLogin(this.appKey, this.accessToken, this.thirdName);
        }
    }

    /**
     * finish() does not end this method, so focus is still requested and the receiver is still
     * registered. The null check keeps one registration across repeated resumes, matching the
     * single unregister in onDestroy, and RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from
     * reaching it.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("PsLoginActivity", "protected void onResume()");
        if (needsFinish()) {
            finish();
        }
        this.passwordEdit.requestFocus();
        if (this.closedReceiver == null) {
            this.closedReceiver = new CloseAllReceiver(this);
            IntentFilter finishFilter = new IntentFilter();
            finishFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            registerReceiver(this.closedReceiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public static EditText getAccountEdit(PsLoginActivity activity) {
        return activity.accountEdit;
    }

    /**
     * Static read access to the shared request id for other classes.
     */
    public static String getRequestId() {
        return requestId;
    }

    /**
     * Joins the prefix, license, conjunction and privacy strings and marks two ranges as link
     * spans. The offsets are running sums of the lengths: with lengths 10, 6, 1 and 4, the license
     * span covers [10,16) and the privacy span [17,21). The prefix string differs between overseas
     * and domestic mode.
     */
    private SpannableString buildProvicySpan() {
        PsLoginProtocolClickListener licenseClickableSpan = new PsLoginProtocolClickListener(this);
        PsLoginPrivacyClickListener privacyClickableSpan = new PsLoginPrivacyClickListener(this);
        String agreePrefix = IdSdkConfig.isOverseas(this) ? getString(AccountUtils.getResourceId(this, "string", "string_login_provicy_tip")) : getString(AccountUtils.getResourceId(this, "string", "check_text_provicy"));
        String license = getString(AccountUtils.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
        String andText = getString(AccountUtils.getResourceId(this, "string", "lenovouser_userinfo_and"));
        String privacy = getString(AccountUtils.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
        SpannableString spanContent = new SpannableString(agreePrefix + license + andText + privacy);
        int licenseStart = agreePrefix.length();
        int licenseEnd = agreePrefix.length() + license.length();
        int privacyStart = agreePrefix.length() + license.length() + andText.length();
        int privacyEnd = agreePrefix.length() + license.length() + andText.length() + privacy.length();
        spanContent.setSpan(new ClickableLinkSpan(licenseClickableSpan, "#2196F3"), licenseStart, licenseEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ClickableLinkSpan(privacyClickableSpan, "#2196F3"), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanContent;
    }

    /**
     * A click is rapid when it comes less than 500 ms after the last accepted click. Rejected
     * clicks do not move lastClickTime, so clicks at 0, 300 and 600 ms are accepted, rejected and
     * accepted. Math.abs makes a clock set backwards by under 500 ms also count as rapid.
     */
    private boolean isRapidClick() {
        boolean isRapid = false;
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - this.lastClickTime) < 500) {
            isRapid = true;
        } else {
            this.lastClickTime = curClickTime;
        }
        return isRapid;
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AccountInfoActivity forward instead of
     * stacking another; the known account name is passed only when it is not empty.
     */
    private void startAccountInfo() {
        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.putExtra("rid", requestId);
        if (!TextUtils.isEmpty(this.email)) {
            intent.putExtra("current_account", this.email);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Completes a third-party sign-in without PsLoginThirdPartyTask. It shows progress, then
     * stores the session through both UserSession calls and the token store, with the auth type
     * derived from thirdName. With a request id, PsLoginTask carries on with it; without one, the
     * dialog is closed here, the account info screen is shown and the activity finishes.
     */
    private void loginAndFinish() {
        CryptoUtil.showProgressDialog(this, AccountUtils.getResourceId(this, "string", "lenovouser_login_progess"));
        UserSession.saveSession(this, requestId, this.userId, this.userName, null, this.lpsuTgt, this.ttl);
        int authType = BitmapUtils.getAuthType(this.thirdName);
        UserSession.saveSessionInfo(this, this.userName, this.lpsuTgt, this.ttl, this.userId, authType, true);
        AuthTokenManager.getInstance().writeEntry(this, "UserName", this.userName);
        if (!TextUtils.isEmpty(requestId)) {
            PsLoginTask pdt = new PsLoginTask(this, this.userName);
            pdt.execute(new String[]{requestId});
            return;
        }
        CryptoUtil.dismissProgressDialog();
        startAccountInfo();
        finish();
    }

    /**
     * Lets other classes replace the third-party task field; startThirdLogin starts a new task
     * only while the field is null.
     */
    public static PsLoginThirdPartyTask setThirdLoginTask(PsLoginActivity psLoginActivity, PsLoginThirdPartyTask task) {
        psLoginActivity.thirdLoginTask = task;
        return task;
    }

    /**
     * Both the phone and the email sub-login use request code 9. Only the phone type passes the
     * already validated account as "uName".
     */
    public void launchLoginType(String type) {
        Intent intent = new Intent(this, PsLoginCommonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rid", requestId);
        intent.putExtra("CallPackageName", this.callPackageName);
        intent.putExtra("appPackageName", this.appPackageName);
        intent.putExtra("appSign", this.appSign);
        if (type.equals("phone")) {
            intent.putExtra("uName", this.account);
        }
        startActivityForResult(intent, 9);
    }

    public static PsLoginPasswordTask setLoginTask(PsLoginActivity psLoginActivity, PsLoginPasswordTask task) {
        psLoginActivity.loginTask = task;
        return task;
    }

    /**
     * The delay thread is started only when CustomToast reports that it is showing.
     */
    private void showToast(View invokeView, int msg) {
        int layoutResId = AccountUtils.getResourceId(this, "layout", "custom_toast_layout");
        CustomToast customToast = new CustomToast(this, invokeView, layoutResId, msg);
        if (customToast.isShowing()) {
            new Thread(new PsLoginDelayRunnable(this, customToast)).start();
        }
    }

    /**
     * Sets the static callback that the next finishWithInfo or back press on any instance reports
     * to.
     */
    public static void setStInfoListener(OnSTInfoListener thirdLoginListener) {
        stInfoListener = thirdLoginListener;
    }

    /**
     * Allows at most one third-party task per activity: a call made while thirdLoginTask is set is
     * ignored until the field is reset to null.
     */
    private void startThirdLogin(String appkey, String accessToken, String thirdName) {
        if (this.thirdLoginTask == null) {
            this.thirdLoginTask = new PsLoginThirdPartyTask(this, appkey, accessToken, thirdName);
            this.thirdLoginTask.execute(new Void[0]);
        }
    }

    /**
     * Common exit for login outcomes. The reported string is the ticket on success and the error
     * code otherwise. The listener is notified first. When the running package matches the fixed
     * name, the result is also packed for the authenticator, and ret rather than info.isSuccess()
     * chooses between OK with account, type and token, or cancel with no extras. The account info
     * screen opens only when no listener was set, ret is true, the package matches and the request
     * id is empty.
     */
    public void finishWithInfo(boolean ret, STInfo info) {
        String stInfo;
        if (info.isSuccess()) {
            stInfo = info.getSt();
        } else {
            stInfo = info.getErrorCode();
        }
        if (stInfoListener != null) {
            stInfoListener.onFinished(info);
        }
        AppLog.log("PsLoginActivity", "show account info apk:  " + "com.lenovo.lsf.user".equals(getPackageName()));
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(this.email)) {
                this.email = AccountNameResolver.resolveAccountName(this);
            }
            if (ret) {
                // When an account matches the email, its stored name is used; otherwise the email
                // itself is used. An empty email is first resolved through AccountNameResolver.
                Account account = LenovoUserAuth.findAccount(this, this.email);
                intent.putExtra("authAccount", account != null ? account.name : this.email);
                intent.putExtra("accountType", BitmapUtils.getAccountType(this));
                intent.putExtra("authtoken", stInfo);
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_OK, intent);
            } else {
                setAccountAuthenticatorResult(intent.getExtras());
                setResult(RESULT_CANCELED, intent);
            }
        }
        AppLog.log("PsLoginActivity", "show account info callbackinfo == null :  " + (stInfoListener == null));
        AppLog.log("PsLoginActivity", "show account info ret :  " + ret + "   rid: " + TextUtils.isEmpty(requestId));
        if (stInfoListener == null && ret && "com.lenovo.lsf.user".equals(getPackageName()) && TextUtils.isEmpty(requestId)) {
            startAccountInfo();
            AppLog.log("PsLoginActivity", "start account info");
        }
        stInfoListener = null;
        finish();
    }
}
