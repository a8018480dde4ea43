package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.lenovo.menu_assistant.R;

/**
 * Asks before the voice wake-up (sound trigger) is switched off: confirm turns it off, cancel
 * keeps it on.
 */
public class CloseConfirmDialog extends AlertDialog {
    private Listener listener;

    public interface Listener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public CloseConfirmDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setup() {
        setTitle("关闭语音唤醒");
        setMessage("关闭后将无法通过语音唤醒小天，确定关闭吗？");
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (dialog, which) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }
}
