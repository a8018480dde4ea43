/*
 * Queries the real-name status on a worker thread, using a service ticket, and shows the result in
 * AccountInfoActivity. onPostExecute clears the activity's task reference. It stops if the
 * activity is finishing or the reply is null, then reads the part of the reply before the first
 * underscore.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import unnamed.AccountUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

class RealnameStatusTask extends AsyncTask<Void, Void, String> {
    public final AccountInfoActivity activity;

    public RealnameStatusTask(AccountInfoActivity accountInfoActivity, AccountInfoAvatarLoadRunnable accountInfoLoadRunnable2) {
        this(accountInfoActivity);
    }

    @Override // android.os.AsyncTask
    protected String doInBackground(Void... voidArr) {
        STInfo stInfo = AccountNameResolver.getStInfo(this.activity, "lenovoid_example.lenovo.com", true);
        return ServerApi.queryRealnameStatus(this.activity, "lenovoid_example.lenovo.com", stInfo.getSt());
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
    }

    private RealnameStatusTask(AccountInfoActivity accountInfoActivity) {
        this.activity = accountInfoActivity;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(String str) {
        AccountInfoActivity.setRealnameTask(this.activity, (RealnameStatusTask) null);
        if (this.activity.isFinishing()) {
            return;
        }
        if (str == null) {
            return;
        }
        AppLog.print("AccountInfoActivity", "" + str);
        String[] split = str.split("_");
        // "-1" marks the account unverified and shows the layout; "1" marks it verified; any other
        // first part changes nothing.
        if ("-1".equalsIgnoreCase(split[0])) {
            this.activity.realnameVerified = false;
            AccountInfoActivity.getRealnameLayout(this.activity).setVisibility(0);
        } else if ("1".equalsIgnoreCase(split[0])) {
            this.activity.realnameVerified = true;
            // A reply with a part after the underscore, e.g. "1_x", shows the layout with the
            // arrow hidden and the finished text; a bare "1" hides the layout (8 is View.GONE).
            if (split.length > 1) {
                AccountInfoActivity.getRealnameLayout(this.activity).setVisibility(0);
                AccountInfoActivity.getRealnameArrow(this.activity).setVisibility(4);
                TextView realnameText = AccountInfoActivity.getRealnameText(this.activity);
                AccountInfoActivity accountInfoActivity = this.activity;
                realnameText.setText(AccountUtils.getResourceId(accountInfoActivity, "string", "realname_finish"));
                return;
            }
            AccountInfoActivity.getRealnameLayout(this.activity).setVisibility(8);
        }
    }
}
