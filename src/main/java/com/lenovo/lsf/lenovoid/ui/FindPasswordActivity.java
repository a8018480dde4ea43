/*
 * Collects the account name for a password reset, checks its format, and hands it to
 * IncludeAreaCodeActivity with request code 1. onCreate reads the account, rid, package name and
 * binding flag from the launching intent, wires the views, and picks the hint and input type from
 * the login config. onClick checks the format that the current hint implies before forwarding.
 * onActivityResult closes this screen when the next screen returns result 2, or passes result 8
 * and its intent back to this screen's caller. Static getters expose the input field, clear icon,
 * button and root layout to code that holds an instance.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.BindHelper;
import unnamed.IdSdkConfig;
import unnamed.AppLog;
import unnamed.LoginConfig;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView clearView;
    private EditText inputView;
    private Button confirmButton;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView backView;
    private String accountName;
    private String rid;
    private LoginConfig accountConfig;
    private String appPackageName;
    /**
     * Sent on unchanged to the next screen, and also used in onCreate to choose the hint when the
     * app runs overseas.
     */
    private boolean isBinding;
    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click always
     * passes the one-second check.
     */
    private long lastClickTime;

    private ImageView logoView;

    private TextView subtitleView;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        AppLog.debug("FindPasswordActivity", "requestCode:" + requestCode
                + "--resultCode:" + resultCode);
        // Request code 1 is the launch of IncludeAreaCodeActivity in onClick. Any other result
        // code leaves this screen open.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        } else if (requestCode == 1 && resultCode == 8) {
            setResult(8, intent);
            finish();
        }

        // Runs for every result, including the two cases that have just called finish.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {

        // Ignore clicks that follow the previous one within a second
        long now = System.currentTimeMillis();
        // One throttle covers all three clickable views, back included. Math.abs also blocks a
        // click if the clock has moved back by less than a second. For example, with last = 10000
        // and now = 10600 the gap is 600, so the click is dropped and lastClickTime keeps 10000.
        if (Math.abs(now - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = now;

        if (v.getId() == AccountUtils.findResourceId(this, "id",
                "bt_common_button")) {
            accountName = inputView.getText().toString().trim();
            // The hint set in onCreate decides which check applies, so the hint text is compared
            // with the resource strings. A hint change in onCreate therefore also changes
            // validation here.
            String hint = inputView.getHint().toString().trim();
            // Checking the network before the format means that, while offline, no format error is
            // ever shown.
            if (!AccountUtils.isNetworkAvailable(this)) {
                AccountUtils.showNetworkFailure(this);
                return;
            }
            if (hint.equals(getString(AccountUtils.getResourceId(this, "string",
                    "login_common_et_hint_email")))) {
                if (!AccountUtils.isValidEmail(accountName)) {
                    AccountUtils.showEmailFormatError(this);
                    return;
                }
            } else if (hint.equals(getString(AccountUtils.getResourceId(this, "string",
                    "login_common_et_hint_phone")))) {
                if (!AccountUtils.isValidUserId(accountName)) {
                    AccountUtils.showPhoneError(this);
                    return;
                }
            } else {
                // With the generic account hint, a "@" chooses the email check and anything else
                // the user-id check. Both failures show the same message.
                if (accountName.contains("@")) {
                    if (!AccountUtils.isValidEmail(accountName)) {
                        AccountUtils.showErrorMessage(this, "lenovouser_login_error7");
                        return;
                    }
                } else {
                    if (!AccountUtils.isValidUserId(accountName)) {
                        AccountUtils.showErrorMessage(this, "lenovouser_login_error7");
                        return;
                    }
                }
            }

            // Request code 1 must match the check in onActivityResult. fromFindPwd marks the
            // launch as part of the reset flow.
            Intent intent = new Intent(this, IncludeAreaCodeActivity.class);
            intent.putExtra("current_account", accountName);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            intent.putExtra("isBinding", isBinding);
            intent.putExtra("fromFindPwd", true);
            startActivityForResult(intent, 1);
        } else if (v.getId() == AccountUtils.findResourceId(this, "id", "iv_common_img")) {
            // The clear icon empties the field and moves focus back to it.
            inputView.setText("");
            inputView.requestFocus();
        } else if (v.getId() == AccountUtils.findResourceId(this, "id", "iv_back")) {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountUtils.getResourceId(this, "layout", "common_layout"));
        // config is not declared in this class, so it is inherited from BaseActivity.
        accountConfig = config;
        accountName = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        // When true, the block below locks the field, hides the soft keyboard and hides the clear
        // icon.
        boolean disableChange = getIntent().getBooleanExtra(
                "disable_account_change", false);
        isBinding = getIntent().getBooleanExtra("isBinding", false);
        titleView = (TextView) findViewById(AccountUtils.findResourceId(
                this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(AccountUtils.findResourceId(
                this, "id", "tv_subtitle"));
        backView = (ImageView) findViewById(AccountUtils.findResourceId(this, "id",
                "iv_back"));

        logoView = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(AccountUtils
                .findResourceId(this, "id", "rl_common_rl"));
        rootLayout.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "edite_background"));
        inputView = (EditText) findViewById(AccountUtils.findResourceId(
                this, "id", "et_common_input"));
        confirmButton = (Button) findViewById(AccountUtils.findResourceId(
                this, "id", "bt_common_button"));
        confirmButton.setOnClickListener(this);
        clearView = (ImageView) findViewById(AccountUtils.findResourceId(
                this, "id", "iv_common_img"));
        clearView.setOnClickListener(this);
        titleView.setText(AccountUtils.getResourceId(this, "string",
                "reset_password"));
        subtitleView.setText(AccountUtils.getResourceId(this, "string",
                "findpwd_subtitle"));

        clearView.setBackgroundResource(getDrawableId("clear_edittext"));

        inputView.setHint(AccountUtils.getResourceId(this, "string", "string_account_hint"));
        confirmButton.setText(AccountUtils.getResourceId(this, "string", "string_next_step"));
        getResources().getStringArray(AccountUtils.findResourceId(
                this, "array", "emails"));
        if (disableChange) {
            inputView.setEnabled(false);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            clearView.setVisibility(View.INVISIBLE);
        }
        // This runs after the disableChange block, so a prefilled account makes the clear icon
        // visible again even when the field is locked. The cursor is placed after the last
        // character.
        if (accountName != null && !"".equals(accountName)) {
            inputView.setText(accountName);
            inputView.setSelection(accountName.length());
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
            clearView.setVisibility(View.VISIBLE);
            // The focus runnable is posted 500 ms after onCreate, not run at once.
            inputView
                    .postDelayed(new FindPasswordFocusRunnable(this),
                            500);
        } else {
            inputView.postDelayed(new FindPasswordFocusRequester(this), 500);
        }
        // Hint and input type follow the login methods enabled in the config
        if (accountConfig.phoneEnabled && (!IdSdkConfig.isOverseas(this) || !isBinding)) {
            // With phone and email both enabled, the generic hint from above stays and the input
            // type is left unchanged. For example, overseas with isBinding true and phone enabled
            // falls to the else branch and gets the email hint.
            if (!accountConfig.emailEnabled) {
                inputView.setHint(AccountUtils.getResourceId(this, "string", "login_common_et_hint_phone"));
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } else {
            inputView.setHint(AccountUtils.getResourceId(this, "string", "login_common_et_hint_email"));
            inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // With neither method enabled outside overseas, the else branch above has already set the
        // email hint and TYPE_CLASS_TEXT. This step only restores the generic hint, so the text
        // input type stays.
        if (!accountConfig.phoneEnabled && !accountConfig.emailEnabled
                && !IdSdkConfig.isOverseas(this)) {
            inputView.setHint(AccountUtils.getResourceId(this, "string", "string_account_hint"));
        }
        new BindHelper(this);
        // Each listener receives this activity and can reach its views through the static getters
        // below.
        inputView.addTextChangedListener(new FindPasswordTextWatcher(this));
        inputView.setOnKeyListener(new FindPasswordKeyListener(this));
        inputView.setOnFocusChangeListener(new FindPasswordFocusListener(
                this));

        // Sets the D-pad focus path: back goes down to the input, the input goes down to the
        // button or right to the clear icon, and up from the input returns to back.
        backView.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "et_common_input"));

        inputView.setNextFocusDownId(AccountUtils
                .findResourceId(this, "id", "bt_common_button"));
        inputView.setNextFocusRightId(AccountUtils
                .findResourceId(this, "id", "iv_common_img"));

        clearView.setNextFocusLeftId(AccountUtils
                .findResourceId(this, "id", "et_common_input"));
        clearView.setNextFocusDownId(AccountUtils.findResourceId(this, "id",
                "bt_common_button"));

        confirmButton.setNextFocusUpId(AccountUtils
                .findResourceId(this, "id", "et_common_input"));

        inputView.setNextFocusUpId(AccountUtils
                .findResourceId(this, "id", "iv_back"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static accessors hand out the private views to code that holds only an instance.
     */
    public static EditText getEditText(FindPasswordActivity activity) {
        return activity.inputView;
    }

    public static ImageView getClearImage(FindPasswordActivity activity) {
        return activity.clearView;
    }

    public static Button getConfirmButton(FindPasswordActivity activity) {
        return activity.confirmButton;
    }

    public static RelativeLayout getRootLayout(FindPasswordActivity activity) {
        return activity.rootLayout;
    }
}
