/*
 * Offers the phone-style and mail-style identity rows for an account and starts a CheckImgCodeTask
 * for the row that is tapped. Whether "current_account" contains "@" decides which row shows it;
 * the other row shows "subUname" or is hidden when that extra is absent. A tap stores the row's
 * text in account, sets isSubuser, and passes either currentAccount or subUname to the task.
 * Helper classes reach the private state through the static accessors. openSecondStep starts
 * IdAuthActivtySecond with request code 1, and an OK result there closes this screen with OK.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.BindHelper;

public class IdAuthActivty extends BaseActivity implements View.OnClickListener {
    /**
     * At most one check runs at a time; startVerifyTask creates a task only while this field is
     * null.
     */
    private CheckImgCodeTask verifyTask;
    private RelativeLayout safePhoneLayout;
    private RelativeLayout safeMailLayout;
    private BindHelper accountHelper;
    private String account;//对应手机号或者邮箱
    private String currentAccount;
    /**
     * True when the tapped row's task was given subUname rather than currentAccount. It is
     * forwarded to the second step.
     */
    public boolean isSubuser;
    private TextView safePhoneTitle;
    private TextView safeMailTitle;
    private ImageView backButton;
    /**
     * phone and mail are only written by setPhone and setMail and read by their getters; nothing
     * else in this class uses them.
     */
    private String phone;
    private String mail;
    private String subUname;
    /**
     * Starts at 0, so the first click always passes the 500 ms debounce.
     */
    private long lastClickTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. When any child activity returns it, this activity passes OK
        // back to its own caller and closes.
        if (resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AccountUtils.findResourceId(this, "layout", "com_lenovo_lsf_activity_idauth"));
        this.currentAccount = getIntent().getStringExtra("current_account");
        this.subUname = getIntent().getStringExtra("subUname");
        // Without the account extra, the screen closes before any view or helper is set up.
        // onDestroy stays safe because verifyTask is still null, so accountHelper is never
        // touched.
        if (this.currentAccount == null) {
            finish();
            return;
        }
        this.safePhoneLayout = ((RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "rl_info_safephone")));
        this.safeMailLayout = ((RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "rl_info_safemail")));
        this.safePhoneLayout.setOnClickListener(this);
        this.safeMailLayout.setOnClickListener(this);
        this.safePhoneTitle = ((TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_safephone_title")));
        this.safeMailTitle = ((TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_safemail_title")));
        this.backButton = ((ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_back")));
        this.backButton.setOnClickListener(this);
        this.accountHelper = new BindHelper(this);
        // An account containing "@" goes in the mail row, and subUname fills the phone row or the
        // phone row is hidden. Otherwise the roles are swapped.
        if (this.currentAccount.contains("@")) {
            if (this.subUname != null) {
                this.safeMailTitle.setText(this.currentAccount);
                this.safePhoneTitle.setText(this.subUname);
            } else {
                this.safeMailTitle.setText(this.currentAccount);
                this.safePhoneLayout.setVisibility(View.GONE);
            }
        } else {
            if (this.subUname != null) {
                this.safePhoneTitle.setText(this.currentAccount);
                this.safeMailTitle.setText(this.subUname);
            } else {
                this.safePhoneTitle.setText(this.currentAccount);
                this.safeMailLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        boolean print = false;
        // Clicks less than 500 ms after the last accepted one are dropped, as is any click while
        // the activity is finishing.
        if (Math.abs(currentTime - lastClickTime) >= 500) {
            lastClickTime = currentTime;
        } else {
            print = true;
        }
        if (print || isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == AccountUtils.findResourceId(this, "id", "iv_back")) {
            finish();
        } else if (id == AccountUtils.findResourceId(this, "id",
                "rl_info_safephone")) {
            if (!AccountUtils.isNetworkAvailable(IdAuthActivty.this)) {
                AccountUtils.showNetworkFailure(IdAuthActivty.this);
                return;
            }
            this.account = this.safePhoneTitle.getText().toString().trim();
            if (this.currentAccount.contains("@")) {
                this.isSubuser = true;
                startVerifyTask(subUname);
            } else {
                this.isSubuser = false;
                startVerifyTask(this.currentAccount);
            }
        } else if (id == AccountUtils.findResourceId(this, "id", "rl_info_safemail")) {
            if (!AccountUtils.isNetworkAvailable(IdAuthActivty.this)) {
                AccountUtils.showNetworkFailure(IdAuthActivty.this);
                return;
            }
            this.account = this.safeMailTitle.getText().toString().trim();
            if (this.currentAccount.contains("@")) {
                this.isSubuser = false;
                startVerifyTask(this.currentAccount);
            } else {
                this.isSubuser = true;
                startVerifyTask(subUname);
            }
        }
    }

    /**
     * Ignored while a task is still held, so repeated taps do not start parallel checks.
     */
    private void startVerifyTask(String account) {
        if (this.verifyTask == null) {
            this.verifyTask = new CheckImgCodeTask(this, null);
            this.verifyTask.execute(new String[]{account});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.verifyTask != null) {
            this.verifyTask.cancel(true);
            this.verifyTask = null;
            // The loading indicator is hidden only when a task was still held at destroy time.
            this.accountHelper.hideLoading();
        }
    }

    public static String getCurrentAccount(IdAuthActivty activty) {
        return activty.currentAccount;
    }

    public static String getPhone(IdAuthActivty activty) {
        return activty.phone;
    }

    public static String getMail(IdAuthActivty activty) {
        return activty.mail;
    }

    public static BindHelper getAccountHelper(IdAuthActivty activty) {
        return activty.accountHelper;
    }

    // Opens the second verification step; its result is handled in onActivityResult.
    public static void openSecondStep(IdAuthActivty activty) {
        Intent intent = new Intent(activty, IdAuthActivtySecond.class);
        intent.putExtra("current_account", activty.currentAccount);
        intent.putExtra("subUname", activty.subUname);
        intent.putExtra("isSubuser", activty.isSubuser);
        intent.putExtra("account", activty.account);
        activty.startActivityForResult(intent, 1);
    }

    public static String setPhone(IdAuthActivty activty, String phone) {
        activty.phone = phone;
        return phone;
    }

    public static String setMail(IdAuthActivty activty, String mail) {
        activty.mail = mail;
        return mail;
    }

    public static void startVerifyTask(IdAuthActivty activty, String account) {
        activty.startVerifyTask(account);
    }

    /**
     * Clearing the field with null lets the next row tap start a new check. The stored value is
     * returned.
     */
    public static CheckImgCodeTask setVerifyTask(IdAuthActivty activty, CheckImgCodeTask task) {
        activty.verifyTask = task;
        return task;
    }
}
