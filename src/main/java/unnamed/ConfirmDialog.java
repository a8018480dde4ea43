package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation dialog with a help link: turning the voice wake-up off, opening the notification
 * access for message read-out, or (with a LaunchDialogsManager) agreeing to the privacy terms,
 * after which the launch permission checks run.
 */
public class ConfirmDialog extends Dialog {

    public interface Listener {
        void onHelpClicked();

        void onConfirmClicked();

        void onCancelClicked();
    }

    private final TextView title;
    private final TextView message;
    private final Button help;
    private Listener listener;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        title = new TextView(context);
        message = new TextView(context);
        help = new Button(context);
        help.setText("了解详情");
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(help);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(title);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
        help.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHelpClicked();
            }
        });
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClicked();
            }
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClicked();
            }
        });
    }

    /** The privacy consent of the first launch: agreeing opts in and runs the permission checks. */
    public ConfirmDialog(Context context, final LaunchDialogsManager launchDialogsManager) {
        this(context);
        title.setText("用户协议与隐私政策");
        message.setText("使用语音助手前，请阅读并同意《用户协议》和《隐私政策》");
        help.setVisibility(android.view.View.GONE);
        setListener(new Listener() {
            @Override
            public void onHelpClicked() {
            }

            @Override
            public void onConfirmClicked() {
                PrefsUtil.putBoolean(getContext(), "cta_opt_in", true);
                PrefsUtil.putBoolean(getContext(), "agreement_is_checkbox", true);
                dismiss();
                launchDialogsManager.startAll();
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCloseTriggerMode() {
        title.setText("关闭语音唤醒");
        message.setText("关闭后将无法通过唤醒词唤醒语音助手，确定关闭吗？");
    }

    public void setMsgReportMode() {
        title.setText("开启消息播报");
        message.setText("消息播报需要通知使用权，请在设置中允许语音助手读取通知");
    }
}
