package unnamed;

import java.util.Random;

/**
 * Replies for requests that no skill understood, by time of day.
 */
public class AnswerPool {
    public enum TimeSlot {
        MORNING, DEFAULT, EVENING
    }

    private static final String[] MORNING = {
            "早上好，这个问题小天还不会，换个说法试试吧",
            "一日之计在于晨，不过这个小天还没学会",
    };
    private static final String[] DEFAULT = {
            "抱歉，小天没听懂，换个说法试试吧",
            "这个问题难住小天了，你可以问问别的",
            "小天还在学习中，暂时回答不了这个问题",
    };
    private static final String[] EVENING = {
            "夜深了，这个问题小天还不会，早点休息吧",
            "小天没听懂，夜深了，注意休息哦",
    };
    private static final Random RANDOM = new Random();

    public static String getAnswer(TimeSlot slot) {
        String[] pool = slot == TimeSlot.MORNING ? MORNING : slot == TimeSlot.EVENING ? EVENING : DEFAULT;
        return pool[RANDOM.nextInt(pool.length)];
    }
}
