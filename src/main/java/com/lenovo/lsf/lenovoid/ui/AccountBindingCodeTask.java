/*
 * Runs the image-code check for account binding in the background and routes its integer result
 * into the registration activity's UI. onPreExecute reads the stored TGT for the activity's
 * account name on the UI thread. doInBackground sends the TGT with the account number, package
 * name and app signature, and onPostExecute acts on the returned code. Result 160 defers the next
 * step to AccountBindingCodeCallback.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			AccountBindingRegistActivity, AccountBindingCodeCallback

class AccountBindingCodeTask extends AsyncTask
{

    /**
     * Filled by onPreExecute on the UI thread before doInBackground reads it on the worker thread.
     */
    private String tgt;
    public final AccountBindingRegistActivity activity;

    private AccountBindingCodeTask(AccountBindingRegistActivity accountbindingregistactivity)
    {
        activity = accountbindingregistactivity;
    }

    protected Integer 
		doInBackground(String s[])
    {
        return Integer.valueOf(ServerApi.checkImgCode(activity, AccountBindingRegistActivity.getAccountNumber(activity), 12, "+86", tgt, AccountBindingRegistActivity.getPackageName(activity), AccountBindingRegistActivity.getAppSign(activity)));
    }

    protected void onPostExecute(Integer integer)
    {
        // The task slot is cleared first, so every branch below, including each early return,
        // leaves no stale task behind.
        AccountBindingRegistActivity.setCodeTask(activity, null);
        AppLog.info("AccountBindingRegistActivity", (new StringBuilder()).append("checkImgCode result:").append(integer).toString());
        // Result 0 starts the activity's countdown timer and drops the old ticket and token. It
        // then hides loading and the voice-code view, switches to SMS mode and puts focus on the
        // code input.
        if(integer.intValue() == 0)
        {
            AccountBindingRegistActivity.getCountDownTimer(activity).start();
            AccountBindingRegistActivity.setTicket(activity, null);
            AccountBindingRegistActivity.setUserToken(activity, null);
            AccountBindingRegistActivity.getRequestHelper(activity).hideLoading();
            AccountBindingRegistActivity.getVoiceCodeView(activity).setVisibility(4);
            TextView textview = AccountBindingRegistActivity.getSubtitleView(activity);
            AccountBindingRegistActivity accountbindingregistactivity = activity;
            // The "@" in the subtitle template is replaced by the area code followed directly by
            // the account number. For example, the template "Sent to @" becomes "Sent to " plus
            // those two values joined with no separator.
            textview.setText(accountbindingregistactivity.getString(AccountUtils.getResourceId(accountbindingregistactivity, "string", "string_phone_sms_code")).replace("@", (new StringBuilder()).append(BitmapUtils.getAreaCode()).append(AccountBindingRegistActivity.getAccountNumber(activity)).toString()));
            AccountBindingRegistActivity.setSmsMode(activity, true);
            AccountBindingRegistActivity.getCodeInput(activity).requestEditeFocus();
            return;
        }
        if(integer.intValue() == 140)
        {
            AccountBindingRegistActivity.getRequestHelper(activity).showErrorCode(140);
            return;
        }
        // Result 160 shows loading and hands control to AccountBindingCodeCallback, which reaches the
        // activity through this task.
        if(integer.intValue() == 160)
        {
            AccountBindingRegistActivity.getRequestHelper(activity).showLoading();
            AccountBindingRegistActivity.getRequestHelper(activity).setCallback(new AccountBindingCodeCallback(this));
            return;
        } else
        {
            // Any other code, including a negative one, is shown as the raw number in a short
            // toast.
            Toast.makeText(activity, (new StringBuilder()).append(integer).append("").toString(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onPreExecute()
    {
        tgt = AuthTokenManager.getInstance().getUserValue(activity, "TgtData", AccountBindingRegistActivity.getAccountName(activity));
    }

    @Override
    public Object doInBackground(Object aobj[])
    {
        return doInBackground((String[])aobj);
    }

    @Override
    public void onPostExecute(Object obj)
    {
        onPostExecute((Integer)obj);
    }

    public AccountBindingCodeTask(AccountBindingRegistActivity accountbindingregistactivity, AccountBindingRegistTextWatcher accountbindingregisttextwatcher)
    {
        this(accountbindingregistactivity);
    }
}
