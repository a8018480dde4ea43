package unnamed;

import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

/**
 * Buttons of the scanner's "not a login code" hint: scanning goes on; back closes the scanner.
 */
public class HintDialogListener implements ActionCallback {
    public final CaptureActivity activity;

    public HintDialogListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimary() {
        activity.finish();
    }

    @Override
    public void onFinish() {
        CaptureActivity.getMessageHandler(activity).sendEmptyMessage(1);
    }

    @Override
    public void onConfirm() {
        CaptureActivity.getMessageHandler(activity).sendEmptyMessage(1);
    }
}
