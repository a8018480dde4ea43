package unnamed;

import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;

/**
 * The confirm button's task: as LoginTask, which refuses, but it answers "y" and a success reports
 * the login done. A failure shows LoginTask's dialog, whose buttons only close it.
 */
public class WebLoginTask extends LoginTask {
    public WebLoginTask(WebLoginConfirmActivity activity, String loginData) {
        super(activity, loginData);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Integer doInBackground(Void... p) {
        return ServerApi.confirmWebLogin(this.activity,
                this.activity.qrCodeValue, this.loginData, "y");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPostExecute(Integer result) {
        if (result != 0) {
            super.onPostExecute(result);
            return;
        }
        // The result is set before finish so the caller receives it.
        this.activity.setResult(android.app.Activity.RESULT_OK);
        LoginListenerHolder.getInstance().notifyAuthFinished(true, this.activity.qrCodeValue);
        this.activity.finish();
    }
}
