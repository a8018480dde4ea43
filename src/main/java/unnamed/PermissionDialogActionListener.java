package unnamed;

import android.content.Intent;

import com.lenovo.menu_assistant.msgreport.PermissionGuideActivity;
import com.lenovo.menu_assistant.msgreport.settings.MsgReportSettingActivity;

/**
 * The notification-access dialog of the message-report settings: the system settings open for a
 * result (request 1000, which the screen answers), the guide opens, or the switch falls back.
 */
public class PermissionDialogActionListener implements NotificationPermissionDialog.ActionListener {
    public final MsgReportSettingActivity activity;
    public final NotificationPermissionDialog dialog;

    public PermissionDialogActionListener(MsgReportSettingActivity activity, NotificationPermissionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClose() {
        activity.viewModel.refresh();
    }

    @Override
    public void onOpenSettings() {
        dialog.dismiss();
        activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1000);
    }

    @Override
    public void onOpenGuide() {
        activity.startActivity(new Intent(activity, PermissionGuideActivity.class));
    }
}
