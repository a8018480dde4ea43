/*
 * A skill that answers with a fixed apology saying the feature is not yet supported. It logs an
 * analytics event, shows the text on a card and speaks it.
 */
package unnamed;

public class WeChatModule extends BaseSkill {
    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        AnalyticsReporter.trackEventWithValue("module", "not_support_answer", "", 0);

        String sss = "抱歉，小天还在学习，暂不支持此功能";
        DialogTitleItem smartCardView = new DialogTitleItem(controller.getContext());
        smartCardView.put("txt", sss);
        controller.speak(sss, false);
        return smartCardView;
    }

    @Override
    public boolean isSupported() {
        // Returns true unconditionally.
        return true;
    }


}
