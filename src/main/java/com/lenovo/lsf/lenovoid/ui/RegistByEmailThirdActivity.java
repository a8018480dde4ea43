/*
 * Runs the final step of email registration. The user types a password twice, the input is checked
 * against length and character rules, and a RegisterTask is started for the account and code
 * handed over by the previous screen. onCreate reads account, captcha, rid, appPackageName and pwd
 * from the Intent and binds the views. When pwd is present, onCreate prefills both fields and
 * enables the next button. onClick debounces taps, toggles each field between hidden and visible
 * text, and runs the password checks in a fixed order so that the first failing rule picks the
 * dialog. Static getters and setRegistTask expose private fields to the task, listeners and
 * watchers created here.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;
import unnamed.CloseAllReceiver;
import unnamed.CryptoUtil;

public class RegistByEmailThirdActivity extends BaseActivity implements View.OnClickListener {

    private String account;
    private String captcha;

    private ImageButton backButton;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private RelativeLayout passwordLayout;
    private RelativeLayout confirmLayout;
    private Button showPasswordButton;
    private Button showConfirmButton;
    private Button nextButton;
    private CloseAllReceiver closeReceiver;
    /**
     * Registration in flight; while non-null, further taps on next start nothing, until
     * setRegistTask replaces it or onDestroy cancels it.
     */
    private RegisterTask registTask;
    private long lastClickTime;
    private String packageName;
    private String requestId;
    private String password;
    /**
     * Tracks whether each field currently shows plain text; both start false, so the fields start
     * hidden.
     */
    private boolean passwordVisible;
    private boolean confirmVisible;

    // Static accessors for the activity's state
    public static EditText getPasswordEdit(RegistByEmailThirdActivity activity) {
        return activity.passwordEdit;
    }

    public static EditText getConfirmEdit(RegistByEmailThirdActivity activity) {
        return activity.confirmEdit;
    }

    public static Button getNextButton(RegistByEmailThirdActivity activity) {
        return activity.nextButton;
    }

    public static String getAccount(RegistByEmailThirdActivity activity) {
        return activity.account;
    }

    public static String getCaptcha(RegistByEmailThirdActivity activity) {
        return activity.captcha;
    }

    public static String getRequestId(RegistByEmailThirdActivity activity) {
        return activity.requestId;
    }

    public static String getAppPackageName(RegistByEmailThirdActivity activity) {
        return activity.packageName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK with data under request code 1000 passes st and ttl up with ret true and
        // closes this screen, which hands the result to the previous screen's 10020 case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1000:
                if (data != null) {
                    String st = data.getStringExtra("st");
                    String ttl = data.getStringExtra("ttl");
                    Intent retD = new Intent();
                    retD.putExtra("ret", true);
                    retD.putExtra("st", st);
                    retD.putExtra("ttl", ttl);
                    setResult(RESULT_OK, retD);
                    finish();
                }
                break;
            default:
            }

        }
    }

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        // Taps less than 500 ms after the last accepted one are ignored, e.g. a double tap 200 ms
        // apart on next starts at most one check.
        boolean fastClick = Math.abs(currentTime - lastClickTime) < 500 ? true : false;
        if (!fastClick) {
            lastClickTime = currentTime;
        }

        if (fastClick || isFinishing()) {
            return;
        }

        int id = v.getId();
        if (id == AccountUtils.findResourceId(this, "id", "base_title_imb")) {
            onBackPressed();
        } else if (id == AccountUtils.findResourceId(this, "id", "bt_login_next_or_login")) {
            String passwordStr = passwordEdit.getText().toString();
            String confirmPasswordStr = confirmEdit.getText().toString();
            // Both entries must be equal and non-empty; two empty fields are equal but still fail
            // on the length test and show erro_password.
            boolean samePassword = passwordStr.equals(confirmPasswordStr) && passwordStr != ""
                    && passwordStr.length() != 0;
            if (!samePassword) {
                AccountUtils.showDialog(RegistByEmailThirdActivity.this,
                        AccountUtils.getResourceId(RegistByEmailThirdActivity.this, "string",
                                "erro_password"));
            } else {
                boolean res = AccountUtils.isNetworkAvailable(this);
                if (!res) {
                    AccountUtils.showNetworkFailure(this);
                } else {
                    // Rejects a password that starts or ends with whitespace, e.g. " abc12345".
                    if (AccountUtils.matchesRegex(passwordEdit.getText().toString(), "(^\\s+.*)|(.*\\s+$)")) {
                        AccountUtils.showStringDialog(this, "check_password_space_first_last");
                    } else if (AccountUtils.matchesRegex(passwordEdit.getText().toString(),
                            "^.*[^\\x00-\\xff].*$")) {
                        // Reached when any character lies outside the single-byte range of the
                        // pattern above, e.g. any CJK character.
                        AccountUtils.showStringDialog(this, "check_password_special");
                    } else if (AccountUtils.matchesRegex(passwordEdit.getText().toString(),
                            "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$")) {
                        // Reached when any character is not a letter, digit, whitespace or one of
                        // the listed punctuation marks.
                        AccountUtils.showStringDialog(this, "check_password_special");
                    } else if (AccountUtils.matchesRegex(passwordEdit.getText().toString(),
                            "^.*(.)\\1{2,}.*$")) {
                        // Rejects any character repeated three or more times in a row, e.g. "aaa"
                        // or "111"; two in a row passes.
                        AccountUtils.showStringDialog(this, "check_password_repeat");
                    } else if (!AccountUtils.matchesRegex(passwordEdit.getText().toString(),
                            "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$")) {
                        // Requires 8 to 20 allowed characters, and the lookaheads reject every
                        // password drawn from two or fewer of upper case, lower case, digits and
                        // symbols (whitespace counts as a symbol), so at least three classes are
                        // needed; "abcD1234" passes, while "abcd1234" and "ABCD!@#$" fail.
                        AccountUtils.showStringDialog(this, "check_password_rules");
                    } else {
                        // Reached only after every rule passes and the network is up.
                        if (registTask == null) {
                            registTask = new RegisterTask(this);
                            registTask.execute();
                        }
                    }
                }
            }
        } else if (id == AccountUtils.findResourceId(this, "id", "b_showPW")) {
            if (passwordVisible) {
                // Hides the text again by restoring a class-text password input type.
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setTypeface(passwordEdit.getTypeface());
                showPasswordButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                        "password_visible_icon_selector"));
                passwordVisible = false;

            } else {
                // Shows the text in plain form by switching to the visible-password variation.
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEdit.setTypeface(passwordEdit.getTypeface());
                showPasswordButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                        "password_invisible_icon_selector"));
                passwordVisible = true;
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            passwordEdit.setSelection(passwordEdit.getText().length());

        } else if (id == AccountUtils.findResourceId(this, "id", "b_showPW_again")) {
            if (confirmVisible) {
                confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmEdit.setTypeface(confirmEdit.getTypeface());
                showConfirmButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                        "password_visible_icon_selector"));
                confirmVisible = false;
            } else {
                confirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmEdit.setTypeface(confirmEdit.getTypeface());
                showConfirmButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                        "password_invisible_icon_selector"));
                confirmVisible = true;
            }
            confirmEdit.setSelection(confirmEdit.getText().length());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountUtils.getResourceId(this, "layout",
                "activity_setting_password_layout"));

        // captcha holds the ticket that the code screen verified; pwd is present only when that
        // screen got one back from a 140 result.
        account = getIntent().getStringExtra("account");
        captcha = getIntent().getStringExtra("captcha");
        requestId = getIntent().getStringExtra("rid");
        packageName = getIntent().getStringExtra("appPackageName");
        password = getIntent().getStringExtra("pwd");

        backButton = (ImageButton) findViewById(AccountUtils.findResourceId(this, "id",
                "base_title_imb"));
        backButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(AccountUtils.findResourceId(this, "id",
                "et_password"));
        confirmEdit = (EditText) findViewById(AccountUtils.findResourceId(this, "id",
                "et_password_agian"));
        showPasswordButton = (Button) findViewById(AccountUtils.findResourceId(this, "id",
                "b_showPW"));
        showConfirmButton = (Button) findViewById(AccountUtils.findResourceId(this, "id",
                "b_showPW_again"));
        showPasswordButton.setOnClickListener(this);
        showConfirmButton.setOnClickListener(this);
        showPasswordButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        showConfirmButton.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                "password_visible_icon_selector"));
        passwordLayout = (RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id",
                "re_password"));
        confirmLayout = (RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id",
                "re_password_agian"));
        nextButton = (Button) findViewById(AccountUtils.findResourceId(this, "id",
                "bt_login_next_or_login"));
        nextButton.setOnClickListener(this);

        // Each field gets its own focus listener tied to its surrounding layout, which starts with
        // the edite_background drawable.
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this, passwordEdit,
                passwordLayout));
        confirmEdit.setOnFocusChangeListener(new PasswordFocusListener(this, confirmEdit,
                confirmLayout));
        passwordLayout.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                "edite_background"));
        confirmLayout.setBackgroundResource(AccountUtils.getResourceId(this, "drawable",
                "edite_background"));
        passwordEdit.setOnKeyListener(new RegistByEmailThirdKeyListener(this));
        confirmEdit.setOnKeyListener(new RegistByEmailThirdConfirmKeyListener(this));
        // With a known password, both fields are filled, the cursor is placed at the end of each,
        // and next is enabled and selected with white text at once.
        if (password != null) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
            confirmEdit.setText(password);
            confirmEdit.setSelection(password.length());
            nextButton.setEnabled(true);
            nextButton.setSelected(true);
            nextButton.setTextColor(Color.parseColor("#ffffff"));
        }else{
            // With no password, a runnable is posted on passwordEdit to run after 500 ms.
            passwordEdit.postDelayed(new RegistByEmailFocusRunnable(this), 500);
        }
        
        passwordEdit.addTextChangedListener(new RegistByEmailThirdWatcherA(this));
        confirmEdit.addTextChangedListener(new RegistByEmailThirdWatcherB(this));
        // Pressing down from the back button moves focus to the first password field.
        backButton.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "et_password"));
    }

    @Override
    public void onDestroy() {
        // Cancelling with true also interrupts a running registration before the screen is
        // destroyed.
        if (registTask != null) {
            registTask.cancel(true);
            registTask = null;
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the close-all receiver at most once per instance, not exported; onDestroy
        // unregisters it.
        if (closeReceiver == null) {
            closeReceiver = new CloseAllReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            this.registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Lets other code replace or clear registTask, which re-enables starting a new registration
     * from onClick, and returns the value set.
     */
    public static RegisterTask setRegistTask(RegistByEmailThirdActivity activity, RegisterTask registTask) {
        activity.registTask = registTask;
        return registTask;
    }

    /**
     * Flag 0 shows a progress dialog with the string resource named key, flag 1 dismisses it, and
     * any other flag is ignored.
     */
    public static void showResult(RegistByEmailThirdActivity activity, int flag, String key) {
        switch (flag) {
        case 0:
            CryptoUtil.showProgressDialog(activity, AccountUtils.getResourceId(activity, "string", key));
            break;
        case 1:
            CryptoUtil.dismissProgressDialog();
            break;
        default:
            break;
        }
    }
}
