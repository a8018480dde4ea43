/*
 * Requests a voice verification code for the second phone-registration step and updates that
 * screen from the integer result. onPreExecute normalizes the trimmed phone input into
 * phoneNumber, and doInBackground sends it with the two passed strings. onPostExecute clears the
 * activity's task slot, logs the code and picks one of four branches.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			RegistByPhoneActivitySecondStep

class RegistByPhoneVoiceCodeTask extends AsyncTask
{

    /**
     * Written on the UI thread in onPreExecute and read on the worker thread in doInBackground.
     */
    public String phoneNumber;
    public final RegistByPhoneActivitySecondStep step;

    private RegistByPhoneVoiceCodeTask(RegistByPhoneActivitySecondStep registbyphoneactivitysecondstep)
    {
        step = registbyphoneactivitysecondstep;
    }

    protected Integer 
		doInBackground(String s[])
    {
        // s[0] and s[1] become the two arguments after the number, so passing fewer than two
        // elements throws ArrayIndexOutOfBoundsException.
        return Integer.valueOf(ServerApi.sendVoiceCode(step, phoneNumber, s[0], s[1], 1));
    }

    protected void onPostExecute(Integer integer)
    {
        RegistByPhoneActivitySecondStep.setVoiceCodeTask(step, null);
        AppLog.debug("RegistByPhoneActivity", (new StringBuilder()).append("voicecode:").append(integer).toString());
        // Here 1 is the success code, not 0. Code 0 shows the avatartoo_often message, and 20020
        // is passed on to showErrorCode as 140.
        switch(integer.intValue())
        {
        // Any unlisted code hides loading and shows the voice-code failure message.
        default:
            RegistByPhoneActivitySecondStep.getRequestHelper(step).hideLoading();
            RegistByPhoneActivitySecondStep.getRequestHelper(step).showMessage(2, "string_voice_code_fail_msg");
            return;

        case 20020:
            RegistByPhoneActivitySecondStep.getRequestHelper(step).showErrorCode(140);
            return;

        case 0:
            RegistByPhoneActivitySecondStep.getRequestHelper(step).hideLoading();
            RegistByPhoneActivitySecondStep.getRequestHelper(step).showMessage(2, "avatartoo_often");
            return;
        
        case 1:
            RegistByPhoneActivitySecondStep.getRequestHelper(step).hideLoading();
            RegistByPhoneActivitySecondStep.getCountDownTimer(step).start();
            RegistByPhoneActivitySecondStep.getVoiceCodeButton(step).setVisibility(4);
            // The hint text is replaced only when the activity holds a phone number. The "@" in
            // the template becomes the area code followed directly by that number.
            if(RegistByPhoneActivitySecondStep.getPhoneNumber(step) != null)
            {
                TextView textview = RegistByPhoneActivitySecondStep.getVoiceCodeHintView(step);
                RegistByPhoneActivitySecondStep registbyphoneactivitysecondstep = step;
                textview.setText(registbyphoneactivitysecondstep.getString(AccountUtils.getResourceId(registbyphoneactivitysecondstep, "string", "string_phone_voice_code")).replace("@", (new StringBuilder()).append(BitmapUtils.getAreaCode()).append(RegistByPhoneActivitySecondStep.getPhoneNumber(step)).toString()));
            }
            RegistByPhoneActivitySecondStep.setVoiceCodeMode(step, false);
            RegistByPhoneActivitySecondStep.getCodeInput(step).requestEditeFocus();
            return;
        }
    }

    @Override
    public void onPreExecute()
    {
        phoneNumber = BitmapUtils.normalizeNumber(RegistByPhoneActivitySecondStep.getPhoneInput(step).getText().toString().trim());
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

    public RegistByPhoneVoiceCodeTask(RegistByPhoneActivitySecondStep registbyphoneactivitysecondstep, RegistByPhoneCodeWatcher registbyphonecodewatcher)
    {
        this(registbyphoneactivitysecondstep);
    }
}
