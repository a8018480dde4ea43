/*
 * Checks in the background whether the typed account exists before opening the captcha page.
 * onPreExecute captures the trimmed input and shows a progress dialog, and doInBackground passes
 * that input to ServerApi.checkAccount. onPostExecute clears the activity's task slot, dismisses
 * the dialog and acts on the result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.AppLog;
import unnamed.ServerApi;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			IncludeAreaCodeActivity

class IncludeAreaCodeCaptchaTask extends AsyncTask
{

    /**
     * Captured on the UI thread in onPreExecute, so the worker thread never reads the view itself.
     */
    private String accountName;
    public final IncludeAreaCodeActivity activity;

    private IncludeAreaCodeCaptchaTask(IncludeAreaCodeActivity includeareacodeactivity)
    {
        activity = includeareacodeactivity;
    }

    protected Integer 
		doInBackground(Void avoid[])
    {
        return Integer.valueOf(ServerApi.checkAccount(activity, accountName));
    }

    protected void onPostExecute(Integer integer)
    {
        IncludeAreaCodeActivity.setCaptchaTask(activity, null);
        AppLog.info("IncludeAreaCodeActivity", (new StringBuilder()).append("").append(integer).toString());
        CryptoUtil.dismissProgressDialog();
        IncludeAreaCodeActivity includeareacodeactivity = activity;
        // Only 0 opens the captcha page with the activity's areaCode and phoneNumber, and 103
        // shows the no-account dialog. Code 100 and every other code, for example a negative one,
        // show the pattern-wrong dialog.
        switch(integer.intValue())
        {
        case 100:
        default:
            AccountUtils.showDialog(includeareacodeactivity, AccountUtils.getResourceId(includeareacodeactivity, "string", "string_account_pattern_is_wrong"));
            return;

        case 103:
            // This message is resolved with findResourceId, while the other branches use
            // getResourceId.
            AccountUtils.showDialog(includeareacodeactivity, AccountUtils.findResourceId(includeareacodeactivity, "string", "com_lenovo_lsf_string_no_account"));
            return;
        
        case 0:
            IncludeAreaCodeActivity.openCaptchaPage(includeareacodeactivity, includeareacodeactivity.areaCode, includeareacodeactivity.phoneNumber);
            return;
        }
    }

    @Override
    public void onPreExecute()
    {
        accountName = IncludeAreaCodeActivity.getAccountInput(activity).getText().toString().trim();
        IncludeAreaCodeActivity includeareacodeactivity = activity;
        CryptoUtil.showProgressDialog(includeareacodeactivity, AccountUtils.getResourceId(includeareacodeactivity, "string", "string_getting_captcha"));
    }

    @Override
    public Object doInBackground(Object aobj[])
    {
        return doInBackground((Void[])aobj);
    }

    @Override
    public void onPostExecute(Object obj)
    {
        onPostExecute((Integer)obj);
    }

    public IncludeAreaCodeCaptchaTask(IncludeAreaCodeActivity includeareacodeactivity, IncludeAreaCodeFocusRunnable includeareacodefocusrunnable)
    {
        this(includeareacodeactivity);
    }
}
