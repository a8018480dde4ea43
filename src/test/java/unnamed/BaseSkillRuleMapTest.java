package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSkillRuleMapTest {
    @Test
    public void aRuleTypeMakesAFreshSkillThatCarriesTheRequest() {
        new RuleFormater(RuntimeEnvironment.getApplication(), BaseSkill.ruleConfig);
        IModule module = MODULES.generateModule("launch_app");
        assertTrue(module instanceof LaunchAppSkill);
        module.resetParm(IModule.KEY_RULE_RAW, "打开相机");
        assertEquals("打开相机", ((BaseSkill) module).extras.getStringExtra(IModule.KEY_RULE_RAW));
        assertTrue(MODULES.generateModule("launch_app") != module);
        assertNull(MODULES.generateModule("no_such_rule"));
    }
}
