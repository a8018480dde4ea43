/*
 * Changes the signed-in account to a new account name on the account server and reacts to the
 * numeric result. onPreExecute locks the submit button and loads stored ticket data into the
 * activity. doInBackground posts the old and new account, encrypted password, code and device
 * details as a form. onPostExecute dismisses the progress dialog and clears the activity's task
 * reference. On success it deletes the cached photo and starts UpdateAccountLoginTask; otherwise
 * it re-enables submit and shows an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.ByteBlob;
import unnamed.DeviceIdentifier;
import unnamed.HttpMethod;
import unnamed.ErrorCodeException;
import unnamed.AuthTokenManager;
import unnamed.ServerApi;
import unnamed.AppLog;

class UpdateAccountNameChangeTask extends
        AsyncTask<String, Void, Integer> {
    public final UpdateAccountNameActivityStepForth forth;

    private UpdateAccountNameChangeTask(
            UpdateAccountNameActivityStepForth forth) {
        this.forth = forth;
    }

    public UpdateAccountNameChangeTask(
            UpdateAccountNameActivityStepForth forth,
            UpdateAccountNameForthAccess access) {
        this(forth);
    }

    protected Integer doInBackground(String... params) {
        // The method returns -201 when no device id is available; -203 replaces it when the
        // request throws ErrorCodeException.
        Integer status = -201;
        String oldaccount = UpdateAccountNameActivityStepForth
                .getAccountName(this.forth);

        UpdateAccountNameActivityStepForth
                .checkInput(this.forth);
        String password = UpdateAccountNameActivityStepForth
                .getNewPassword(this.forth);
        String oldareacode = BitmapUtils.getAreaCode();
        String newaccount = UpdateAccountNameActivityStepForth
                .getNewAccount(this.forth);
        String code = UpdateAccountNameActivityStepForth
                .getNewCode(this.forth);
        String deviceId = DeviceIdentifier.getDeviceId(this.forth);
        if (deviceId == null) {
            return status;
        }
        String locale = DeviceIdentifier
                .getLocaleString(this.forth);
        String source = DeviceIdentifier.getUserAgent(this.forth);
        String deviceType = DeviceIdentifier
                .getDeviceType(this.forth);
        String deviceVersion = Build.VERSION.RELEASE;
        // Flat list of 13 alternating key/value pairs. The new area code is fixed to "+86" while
        // the old one comes from BitmapUtils, and the password is sent encrypted with
        // passwordEncryptionType "1".
        String[] keyValues = new String[] { "oaccount", oldaccount,
                "naccount", newaccount, "password",
                ServerApi.encryptPassword(this.forth, password), "ncode",
                code, "oareacode", oldareacode, "nareacode", "+86",
                "deviceidtype", deviceType, "deviceid", deviceId,
                "source", source, "lang", locale, "osversion",
                deviceVersion, "passwordEncryptionType", "1" };
        String baseUrl = AccountUtils
                .getUssServerUrl(this.forth);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            ByteBlob response = ServerApi.request(this.forth,
                    HttpMethod.POST, baseUrl, "accounts/1.4/changeAccount",
                    keyValues, headers);
            // The parsed result code becomes the status; onPostExecute treats 0 as success and 101
            // as a wrong password.
            status = Integer.valueOf(ServerApi.parseResultCode(response));
            return status;
        } catch (ErrorCodeException e) {
            AppLog.logError("LenovoIdServerApi", "changeAccount", e);
            status = -203;
        }
        return status;
    }

    protected void onPostExecute(final Integer result) {
        UpdateAccountNameActivityStepForth
                .getProgressDialog(this.forth).dismiss();
        UpdateAccountNameActivityStepForth.setChangeTask(this.forth,
                null);
        File path;
        // On success the submit button stays unclickable, because only the failure branches
        // re-enable it.
        if (result.intValue() == 0) {
            Toast.makeText(
                    this.forth.getBaseContext(),
                    AccountUtils.findResourceId(this.forth, "string",
                            "com_lenovo_lsf_string_change_account_success"),
                    Toast.LENGTH_LONG).show();

            try {
                // Deletes the cached photo at filesDir/.lenovo/<account name>.jpg, named with the
                // same accessor that supplied oaccount. A missing directory or any exception is
                // only logged, so the follow-up login still runs.
                path = this.forth.getFilesDir();
                if (path != null) {
                    File file = new File(path.getPath()
                            + "/.lenovo/"
                            + UpdateAccountNameActivityStepForth
                                    .getAccountName(this.forth) + ".jpg");
                    if (file.isFile()) {
                        file.delete();
                    }
                } else {
                    AppLog.logInfo(
                            UpdateAccountNameActivityStepForth
                                    .getTag(this.forth),
                            "path of photo is error");
                }
            } catch (Exception e) {
                AppLog.logInfo(
                        UpdateAccountNameActivityStepForth
                                .getTag(this.forth),
                        "path of photo is error");
            }

            new UpdateAccountLoginTask(this.forth,
                    null).execute(new Void[0]);

        } else if (result.intValue() == 101) {
            UpdateAccountNameActivityStepForth
                    .getSubmitButton(this.forth).setClickable(true);
            AccountUtils.showErrorMessage(this.forth, "string_wrong_password");

        } else {
            UpdateAccountNameActivityStepForth
                    .getSubmitButton(this.forth).setClickable(true);

            // Builds the resource name from the code; for example, 135 gives
            // com_lenovo_lsf_error_uss_0135. When the lookup gives no positive id, the network
            // failure notice is shown instead.
            int resId = AccountUtils.findResourceId(
                    this.forth.getBaseContext(), "string",
                    "com_lenovo_lsf_error_uss_0"+String.valueOf(result));
            if (resId > 0) {
                AccountUtils.showDialog(this.forth, resId);
            } else {
                AccountUtils.showNetworkFailure(this.forth);
            }
        }
    }

    protected void onPreExecute() {
        // Submit becomes unclickable before the request starts; only onPostExecute's failure
        // branches make it clickable again.
        UpdateAccountNameActivityStepForth
                .getSubmitButton(this.forth).setClickable(false);
        // Loads the stored TgtData for the current account name into the activity on the UI
        // thread, before doInBackground runs.
        UpdateAccountNameActivityStepForth.setTgtData(this.forth, AuthTokenManager
                .getInstance().getUserValue(
                        this.forth,
                        "TgtData",
                        UpdateAccountNameActivityStepForth
                                .getAccountName(this.forth)));
    }
}
