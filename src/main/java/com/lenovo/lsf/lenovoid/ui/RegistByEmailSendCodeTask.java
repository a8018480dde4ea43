/*
 * Requests an email verification code in the background and turns the server's text reply into a
 * numeric result that drives the email registration screen. onPreExecute shows the sending
 * message, and doInBackground posts the address from params[0] with the activity's captcha and
 * ticket. onPostExecute clears the activity's task slot, closes the message and parses the reply
 * into resultCode before it branches.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.os.AsyncTask;

import java.util.Locale;

import unnamed.AccountUtils;
import unnamed.AppLog;
import unnamed.ServerApi;
import unnamed.TextValue;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			RegistByEmailSecondActivity

class RegistByEmailSendCodeTask extends AsyncTask
{

    public final RegistByEmailSecondActivity activity;
    /**
     * Set only in onPostExecute, where 0 selects the success branch.
     */
    public int resultCode;

    RegistByEmailSendCodeTask(RegistByEmailSecondActivity registbyemailsecondactivity)
    {
        activity = registbyemailsecondactivity;
    }

    protected TextValue 
		doInBackground(String params[])
    {
        return ServerApi.sendEmailVerificationCode(activity.getBaseContext(), params[0], RegistByEmailSecondActivity.getCaptcha(activity), RegistByEmailSecondActivity.getTicket(activity));
    }

    protected void onPostExecute(TextValue textvalue)
    {
        RegistByEmailSecondActivity.setSendTask(activity, null);
        RegistByEmailSecondActivity.showResult(activity, 1, "close");
        String reply = textvalue.getValue();
        // Lower-casing the reply and turning "-" into "_" lets the prefix test and the fixed
        // offset below accept either separator.
        String normalizedReply = reply == null ? null : reply.toLowerCase(Locale.US).replace("-", "_");
        AppLog.debug("PsSendCommonVerificationCodeActivity", reply);
        // Only replies that start with USS are parsed. For example, "USS-0140" becomes "uss_0140",
        // substring(4) gives "0140" and resultCode is 140. Any other reply, null included, counts
        // as 0 and takes the success path.
        if(normalizedReply != null && normalizedReply.regionMatches(true, 0, "USS", 0, 3))
            resultCode = Integer.valueOf(normalizedReply.substring(4)).intValue();
        else
            resultCode = 0;
        AppLog.debug("PsSendCommonVerificationCodeActivity", (new StringBuilder()).append("ret--").append(resultCode).toString());
        // On success the captcha and ticket are used up and cleared. The resend countdown starts,
        // the voice-code text is hidden, and focus moves to the code input.
        if(resultCode == 0)
        {
            RegistByEmailSecondActivity.setCaptcha(activity, null);
            RegistByEmailSecondActivity.setTicket(activity, null);
            RegistByEmailSecondActivity.getResendText(activity).setVisibility(View.VISIBLE);
            RegistByEmailSecondActivity.getCountDownTimer(activity).start();
            activity.progressDialog.hideLoading();
            RegistByEmailSecondActivity.getVoiceCodeText(activity).setVisibility(View.INVISIBLE);
            RegistByEmailSecondActivity.getVerificationCodeView(activity).requestEditeFocus();
            return;
        }
        if(resultCode == 140)
        {
            activity.progressDialog.showErrorCode(resultCode);
            return;
        }
        if(resultCode == 160)
        {
            // With 160, loading stays shown and the next step goes to an EmailRegistCallback built
            // on this task.
            activity.progressDialog.showLoading();
            activity.progressDialog.setCallback(new EmailRegistCallback(this));
            return;
        } else
        {
            // Any other parsed code shows a network failure.
            AccountUtils.showNetworkFailure(activity);
            return;
        }
    }

    @Override
    public void onPreExecute()
    {
        RegistByEmailSecondActivity.showResult(activity, 0, "string_sending_captch");
    }

    @Override
    public Object doInBackground(Object params[])
    {
        return doInBackground((String[])params);
    }

    @Override
    public void onPostExecute(Object result)
    {
        onPostExecute((TextValue)result);
    }

    public RegistByEmailSendCodeTask(RegistByEmailSecondActivity registbyemailsecondactivity, RegistByEmailSecondMarker registbyemailsecondmarker)
    {
        this(registbyemailsecondactivity);
    }
}
