package unnamed;

import android.app.Application;

import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the skills tests share: the rule map installed as the app installs it, a chat that records
 * what the skills do, and the executors run in place.
 */
public abstract class SkillsTestBase {
    protected Application app;
    protected RecordingController chat;
    private AppExecutors executors;

    @Before
    public void installSkills() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        new RuleFormater(app, BaseSkill.ruleConfig);
        chat = new RecordingController(app);
        executors = AppExecutors.InstanceHolder.instance;
        // The skills report their domain to the server on the network pool: no server here.
        AppExecutors.InstanceHolder.instance = new AppExecutors(Runnable::run, command -> { }, Runnable::run);
    }

    @After
    public void restoreExecutors() {
        AppExecutors.InstanceHolder.instance = executors;
    }
}
