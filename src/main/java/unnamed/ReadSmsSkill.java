package unnamed;

import android.database.Cursor;
import android.provider.Telephony;

import com.lenovo.lasf.util.Log;

/**
 * 朗读新短信: reads the newest unread message of the SMS inbox aloud, sender (the contact's name
 * when the number is known) and text.
 */
public class ReadSmsSkill extends BaseSkill {
    {
        tag = "MdReadSms";
    }

    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        String answer;
        if (PermissionUtils.isPermissionNotGranted(controller.getContext(), "android.permission.READ_SMS")) {
            // As SmsFlow asks for SEND_SMS: the request takes over the turn, and the chat goes on once it is given.
            ThreadUtil.setRequestingPermission(true);
            new SkillPermissionRequest(this, controller, "android.permission.READ_SMS").start();
            return null;
        } else {
            answer = "没有未读短信";
            String[] columns = {Telephony.Sms.ADDRESS, Telephony.Sms.BODY};
            try (Cursor cursor = controller.getContext().getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                    columns, Telephony.Sms.READ + " = ?", new String[]{"0"}, Telephony.Sms.DEFAULT_SORT_ORDER)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String[] names = ContactUtil.getContactNamesByNumber(cursor.getString(0));
                    String sender = names != null && names.length > 0 ? names[0] : cursor.getString(0);
                    answer = "您有一条来自" + sender + "的短信，短信内容是" + cursor.getString(1);
                }
            }
        }
        Log.d(tag, "execute: " + answer);
        DialogTitleItem card = new DialogTitleItem(controller.getContext());
        card.put("txt", answer);
        controller.speak(answer, false);
        return card;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
