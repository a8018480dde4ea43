package unnamed;

import android.content.Intent;

/**
 * "超级互联" (Motorola Smart Connect: pairing, mirroring, casting, extended screen...): opens the
 * Smart Connect app. Without that app there is no answer, and the chat asks the AI instead.
 */
public class SmartConnectModule extends BaseSkill {
    public static final String SMART_CONNECT_PACKAGE = "com.motorola.mobiledesktop";

    public SmartConnectModule() {
        this.tag = "MdSmartConnect";
    }

    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        Intent intent = controller.getContext().getPackageManager().getLaunchIntentForPackage(SMART_CONNECT_PACKAGE);
        if (intent == null) {
            return null;
        }
        controller.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        DialogTitleItem answer = new DialogTitleItem("好的，马上为您打开超级互联");
        answer.put("rule_raw", extras.getStringExtra("rule_raw"));
        controller.speak("好的，马上为您打开超级互联", false);
        return answer;
    }
}
