package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;

public class WebLoginTask extends AsyncTask<Void, Void, Integer> {
    public final WebLoginConfirmActivity activity;
    public final String loginData;

    public WebLoginTask(WebLoginConfirmActivity activity, String loginData) {
        this.activity = activity;
        this.loginData = loginData;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Integer doInBackground(Void... p) {
        // Runs off the main thread and reads the QR value from the activity.
        return ServerApi.confirmWebLogin(this.activity,
                this.activity.qrCodeValue, this.loginData, "y");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPostExecute(Integer result) {
        // Zero is success; any other code shows a persistent dialog and keeps the activity open.
        if (result != 0) {
            int failString = WebLoginConfirmActivity.findStringId(this.activity, "error_login_failed");
            DialogUtil
                    .showPersistentDialog(
                            this.activity,
                            null,
                            failString,
                            null,
                            AccountUtils.getResourceId(activity, "string",
                                    "lenovouser_btn_ok"), -1, false,
                            null, false, true);


        } else {
            // The result is set before finish so the caller receives it.
            this.activity.setResult(android.app.Activity.RESULT_OK);
            LoginListenerHolder.getInstance().notifyAuthFinished(true, this.activity.qrCodeValue);
            this.activity.finish();
        }
    }
}
