/*
 * Unbinds a safe mail or phone account with up to two server calls. onPreExecute shows a progress
 * dialog and loads the TGT data for the activity's session key. In the background, when the
 * activity holds an account, a POST to the unbindAccount API goes first, and the second unbind
 * request runs only if it returns 0. With no account held, only the second request runs.
 * onPostExecute maps the integer result to finishing or to an error message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import java.util.HashMap;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.ErrorCodeException;
import unnamed.HttpMethod;
import unnamed.AuthTokenManager;
import unnamed.AppLog;
import unnamed.DeviceIdentifier;
import unnamed.QrLoginApi;

class UnbindAccountTask extends AsyncTask<Void, Void, Integer> {

    public final SetSafemailOrBindPhoneNumConfirmActivity activity;
    /**
     * This account comes from the caller and is used in the second unbind request, separate from
     * the account the activity holds.
     */
    public String account;

    public UnbindAccountTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onPreExecute() {
        CryptoUtil.showProgressDialog(
                activity,
                AccountUtils.getResourceId(activity, "string", "modify_setting"));
        // The TGT data is read on the UI thread before the background step starts.
        SetSafemailOrBindPhoneNumConfirmActivity.setTgtData(activity,
                AuthTokenManager.getInstance().getUserValue(activity,
                        "TgtData", SetSafemailOrBindPhoneNumConfirmActivity.getSessionKey(activity)));
    }

    @Override
    public Integer doInBackground(Void... params) {
        // -1 is returned whenever the first call does not return 0, because the second request is
        // then skipped.
        int iResult = -1;
        if (SetSafemailOrBindPhoneNumConfirmActivity.getAccount(activity) != null) {
            String tgt = SetSafemailOrBindPhoneNumConfirmActivity.getTgt(activity);
            String account = SetSafemailOrBindPhoneNumConfirmActivity.getAccount(activity);
            String areaCode = BitmapUtils.getAreaCode();
            String mUssServerUrl = AccountUtils.getUssServerUrl(activity);
            String rpcApiName = "accounts/1.4/unbindAccount";
            String[] args = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Content-Type", "application/x-www-form-urlencoded");
            // -201 remains when no device id is available, and -203 replaces it on an
            // ErrorCodeException. Neither is 0, so both skip the second request.
            int iRet = -201;
            String imeiKey = DeviceIdentifier.getDeviceId(activity);
            if (imeiKey != null) {
                String userAgent = DeviceIdentifier.getUserAgent(activity);
                String deviceIdType = DeviceIdentifier.getDeviceType(activity);
                String deviceId = imeiKey;
                // Args alternate names and values, so there are six pairs (twelve entries) with an
                // area code and five pairs (ten entries) without one.
                if (areaCode != null){
                    args = new String[]{"lpsutgt", tgt, "asaccount", account, "source", userAgent, "deviceidtype", deviceIdType, "deviceid", deviceId, "areacode", areaCode};
                }else {
                    args = new String[]{"lpsutgt", tgt, "asaccount", account, "source", userAgent, "deviceidtype", deviceIdType, "deviceid", deviceId};
                }

                try {
                    String ret = QrLoginApi.sendRequest(activity, HttpMethod.POST,
                            mUssServerUrl, rpcApiName, args, map);
                    // A nonzero parsed code is only logged; its value does not reach the caller.
                    iRet = QrLoginApi.parseResultCode(ret);
                    if(iRet != 0)
                    {
                        AppLog.info("LenovoIdServerApi",
                                "unbindAccount failed = " +iRet);
                    }
                } catch (ErrorCodeException e) {
                    AppLog.error("LenovoIdServerApi", "unbindAccount", e);
                    iRet = -203;
                }
            }
            if (iRet == 0) {
                SetSafemailOrBindPhoneNumConfirmActivity.setTgt(activity, null);
                iResult = QrLoginApi.sendUnbindRequest(activity, SetSafemailOrBindPhoneNumConfirmActivity.getTgt(activity),
                        SetSafemailOrBindPhoneNumConfirmActivity.getTicket(activity), this.account, BitmapUtils.getAreaCode());
            }
        }else {
            // Without an activity account, the unbind goes straight to the second request.
            iResult = QrLoginApi.sendUnbindRequest(activity, SetSafemailOrBindPhoneNumConfirmActivity.getTgt(activity),
                    SetSafemailOrBindPhoneNumConfirmActivity.getTicket(activity), account, BitmapUtils.getAreaCode());
        }
        return Integer.valueOf(iResult);
    }

    @Override
    public void onPostExecute(Integer result) {
        CryptoUtil.dismissProgressDialog();
        // The task reference is cleared and the input refocused before the result is checked, so
        // the user can retry after any error.
        SetSafemailOrBindPhoneNumConfirmActivity.setUnbindTask(activity, null);
        SetSafemailOrBindPhoneNumConfirmActivity.getInputView(activity).requestEditeFocus();

        int iRet = result.intValue();
        // 0 sets result code 6 and finishes. Each listed code shows its own message, and any other
        // value, including the -1 left by a failed first call, shows the generic binding failure.
        if (iRet == 0) {
            activity.setResult(6);
            activity.finish();
        }else if(iRet == 231){
            AccountUtils.showErrorMessage(activity, "string_account_no_match_pattern");

        } else if (iRet == 100) {
            AccountUtils.showErrorMessage(activity, "string_invalid_username");
        } else if (iRet == 140) {
            AccountUtils.showErrorMessage(activity, "string_wrong_captcha");
        }  else if (iRet == 120) {
            AccountUtils.showErrorMessage(activity, "string_wrong_tgt");
        } else if (iRet == 135) {
            AccountUtils.showErrorMessage(activity, "string_invalid_param_request");
        } else if (iRet == 104) {
            AccountUtils.showErrorMessage(activity, "string_username_has_exist");
        } else if (iRet == 103) {
            AccountUtils.showErrorMessage(activity, "string_user_not_exist");
        } else {
            AccountUtils.showErrorMessage(activity, "string_binging_failure");
        }
    }
}
