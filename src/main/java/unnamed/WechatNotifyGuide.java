package unnamed;

import android.app.Activity;
import android.widget.Toast;

/** Reminds the user that WeChat itself must show new-message notifications for the report to hear them. */
public class WechatNotifyGuide {
    public static void show(Activity activity) {
        Toast.makeText(activity, "已开启微信消息播报，请确认微信的新消息通知已打开", Toast.LENGTH_LONG).show();
    }
}
