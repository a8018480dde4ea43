/*
 * Web-login confirmation screen that keeps the string passed as qrcode_value and offers confirm,
 * cancel and back. Confirm starts a WebLoginTask and cancel starts a LoginTask, each with the
 * current account name. Back reports a failed authentication with an error code to the shared
 * login listener, then closes. A click arriving less than one second after the last accepted click
 * is ignored.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;

import unnamed.AccountUtils;
import unnamed.LoginListenerHolder;
import unnamed.LoginTask;
import unnamed.WebLoginTask;

public class WebLoginConfirmActivity extends BaseActivity implements View.OnClickListener {
    public Button confirmButton;
    public TextView cancelText;
    public TextView backIcon;

    /**
     * Starts at 0, so with a real wall-clock time the first click passes the one-second check.
     */
    public long lastClickTime;
    public String qrCodeValue;

    public static int findStringId(WebLoginConfirmActivity activity, String name) {
        return AccountUtils.findResourceId(activity, "string", name);
    }

    public static int resolveStringId(WebLoginConfirmActivity activity, String name) {
        return AccountUtils.findResourceId(activity, "string", name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        this.qrCodeValue = getIntent().getStringExtra("qrcode_value");
        setContentView(AccountUtils.findResourceId(this, "layout", "activity_weblogin_confirm"));
        this.confirmButton = (Button) findViewById(AccountUtils.findResourceId(this, "id", "btn_weblogin_confirm"));
        this.cancelText = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_weblogin_cancel"));
        this.backIcon = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "iv_qrocde_back"));
        this.confirmButton.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        long currTime = System.currentTimeMillis();//连续点击判断
        // Math.abs also rejects a click when the clock has moved back by less than a second. For
        // example, with clicks at 5000 ms and 5600 ms, the second is ignored and lastClickTime
        // stays 5000.
        if (Math.abs(currTime - this.lastClickTime) < 1000) {
            return;
        }
        this.lastClickTime = currTime;
        int viewId = view.getId();
        String accountName;
        // Resource IDs are resolved by name on each click and compared in turn. A view matching
        // none of them only updates lastClickTime.
        if (viewId == AccountUtils.findResourceId(this, "id", "btn_weblogin_confirm")) {
            accountName = LenovoIDApi.getAccountName(this);
            new WebLoginTask(this, accountName).execute(new Void[0]);
        } else if (viewId == AccountUtils.findResourceId(this, "id", "tv_weblogin_cancel")) {
        	accountName = LenovoIDApi.getAccountName(this);
            new LoginTask(this, accountName).execute(new Void[0]);
        } else if (viewId == AccountUtils.findResourceId(this, "id", "iv_qrocde_back")) {
            // The listener is told of the failure before the activity finishes.
            LoginListenerHolder.getInstance().notifyAuthFinished(false, "USS-C0257");
            finish();
        }
    }
}
