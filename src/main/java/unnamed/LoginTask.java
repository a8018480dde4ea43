/*
 * Confirms a web login from a QR code off the main thread and reports the outcome on it.
 * doInBackground sends the activity's scanned QR value and the login data to the server;
 * onPostExecute treats 0 as success, setting result code 13, notifying login listeners and
 * finishing the activity, and any other code as failure, showing a persistent error dialog with an
 * OK button.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;

public class LoginTask extends AsyncTask<Void, Void, Integer> {
    public final WebLoginConfirmActivity activity;
    public final String loginData;

    public LoginTask(WebLoginConfirmActivity activity, String loginData) {
        this.activity = activity;
        this.loginData = loginData;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Integer doInBackground(Void... p) {
        return ServerApi.confirmWebLogin(this.activity,
                this.activity.qrCodeValue, this.loginData, "n");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPostExecute(Integer result) {
        if (result != 0) {
            // The string id is looked up by name at runtime instead of through R.
            int failString = WebLoginConfirmActivity.findStringId(this.activity, "error_login_failed");
            DialogUtil
                    .showPersistentDialog(
                            this.activity,
                            null,
                            failString,
                            null,
                            AccountUtils.getResourceId(activity, "string",
                                    "lenovouser_btn_ok"), -1, false,
                            new SetupCallback(this), false, true);


        } else {
            this.activity.setResult(13);
            LoginListenerHolder.getInstance().notifyAuthFinished(false, "USS-C0257");
            this.activity.finish();
        }
    }
}
