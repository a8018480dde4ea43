package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user for the notification access that the WeChat message report needs: open the
 * system's notification-access settings, read the guide, or close.
 */
public class NotificationPermissionDialog extends Dialog {
    public interface ActionListener {
        void onClose();

        void onOpenSettings();

        void onOpenGuide();
    }

    public ActionListener actionListener;
    public Button openButton;
    public Button guideButton;
    public Button closeButton;

    public NotificationPermissionDialog(Activity activity) {
        super(activity);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void initView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(48, 48, 48, 48);
        TextView message = new TextView(getContext());
        message.setText("播报微信消息需要开启通知使用权，请在设置中允许小天读取通知。");
        root.addView(message);
        openButton = addButton(root, "去开启");
        openButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onOpenSettings();
        });
        guideButton = addButton(root, "查看帮助");
        guideButton.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onOpenGuide();
        });
        closeButton = addButton(root, "关闭");
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) actionListener.onClose();
        });
        setContentView(root);
    }

    private Button addButton(LinearLayout root, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        root.addView(button);
        return button;
    }
}
