package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.AlarmClock;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Alarm and countdown: the rule type an adapter gives reaches the skill through the rule map,
 * and the skill hands the request to the clock app.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockSkillsTest {
    private Application app;
    private RecordingController chat;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        new RuleFormater(app, BaseSkill.ruleConfig);
        chat = new RecordingController(app);
    }

    private BaseSkill skillFor(String ruleType, String dataObj) {
        IModule module = MODULES.generateModule(ruleType);
        assertNotNull(ruleType, module);
        module.resetParm("dataObj", dataObj);
        module.resetParm("rule_raw", "test");
        return (BaseSkill) module;
    }

    @Test
    public void alarmRequestSetsAlarmInClockApp() throws Exception {
        BaseSkill skill = skillFor("alarm",
                "{\"focus\":\"clock_alarm\",\"operation\":\"add\",\"object\":{\"hour\":\"7\",\"minutes\":\"30\",\"msg\":\"起床\",\"repeatType\":\"workday\",\"week\":\"1,2,3,4,5\"}}");
        SkillResult result = skill.execute(chat);

        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, intent.getAction());
        assertEquals(7, intent.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, intent.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("起床", intent.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        // Monday to Friday as Calendar weekdays (Monday = 2).
        assertEquals(java.util.Arrays.asList(2, 3, 4, 5, 6), intent.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS));
        assertTrue(result.optString("ttsText").startsWith("已定好工作日"));
    }

    @Test
    public void alarmWithoutDataAsksForViewCommand() throws Exception {
        BaseSkill skill = skillFor("alarm", "");
        SkillResult result = skill.execute(chat);
        assertEquals("请直接说查看闹钟", result.optString("txt"));
        assertEquals("请直接说查看闹钟", chat.spoken.get(0));
    }

    @Test
    public void countdownShowsTimerCardAndStartsTimer() throws Exception {
        BaseSkill skill = skillFor("count_down", "{\"focus\":\"clock_timer\",\"object\":{\"minutes\":\"5\"}}");
        SkillResult result = skill.execute(chat);

        assertTrue(result instanceof CountDownView);
        assertEquals(300, result.optInt("data"));
        assertEquals("好的，开始倒计时5分钟", chat.spoken.get(0));
    }

    @Test
    public void oneMinuteCountdownShowsOneMinute() throws Exception {
        CountDownView card = (CountDownView) skillFor("count_down",
                "{\"focus\":\"clock_timer\",\"object\":{\"minutes\":\"1\"}}").execute(chat);
        try {
            chat.show(card);
            assertEquals("00:01:00", card.timerText.getText().toString());
        } finally {
            // Ends the card's ticker thread.
            card.running = false;
        }
    }

    @Test
    public void countdownWithoutLengthOpensTimerScreen() throws Exception {
        BaseSkill skill = skillFor("count_down", "{\"focus\":\"clock_timer\",\"object\":{}}");
        skill.execute(chat);

        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_TIMER, intent.getAction());
        assertEquals("马上为您打开倒计时", chat.spoken.get(0));
    }
}
