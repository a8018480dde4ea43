package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom sheet that explains why the assistant asks for its permissions, before the consent
 * dialog: continue, cancel, or close.
 */
public class ActionSheet extends Dialog {

    public interface Listener {
        void onClose();

        void onCancel();

        void onConfirm();
    }

    private Listener listener;

    public ActionSheet(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setup() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        TextView text = new TextView(getContext());
        text.setText("语音助手需要麦克风、电话等权限来听懂并执行你的指令");
        Button confirm = new Button(getContext());
        confirm.setText("继续");
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        root.addView(text);
        root.addView(confirm);
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }
}
