package unnamed;

import android.content.DialogInterface;

import com.lenovo.menu_assistant.msgreport.settings.MsgReportSettingActivity;

/** A cancelled notification-access dialog puts the report switch back to the stored state. */
public class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    public final MsgReportSettingActivity activity;

    public PermissionDialogCancelListener(MsgReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.viewModel.refresh();
    }
}
