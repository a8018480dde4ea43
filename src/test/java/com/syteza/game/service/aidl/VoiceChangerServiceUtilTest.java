package com.syteza.game.service.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;


import com.syteza.game.service.VoiceChangerServiceStandIn;
import com.syteza.game.service.aidl.command.complex.CommandUserInfo;
import com.syteza.game.service.aidl.command.noresult.CommandSetEffect;
import com.syteza.game.service.aidl.command.simple.CommandFetchEffects;
import com.syteza.game.service.aidl.command.simple.CommandHandleSwitch;
import com.syteza.game.service.aidl.command.simple.CommandLogin;
import com.syteza.game.service.aidl.data.Effect;
import com.syteza.game.service.aidl.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The game voice changer's commands, as GameSoundSkill and AppUtils send them, over the binder of
 * the game helper's service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangerServiceUtilTest {
    @Test
    public void commandsReachTheGameHelperService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(VoiceChangerServiceUtil.ACTION).setPackage(VoiceChangerServiceUtil.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(VoiceChangerServiceUtil.PACKAGE, "VoiceChangerService"),
                new VoiceChangerServiceStandIn().onBind(intent));
        VoiceChangerServiceUtil util = VoiceChangerServiceUtil.getInstance();
        util.unbind(app);
        // Sent before the connection is up: it waits for it.
        final Boolean[] loggedIn = new Boolean[1];
        util.bind(app);
        util.action(new CommandLogin(), result -> loggedIn[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, loggedIn[0]);

        List<Effect> effects = util.actionSync(new CommandFetchEffects());
        util.action(new CommandSetEffect(effects.get(1).id));
        UserInfo info = util.actionSync(new CommandUserInfo());
        assertTrue(info.isLogin);
        assertEquals(effects.get(1).name, info.last.name);

        assertEquals(0, util.actionSync(new CommandHandleSwitch(13)).status);
        util.unbind(app);
        // Without the service a command reads its defaults.
        assertEquals(1, util.actionSync(new CommandHandleSwitch(13)).status);
    }
}
