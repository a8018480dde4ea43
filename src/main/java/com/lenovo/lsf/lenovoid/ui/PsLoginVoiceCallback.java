/*
 * Callback for the voice-code captcha on the phone-code login screen. On success it logs both
 * strings and passes them in order to onVoiceCodeCallback; on cancel it dismisses the captcha
 * helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;
import unnamed.AppLog;

class PsLoginVoiceCallback
  implements ImageCodeCallback
{
  public final PsLoginPhoneCodeActivity activity;

  public PsLoginVoiceCallback(PsLoginPhoneCodeActivity paramPsLoginPhoneCodeActivity)
  {
    this.activity = paramPsLoginPhoneCodeActivity;
  }

  public void onSuccess(String paramString1, String paramString2)
  {
    AppLog.debug("PsLoginPhoneCodeActivity", "语音动态码获取回调:" + paramString1 + "---" + paramString2);
    PsLoginPhoneCodeActivity.onVoiceCodeCallback(activity,paramString1, paramString2);
  }

  public void onCancel()
  {
    PsLoginPhoneCodeActivity.getCaptchaHelper(activity).dismiss();
  }
}
