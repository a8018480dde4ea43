/*
 * Runs a skill that, when its extras carry an "aidevice" text, speaks that text, records a success
 * event and returns the text as a title item; otherwise it records an unable-to-handle event and
 * defers to BaseSkill.
 */
package unnamed;

import com.lenovo.lasf.util.Log;

public class MdSmartHomeAction extends BaseSkill {
    public String logTag = "MdSmartHome";

    public MdSmartHomeAction() {
        tag = "MdSmartHome";
    }

    @Override
    public SkillResult execute(ChatController session) throws Exception {
        if (extras.hasExtra("aidevice")) {
            String strTts = extras.getStringExtra("aidevice");
            Log.d(logTag, "execute: strTts = " + strTts);
            DialogTitleItem dialogTitleItem = new DialogTitleItem(strTts);

            session.speak(strTts, false);
            AnalyticsReporter.trackEventWithValue("MdSmartHome", "success", "", 0);
            return dialogTitleItem;
        }

        AnalyticsReporter.trackEventWithValue("MdSmartHome", "unable-handel", "", 0);
        return super.execute(session);
    }

    public boolean isEnabled() {
        return true;
    }
}
