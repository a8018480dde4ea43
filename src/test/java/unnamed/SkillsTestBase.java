package unnamed;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;

import com.lenovo.menu_assistant.base.lv_rules.LasfCloudAdapter;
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

    /** The skill that the rule type names, with its slots set from name/value pairs. */
    protected BaseSkill skill(String ruleType, String... extras) {
        IModule module = MODULES.generateModule(ruleType);
        assertNotNull(ruleType, module);
        for (int i = 0; i < extras.length; i += 2) {
            module.resetParm(extras[i], extras[i + 1]);
        }
        return (BaseSkill) module;
    }

    /** The skill that the cloud NLU's result names for the query. */
    protected BaseSkill cloud(String query, String result) {
        IModule module = new LasfCloudAdapter(app).parseModule(query, "{\"result\":" + result + "}");
        assertNotNull(result, module);
        return (BaseSkill) module;
    }

    @After
    public void restoreExecutors() {
        AppExecutors.InstanceHolder.instance = executors;
    }
}
