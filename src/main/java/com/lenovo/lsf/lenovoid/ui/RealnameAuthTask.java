/*
 * Sends the real-name verification request in the background and routes its integer result into
 * RealnameAuthActivity. onPreExecute reads the stored TGT for the account name, and doInBackground
 * sends it with the phone number, real name and id number. onPostExecute clears the activity's
 * task slot before acting on the code, and 160 hands the next step to a RealnameCallback built on
 * this task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import unnamed.AuthTokenManager;
import unnamed.ServerApi;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			RealnameAuthActivity, RealnameCallback

class RealnameAuthTask extends AsyncTask
{

    /**
     * Filled on the UI thread before doInBackground reads it on the worker thread.
     */
    private String tgt;
    public final RealnameAuthActivity activity;

    private RealnameAuthTask(RealnameAuthActivity realnameauthactivity)
    {
        activity = realnameauthactivity;
    }

    protected Integer 
		doInBackground(String s[])
    {
        return Integer.valueOf(ServerApi.checkImgCode(activity, RealnameAuthActivity.getPhoneNumber(activity), 6, "+86", tgt, RealnameAuthActivity.getRealName(activity), RealnameAuthActivity.getIdNumber(activity)));
    }

    protected void onPostExecute(Integer integer)
    {
        RealnameAuthActivity.setAuthTask(activity, null);
        // Result 0 hides loading, clears the activity's TGT and ticket, and finishes the flow; 140
        // goes to the helper's error display.
        if(integer.intValue() == 0)
        {
            RealnameAuthActivity.getRequestHelper(activity).hideLoading();
            RealnameAuthActivity.setTgt(activity, null);
            RealnameAuthActivity.setTicket(activity, null);
            RealnameAuthActivity.finishRealnameAuth(activity);
            return;
        }
        if(integer.intValue() == 140)
        {
            RealnameAuthActivity.getRequestHelper(activity).showErrorCode(140);
            return;
        }
        if(integer.intValue() == 160)
        {
            RealnameAuthActivity.getRequestHelper(activity).showLoading();
            RealnameAuthActivity.getRequestHelper(activity).setCallback(new RealnameCallback(this));
            return;
        } else
        {
            // Any other code is shown as the raw number in a toast.
            Toast.makeText(activity, (new StringBuilder()).append(integer).append("").toString(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onPreExecute()
    {
        tgt = AuthTokenManager.getInstance().getUserValue(activity, "TgtData", RealnameAuthActivity.getAccountName(activity));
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

    public RealnameAuthTask(RealnameAuthActivity realnameauthactivity, RealnameAuthTextWatcher realnameauthtextwatcher)
    {
        this(realnameauthactivity);
    }
}
