package unnamed;

import android.view.View;

import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

/**
 * The scanner's back button closes it.
 */
public class BackClickListener implements View.OnClickListener {
    public final CaptureActivity activity;

    public BackClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
