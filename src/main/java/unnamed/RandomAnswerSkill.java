/*
 * Replies to a query with a canned answer chosen by hour of day, or with a network-error message
 * when offline. It speaks the answer and returns it as a text card tagged with the raw query.
 */
package unnamed;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Calendar;

public class RandomAnswerSkill extends BaseSkill {

    public RandomAnswerSkill() {
        tag = "MdRandomAnswer";
    }

    @Override
    public SkillResult execute(final ChatController chat) throws Exception {
        AnalyticsReporter.trackEventWithValue("module", "random_answer", "", 0);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A network type of 0 is treated as offline.
        boolean hasNetWork = NetworkUtils.getNetworkType(chat.getContext()) != 0;
        String answer;
        if (!hasNetWork) {
            answer = "网络连接出问题了,请稍后再试";
        } else {
            // Hours 6 and 7 pick MORNING, 2 to 5 and 8 to 22 pick DEFAULT, and 0, 1 and 23 fall to
            // EVENING; for example, hour 1 fails both 6 <= hour and hour > 1, so it is EVENING.
            if (6 <= hour && hour <= 7) {
                answer = AnswerPool.getAnswer(AnswerPool.TimeSlot.MORNING);
            } else if (hour > 1 && hour < 23) {
                answer = AnswerPool.getAnswer(AnswerPool.TimeSlot.DEFAULT);
            } else {
                answer = AnswerPool.getAnswer(AnswerPool.TimeSlot.EVENING);
            }
        }
        DialogTitleItem result = new DialogTitleItem(chat.getContext());
        result.put("txt", answer);
        chat.speak(answer, false);
        String query = extras.getStringExtra("rule_raw");
        Log.d("MdRandomAnswer", "query: " + query);
        result.put("rule_raw", query);
        SystemStateUtil.reportDomainAsync(query, "", "random_answer");
        return result;
    }

    @Override
    public boolean isHyperTextNeed() {
        return true;
    }
}
