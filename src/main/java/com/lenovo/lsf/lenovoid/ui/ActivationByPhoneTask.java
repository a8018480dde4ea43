/*
 * Verifies a phone number with a code the user typed and shows a non-cancelable progress dialog
 * while the request runs. onPreExecute fills and shows the dialog, and doInBackground looks up the
 * stored TGT for the number and posts it with the code. onPostExecute dismisses the dialog and
 * clears the activity's task slot. It then notifies any verification listener and shows success, a
 * wrong-captcha message or a network failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.ByteBlob;
import unnamed.DeviceIdentifier;
import unnamed.ErrorCodeException;
import unnamed.HttpMethod;
import unnamed.AppLog;
import unnamed.ServerApi;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			ActivationbyPhoneActivity, ActivationByPhoneTask

class ActivationByPhoneTask extends AsyncTask {
    public final ActivationbyPhoneActivity activity;

    private ActivationByPhoneTask(ActivationbyPhoneActivity activationbyphoneactivity)
    {
        activity = activationbyphoneactivity;
    }

    protected Integer 
		doInBackground(String as[])
    {
	    ActivationbyPhoneActivity activationbyphoneactivity = activity;
	    // Arguments are read by position. as[0] is the phone number, used both as the key for the
	    // stored TGT and as the msisdn field, and as[1] is the code. Passing fewer than two
	    // elements throws ArrayIndexOutOfBoundsException.
	    String s = as[0];
	    String s1 = as[1];
	    int i;
	    String s2 = AuthTokenManager.getInstance().getUserValue(activationbyphoneactivity, "TgtData", s);
	    // With no stored TGT the request is never sent and -202 is returned, which onPostExecute
	    // reports as a network failure.
	    if(s2 == null) {
		    i = -202;
		} else {
	        // Flat key/value pairs: each even position holds a field name and the next position
	        // holds its value.
	        String as1[] = {
	            "source", DeviceIdentifier.getUserAgent(activationbyphoneactivity), "lang", DeviceIdentifier.getLocaleString(activationbyphoneactivity), "lpsutgt", s2, "c", s1, "msisdn", 
	            s
	        };
	        String s3 = AccountUtils.getUssServerUrl(activationbyphoneactivity);
	        ByteBlob byteblob = null;
	        try
	        {
	            byteblob = ServerApi.requestServer(activationbyphoneactivity, HttpMethod.POST, s3, "accounts/1.2/v/verifymsisdn", as1, null);
	        }
	        catch(ErrorCodeException errorcodeexception)
	        {
	            AppLog.error("LenovoIdServerApi", "activePhone", errorcodeexception);
	            // A request that fails with ErrorCodeException is logged and mapped to -203
	            // instead of propagating.
	            i = -203;
	            return i;
	        }
	
	        i = ServerApi.parseResultCode(byteblob);
	    }
        return i;
    }

    protected void onPostExecute(Integer integer)
    {
        ActivationbyPhoneActivity.getProgressDialog(activity).dismiss();
        AppLog.warn("ActivationbyPhoneActivity", (new StringBuilder()).append("result_activePhone:").append(integer).toString());
        ActivationbyPhoneActivity.setActivationTask(activity, null);
        if(ActivationbyPhoneActivity.getVerificationListener(activity) != null)
            ActivationbyPhoneActivity.getVerificationListener(activity).OnVerify((new StringBuilder()).append("").append(integer).toString());
        if(integer.intValue() == 0)
        {
            AccountUtils.showToast(activity, "activing_success");
            activity.finish();
            return;
        }
        if(integer.intValue() == 181)
        {
            AccountUtils.showErrorMessage(activity, "string_wrong_captcha");
            return;
        } else
        {
            // Every code other than 0 or 181, including -202 and -203, ends here.
            AccountUtils.showNetworkFailure(activity);
            return;
        }
    }

    @Override
    public void onPreExecute()
    {
        ActivationbyPhoneActivity activationbyphoneactivity  = activity;
        Dialog dialog = ActivationbyPhoneActivity.getProgressDialog(activationbyphoneactivity);
        ActivationbyPhoneActivity activationbyphoneactivity1 = activity;
        String s = activationbyphoneactivity1.getString(AccountUtils.getResourceId(activationbyphoneactivity1, "string", "activing"));
        dialog.setCancelable(false);
        // The dialog is shown before its content view is inflated and set. The tips text is filled
        // only when the layout contains that id.
        dialog.show();
        LayoutInflater layoutinflater = (LayoutInflater)activationbyphoneactivity.getSystemService("layout_inflater");
        View view = layoutinflater.inflate(AccountUtils.getResourceId(activationbyphoneactivity, "layout", "full_alert_dialog_doing"), null);
        TextView textview = (TextView)view.findViewById(AccountUtils.getResourceId(activationbyphoneactivity, "id", "iv_progress_dialog_tips"));
        if(textview != null)
            textview.setText(s);
        dialog.setContentView(view);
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

    public ActivationByPhoneTask(ActivationbyPhoneActivity activationbyphoneactivity, ActivationByPhoneMarker activationbyphonemarker)
    {
        this(activationbyphoneactivity);
    }
}
