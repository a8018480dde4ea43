/*
 * Requests a voice verification code for identity checks. The background step sends the activity's
 * phone number and two string arguments, and the UI step turns the integer result into screen
 * changes. The activity's voice task reference is cleared first. Result 1 starts the countdown and
 * focuses the code input; 20020 and 0 show specific messages; any other value shows a generic
 * failure and resets the buttons.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.QrLoginApi;
import unnamed.AppLog;

class IdAuthVoiceCodeTask extends AsyncTask<String, Void, Integer> {
    public final IdAuthActivtySecond activity;

    private IdAuthVoiceCodeTask(IdAuthActivtySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Integer doInBackground(String... params) {
        // The caller must pass at least two parameters; they are forwarded in order, followed by
        // the fixed value 12.
        return QrLoginApi.requestVoiceCode(activity, IdAuthActivtySecond.getPhone(activity),
                params[0], params[1], 12);
    }

    @Override
    public void onPostExecute(Integer param) {
        IdAuthActivtySecond.setVoiceTask(activity, null);
        AppLog.debug("IdAuthActivtySecond", "voicecode:" + param);
        switch (param) {
            case 1:
                IdAuthActivtySecond.getHelper(activity).dismiss();
                IdAuthActivtySecond.getCountDownTimer(activity).start();
                IdAuthActivtySecond.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);

                if (!TextUtils.isEmpty(IdAuthActivtySecond.getPhone(activity))) {
                    // The '@' in the subtitle becomes the area code joined directly to the phone
                    // number; area code 'A' and phone 'P' give 'AP', with no separator.
                    IdAuthActivtySecond.getSubtitleView(activity).setText(
                            (activity.getString(
                                    AccountUtils.getResourceId(activity, "string",
                                            "string_phone_voice_code"))).replace(
                                    "@", BitmapUtils.getAreaCode()+IdAuthActivtySecond.getPhone(activity)));
                }
                // Voice mode is switched off only on success; the error branches leave it as it
                // was.
                IdAuthActivtySecond.setVoiceMode(activity, false);
                IdAuthActivtySecond.getCodeInput(activity).requestEditeFocus();
                break;
            case 20020:
                IdAuthActivtySecond.getHelper(activity).showErrorCode(140);
                break;
            case 0:
                IdAuthActivtySecond.getHelper(activity).dismiss();
                IdAuthActivtySecond.getHelper(activity).showMessage(
                        2,
                        "avatartoo_often");
                IdAuthActivtySecond.getHelper(activity).resetButtons();
                break;
            default:
                IdAuthActivtySecond.getHelper(activity).dismiss();
                IdAuthActivtySecond.getHelper(activity).showMessage(
                        2,
                        "string_voice_code_fail_msg");
                IdAuthActivtySecond.getHelper(activity).resetButtons();
        }
    }

    public IdAuthVoiceCodeTask(IdAuthActivtySecond paramAsyncTask, IdAuthSecondTextWatcher paramAnonymous2) {
        this(paramAsyncTask);
    }
}
