package unnamed;

import android.content.Context;

import com.lenovo.menu_assistant.R;

/**
 * The message read-out switches of the cloud's Notify_* operations. open_notify / close_notify
 * switch the WeChat message read-out (the setting that the notification listener reads before it
 * reads a message aloud); the other rule names (group, no-text and call messages) have no switch
 * in the app, so execute defers to BaseSkill for them.
 */
public class NotifySkill extends BaseSkill {
    public NotifySkill() {
        this.tag = "MdNotify";
    }

    @Override
    public SkillResult execute(ChatController chatController) throws Exception {
        String rule = extras.getStringExtra("rule_name");
        if (!"open_notify".equals(rule) && !"close_notify".equals(rule)) {
            return super.execute(chatController);
        }
        Context context = chatController.getContext();
        // Turning it on needs the notification access: 0 when the read-out is on.
        int code = "open_notify".equals(rule) ? MsgReportManager.autoOpenNotifyPermission(context, true, true, false)
                : MsgReportManager.disableMsgReport(context);
        String answer = code == 0 ? "好的" : context.getString(R.string.ttm_scenes_notification_listener_message);
        chatController.speak(answer, false);
        return new DialogTitleItem(answer);
    }
}
