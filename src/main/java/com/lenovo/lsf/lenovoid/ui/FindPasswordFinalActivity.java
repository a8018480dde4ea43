/*
 * Collects a new password twice, checks it on the device against a chain of format rules, and then
 * starts a FindPasswordVerifyTask. onCreate reads the reset context from the intent (account, rid,
 * captcha, optional prefilled password, package name, binding flag), binds the views, and attaches
 * the text watchers, focus listeners and key listeners. The two background tasks are each held in
 * a field, so a new one starts only while its field is null. setSubmitTask or setRequestTask can
 * clear a field from outside, and onDestroy cancels and clears both.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AccountUtils;

/**
 * Last step of the password reset: the user types the new password twice, it is checked locally,
 * and then a FindPasswordVerifyTask is started. The static accessors and setters give the helper
 * classes access to the private fields; each setter returns the value it stored.
 */
public class FindPasswordFinalActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout passwordLayout;
    private ImageView backButton;
    private ImageView logoView;
    private ImageView passwordToggle;
    private Button submitButton;
    private EditText passwordInput;
    private EditText confirmInput;
    private Dialog progressDialog;
    /**
     * Created only in startRequestTask; it is cleared through setRequestTask or in onDestroy.
     */
    private FindPasswordLoginTask requestTask;
    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout confirmLayout;
    /**
     * Both visibility flags start false, which matches the masked PasswordTransformationMethod
     * that onCreate sets on each field.
     */
    private boolean confirmVisible;
    private boolean passwordVisible;
    private ImageView confirmToggle;
    /**
     * currentAccount, captcha and rid come straight from the intent extras and reach the tasks
     * only through the static getters below.
     */
    private String currentAccount;
    private String captcha;
    private String rid;
    /**
     * Starts at 0, so the first click always passes the one-second check in onClick.
     */
    private long lastClickTime;
    /**
     * Stays null until setAccount is called; nothing in this class assigns it otherwise.
     */
    private String account;
    /**
     * Optional prefill from the "pwd" extra; when it is non-null, onCreate copies it into both
     * fields.
     */
    private String password;
    private String appPackageName;
    private FindPasswordVerifyTask submitTask;
    private boolean binding;

    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();

        // Debounce: a click is accepted only if at least 1000 ms have passed since the last
        // accepted one. For example, clicks at 5000, 5600 and 6000 ms: 5000 is accepted, 5600 is
        // ignored (600 ms gap), and 6000 is accepted because a rejected click does not update
        // lastClickTime.
        if (Math.abs(currentTimeMillis - this.lastClickTime) >= 1000L) {
            this.lastClickTime = currentTimeMillis;
        } else {
            return;
        }
        // Every view id is resolved by resource name on each click, so the layout must define
        // these names.
        int id = v.getId();
        if (id == AccountUtils.findResourceId(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (id == AccountUtils.findResourceId(this, "id", "bt_common_button")) {
            String password = this.passwordInput.getText().toString();

            boolean print = false;
            // Both fields must hold the same text, and it must not be empty; otherwise the generic
            // password error dialog is shown.
            print = (password.equals(this.confirmInput.getText().toString())) && (password != "") && (password.length() != 0);
            if (!print) {
                AccountUtils.showDialog(this, getResourceId("erro_password"));
                return;
            }
            // The network check comes after the match check but before the format rules, so with
            // no network the user sees the network message rather than a rule message.
            if (!AccountUtils.isNetworkAvailable(this)) {
                AccountUtils.showNetworkFailure(this);
                return;
            }

            // Rejects any leading or trailing whitespace; for example, " Abc12345" fails here.
            if (AccountUtils.matchesRegex(this.passwordInput.getText().toString(), "(^\\s+.*)|(.*\\s+$)")) {
                AccountUtils.showStringDialog(this, "check_password_space_first_last");
                return;
            }

            // Rejects any character above code point 0xff, such as a CJK character.
            if (AccountUtils.matchesRegex(this.passwordInput.getText().toString(), "^.*[^\\x00-\\xff].*$")) {
                AccountUtils.showStringDialog(this, "check_password_special");
                return;
            }

            // Rejects any character outside letters, digits, whitespace and the listed
            // punctuation. It shares the message key with the previous check.
            if (AccountUtils.matchesRegex(this.passwordInput.getText().toString(), "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$")) {
                AccountUtils.showStringDialog(this, "check_password_special");
                return;
            }

            // Rejects the same character three or more times in a row; for example, "Xaaa1234"
            // fails on "aaa", while "Xaa11234" passes this check.
            if (AccountUtils.matchesRegex(this.passwordInput.getText().toString(), "^.*(.)\\1{2,}.*$")) {
                AccountUtils.showStringDialog(this, "check_password_repeat");
                return;
            }

            // Requires 8 to 20 characters from the allowed set. The lookaheads reject strings made
            // only of letters, only of upper case and digits, only of upper case and symbols, only
            // of lower case and digits, only of lower case and symbols, or only of digits and
            // symbols. In effect, three of the four classes must appear: "Abcdefg1" passes and
            // "abcdefg1" fails. Whitespace counts as a symbol.
            if (!AccountUtils.matchesRegex(this.passwordInput.getText().toString(), "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$")) {
                AccountUtils.showStringDialog(this, "check_password_rules");
                return;
            }
            // A second tap while the task is still held does nothing; the field must be cleared
            // through setSubmitTask before another submit can start.
            if (this.submitTask == null) {
                this.submitTask = new FindPasswordVerifyTask(this, null);
                this.submitTask.execute(new Void[0]);
            }
        } else if (id == AccountUtils.findResourceId(this, "id", "iv_common_img")) {
            // HideReturnsTransformationMethod shows the text in clear, while
            // PasswordTransformationMethod masks it. The icon swaps with the state, and the cursor
            // is put back at the end so typing continues after the existing text.
            if (this.passwordVisible) {
                this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.passwordToggle.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
                this.passwordVisible = false;
            } else {
                this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.passwordToggle.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_invisible_icon_selector"));
                this.passwordVisible = true;
            }
            this.passwordInput.setSelection(this.passwordInput.getText().length());
        } else if (id == AccountUtils.findResourceId(this, "id", "iv_common_img_confirm")) {
            if (this.confirmVisible) {
                this.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.confirmToggle.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
                this.confirmVisible = false;
            } else {
                this.confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.confirmToggle.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_invisible_icon_selector"));
                this.confirmVisible = true;
            }
            this.confirmInput.setSelection(this.confirmInput.getText().length());
        }
    }

    /**
     * Intent extras are read before any view is touched, because the prefill below depends on the
     * "pwd" extra.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountUtils.getResourceId(this, "layout", "common_layout"));
        this.currentAccount = getIntent().getStringExtra("current_account");
        this.rid = getIntent().getStringExtra("rid");
        this.captcha = getIntent().getStringExtra("captcha");
        this.password = getIntent().getStringExtra("pwd");
        this.appPackageName = getIntent().getStringExtra("appPackageName");
        this.binding = getIntent().getBooleanExtra("isBinding", false);
        this.titleView = ((TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_title")));
        this.subtitleView = ((TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_subtitle")));
        this.backButton = ((ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_back")));
        this.backButton.setOnClickListener(this);
        this.logoView = ((ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_lenovo_logo")));
        this.logoView.setVisibility(View.VISIBLE);
        this.passwordToggle = ((ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_common_img")));
        this.passwordToggle.setVisibility(View.VISIBLE);
        this.passwordToggle.setOnClickListener(this);
        this.passwordInput = ((EditText) findViewById(AccountUtils.findResourceId(this, "id", "et_common_input")));
        this.submitButton = ((Button) findViewById(AccountUtils.findResourceId(this, "id", "bt_common_button")));
        this.submitButton.setOnClickListener(this);
        this.titleView.setText(getResourceId("reset_password"));
        this.subtitleView.setText(getResourceId("findpwd_subtitle3"));
        this.subtitleView.setVisibility(View.VISIBLE);
        this.passwordInput.setHint(getResourceId("login_psw"));
        this.submitButton.setText(getResourceId("string_ok_and_login"));
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Limits typing to 20 characters, which is the same upper bound the length rule in onClick
        // enforces.
        this.passwordInput.setFilters(new InputFilter[]{new android.text.InputFilter.LengthFilter(20)});
        this.progressDialog = new ProgressDialog(this);
        this.passwordLayout = ((RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "rl_common_rl")));
        this.confirmInput = ((EditText) findViewById(AccountUtils.findResourceId(this, "id", "et_common_input_confirm")));
        this.confirmInput.setHint(getResourceId("sure_password"));
        this.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.confirmInput.setFilters(new InputFilter[]{new android.text.InputFilter.LengthFilter(20)});
        this.confirmToggle = ((ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_common_img_confirm")));
        this.confirmToggle.setVisibility(View.VISIBLE);
        this.confirmToggle.setOnClickListener(this);
        this.passwordToggle.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
        this.confirmToggle.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "password_visible_icon_selector"));
        this.confirmLayout = ((RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "rl_common_rl_confirm")));
        this.confirmLayout.setVisibility(View.VISIBLE);

        // With a prefilled password, both fields are filled and the button is enabled and restyled
        // at once. Without one, a runnable is posted 500 ms later. The text watchers are added
        // only after this block, so setText here does not trigger them.
        if (this.password != null) {
            this.passwordInput.setText(this.password);
            this.passwordInput.setSelection(this.password.length());
            this.confirmInput.setText(this.password);
            this.confirmInput.setSelection(this.password.length());
            this.submitButton.setEnabled(true);
            this.submitButton.setSelected(true);
            this.submitButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            this.passwordInput.postDelayed(new FindPasswordFinalFocusRunnable(this), 500L);
        }
        this.passwordInput.addTextChangedListener(new FindPasswordConfirmTextWatcher(this));
        this.confirmInput.addTextChangedListener(new FindPasswordConfirmTextWatcher(this));

        this.passwordLayout.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "edite_background"));
        this.confirmLayout.setBackgroundResource(AccountUtils.getResourceId(this, "drawable", "edite_background"));

        this.passwordInput.setOnFocusChangeListener(new FindPasswordFinalPasswordFocusListener(this));
        this.confirmInput.setOnFocusChangeListener(new FindPasswordFinalFocusListener(this));
        this.passwordInput.setOnKeyListener(new FindPasswordFinalKeyListener(this));
        this.confirmInput.setOnKeyListener(new FindPasswordFinalSecondKeyListener(this));

        // Sets explicit key and D-pad focus order: back, then password, then confirm, then button,
        // with right moving from each field to its visibility toggle.
        this.backButton.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "et_common_input"));
        this.passwordInput.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "et_common_input_confirm"));
        this.passwordInput.setNextFocusRightId(AccountUtils.findResourceId(this, "id", "iv_common_img"));
        this.passwordToggle.setNextFocusLeftId(AccountUtils.findResourceId(this, "id", "et_common_input"));
        this.passwordToggle.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "et_common_input_confirm"));
        this.confirmInput.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "bt_common_button"));
        this.confirmInput.setNextFocusRightId(AccountUtils.findResourceId(this, "id", "iv_common_img_confirm"));
        this.confirmToggle.setNextFocusLeftId(AccountUtils.findResourceId(this, "id", "et_common_input_confirm"));
        this.confirmToggle.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "bt_common_button"));
        this.submitButton.setNextFocusUpId(AccountUtils.findResourceId(this, "id", "et_common_input_confirm"));
        this.confirmInput.setNextFocusUpId(AccountUtils.findResourceId(this, "id", "et_common_input"));
        this.passwordInput.setNextFocusUpId(AccountUtils.findResourceId(this, "id", "iv_back"));
        this.confirmToggle.setNextFocusUpId(AccountUtils.findResourceId(this, "id", "et_common_input"));
    }

    /**
     * Cancels each held task with interruption allowed and clears the field.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.submitTask != null) {
            this.submitTask.cancel(true);
            this.submitTask = null;
        }
        if (this.requestTask != null) {
            this.requestTask.cancel(true);
            this.requestTask = null;
        }
    }

    /**
     * Prepends "com_lenovo_lsf_" and looks up a string resource; for example, "reset_password"
     * resolves "com_lenovo_lsf_reset_password".
     */
    public int getResourceId(String key) {
        return AccountUtils.findResourceId(this, "string", "com_lenovo_lsf_" + key);
    }

    public static EditText getPasswordInput(FindPasswordFinalActivity activity) {
        return activity.passwordInput;
    }

    public static EditText getConfirmInput(FindPasswordFinalActivity activity) {
        return activity.confirmInput;
    }

    public static Dialog getProgressDialog(FindPasswordFinalActivity activity) {
        return activity.progressDialog;
    }

    public static boolean isBinding(FindPasswordFinalActivity activity) {
        return activity.binding;
    }

    // Starts the request task unless one is already running.
    public static void startRequestTask(FindPasswordFinalActivity activity) {
        if (activity.requestTask == null) {
            activity.requestTask = new FindPasswordLoginTask(activity, null);
            activity.requestTask.execute(new Void[0]);
        }
    }

    public static String getRid(FindPasswordFinalActivity activity) {
        return activity.rid;
    }

    public static String getAppPackageName(FindPasswordFinalActivity activity) {
        return activity.appPackageName;
    }

    public static Button getSubmitButton(FindPasswordFinalActivity activity) {
        return activity.submitButton;
    }

    public static RelativeLayout getPasswordLayout(FindPasswordFinalActivity activity) {
        return activity.passwordLayout;
    }

    public static RelativeLayout getConfirmLayout(FindPasswordFinalActivity activity) {
        return activity.confirmLayout;
    }

    public static String getAccount(FindPasswordFinalActivity activity) {
        return activity.account;
    }

    public static String getCurrentAccount(FindPasswordFinalActivity activity) {
        return activity.currentAccount;
    }

    public static String getCaptcha(FindPasswordFinalActivity activity) {
        return activity.captcha;
    }

    /**
     * Passing null here lets the next valid submit in onClick start a fresh verify task. The
     * stored value is returned for use in a chained assignment.
     */
    public static FindPasswordVerifyTask setSubmitTask(FindPasswordFinalActivity activity, FindPasswordVerifyTask task) {
        activity.submitTask = task;
        return task;
    }

    /**
     * Passing null lets startRequestTask create a new task on its next call.
     */
    public static FindPasswordLoginTask setRequestTask(FindPasswordFinalActivity activity, FindPasswordLoginTask task) {
        activity.requestTask = task;
        return task;
    }

    /**
     * The only place account is assigned. Like the other setters, it returns the value it stored.
     */
    public static String setAccount(FindPasswordFinalActivity activity, String account) {
        activity.account = account;
        return account;
    }

    /**
     * Static wrapper so helper classes can show a dialog by resource id with this activity as the
     * context.
     */
    public static void showDialog(FindPasswordFinalActivity activity, int resId) {
        AccountUtils.showDialog(activity, resId);
    }
}
