/*
 * Handles a news request. For the list function it appends an acknowledgement card, builds a news
 * fragment, speaks the first greeting and returns the fragment, recording analytics for success or
 * error. Any other function, or an exception while building the list, falls through to the base
 * skill's execute.
 */
package unnamed;

import com.lenovo.lasf.util.Log;

/**
 * 新闻播报
 */
public class NewsIntentHandler extends BaseSkill {
    /**
     * Only the first entry is used, both as the card text and as the spoken reply.
     */
    public static final String[] GREETINGS = {
            "好的", "好", "OK"
    };
    public final String logTag = "MdNews";

    public NewsIntentHandler() {
        tag = logTag;
    }

    @Override
    public SkillResult execute(ChatController session) throws Exception {
        Log.i(logTag, "execute");
        String function = extras.getStringExtra("function");
        Log.d(logTag, "function:" + function + ",city:" + extras.getStringExtra("city")
                + ",channel:" + extras.getStringExtra("channel")
                + ",keyword:" + extras.getStringExtra("keyword"));
        if ("list".equals(function)) {
            try {
                DialogTitleItem firstAnswer = new DialogTitleItem(session.getContext());
                firstAnswer.put("txt", GREETINGS[0]);
                firstAnswer.put("rule_raw", extras.getStringExtra("rule_raw"));
                session.appendAnswer(firstAnswer, false);
                // If this constructor throws, the card is already appended but nothing is spoken;
                // the catch records show-error and control reaches super.execute.
                NewsFragment fragment = new NewsFragment(session);
                session.speak(GREETINGS[0]);
                try {
                    // Pauses 150 ms after speak returns and ignores any interruption.
                    Thread.sleep(150);
                } catch (Exception e) {
                }
                AnalyticsReporter.trackEventWithValue("news", "show-success", "", 0);
                return fragment;
            } catch (Exception e) {
                AnalyticsReporter.trackEventWithValue("news", "show-error", "", 0);
                Log.d(logTag, "failed to execute: " + e.getMessage());
            }
        }
        return super.execute(session);
    }
}
