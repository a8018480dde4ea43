package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.lenovo.menu_assistant.msgreport.MsgCollectionService;
import com.lenovo.menu_assistant.util.Settings;

/**
 * Turns the WeChat message report on and off, with its options (speak on arrival, favourite
 * contacts only, assist). The report needs notification access for MsgCollectionService: without
 * it, enabling answers -2; where the app may grant the access itself it does so first.
 */
public class MsgReportManager {
    public static final String KEY_AUTO_SPEECH = "msg_report_auto_speech";
    public static final String KEY_FAVORITE = "msg_report_favorite";
    public static final String KEY_ASSIST = "msg_report_assist";

    /** 0 when the report is on, -2 when notification access is missing. */
    public static int enableMsgReport(Context context, boolean autoSpeech, boolean favorite, boolean assist) {
        if (!PermissionUtils.isNotificationAccessGranted(context)) {
            return -2;
        }
        Settings.saveEnableWechatMsgReport(true);
        setAutoSpeech(context, autoSpeech);
        setFavorite(context, favorite);
        setAssist(context, assist);
        return 0;
    }

    /** Like enableMsgReport, granting the notification access first where the app may; -1 if that fails. */
    public static int autoOpenNotifyPermission(Context context, boolean autoSpeech, boolean favorite, boolean assist) {
        if (!PermissionUtils.isNotificationAccessGranted(context) && NotificationPermissionUtils.canAutoOpenPermission(context)) {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.setNotificationListenerAccessGranted(new ComponentName(context, MsgCollectionService.class), true);
            } catch (Exception e) {
                return -1;
            }
        }
        return enableMsgReport(context, autoSpeech, favorite, assist);
    }

    public static int disableMsgReport(Context context) {
        Settings.saveEnableWechatMsgReport(false);
        ReportNotificationHelper.closeReportNotification(context);
        return 0;
    }

    public static void setAutoSpeech(Context context, boolean value) {
        PrefsUtil.putBoolean(context, KEY_AUTO_SPEECH, value);
    }

    public static void setFavorite(Context context, boolean value) {
        PrefsUtil.putBoolean(context, KEY_FAVORITE, value);
    }

    public static void setAssist(Context context, boolean value) {
        PrefsUtil.putBoolean(context, KEY_ASSIST, value);
    }
}
