package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.menu_assistant.R;

/**
 * The scanner's own messages: 1 scans again, 2 closes the scanner.
 */
public class CaptureMessageHandler extends Handler {
    public final CaptureActivity activity;

    public CaptureMessageHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1 && activity.getCurrentDecoder() != null) {
            activity.getCurrentDecoder().sendEmptyMessage(R.id.restart_preview);
        } else if (message.what == 2) {
            activity.finish();
        }
    }
}
