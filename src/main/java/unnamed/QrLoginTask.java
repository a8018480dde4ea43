/*
 * Verifies a scanned QR code with the login token off the main thread, then reacts on the UI
 * thread. A null result from ServerApi.verifyQrCode opens the web login confirmation screen. Any
 * non-null result is treated as an error code and shown in a persistent dialog with an OK button;
 * the dialog's message and callback depend on the code.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;

public class QrLoginTask extends AsyncTask<Void, Void, String> {

    public final CaptureActivity activity;
    public final String qrCode;
    public final String loginToken;

    public QrLoginTask(CaptureActivity activity, String qrCode, String loginToken) {
        this.activity = activity;
        this.qrCode = qrCode;
        this.loginToken = loginToken;
    }

    @Override
    public String doInBackground(Void... params) {
        return ServerApi.verifyQrCode(activity, qrCode, loginToken);
    }

    @Override
    public void onPostExecute(String code) {
        // Two codes are recognized: the first is compared case-sensitively and the second ignoring
        // case. Every other non-null code gets the generic login error message with
        // FinishingCallbacks.
        if (code != null) {
            if ("USS-C0202".equals(code)) {
                int tipId = CaptureActivity.resolveStringId(activity, "qr_tgt_error");
                DialogUtil.showPersistentDialog(activity, null, tipId, null,
                        AccountUtils.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false,
                        new ScreenCallback(this), false, true);
            } else if ("USS-0233".equalsIgnoreCase(code)) {
                int tipId = CaptureActivity.findStringId(activity, "qr_scanner_hint_4");
                DialogUtil.showPersistentDialog(activity, null, tipId, null,
                        AccountUtils.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false,
                        new ActivityCallbacks(this), false, true);
            } else {
                int tipId = CaptureActivity.lookupStringId(activity, "lenovouser_login_error21");
                DialogUtil.showPersistentDialog(activity, null, tipId, null,
                        AccountUtils.getResourceId(activity, "string", "lenovouser_btn_ok"), -1, false,
                        new FinishingCallbacks(this), false, true);
            }
        } else {
            // Passes the raw QR value on under "qrcode_value" and uses request code 11, which the
            // activity's result handling must match.
            Intent intent = new Intent(activity, WebLoginConfirmActivity.class);
            intent.putExtra("qrcode_value", qrCode);
            activity.startActivityForResult(intent, 11);
        }
    }
}
