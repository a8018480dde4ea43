package com.lenovo.menu_assistant.companion;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.levoice.asr.Microphone;
import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ScreenShotWithSystemActivity;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.biz.with.WithAIAsrBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.net.OnlyAsrNetBiz;
import com.lenovo.menu_assistant.msgreport.MainInteractionSessionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CloudServerStandIn;
import unnamed.CommSkillsTest;
import unnamed.ContactUtil;
import unnamed.PrefsUtil;

/**
 * The companion, for a signed-in user: a typed or spoken question goes through the companion's NLU to the AI chat,
 * which answers it, and a typed operation to its skill, which gets the reply to what it asks; each row shows its own
 * card; the overlay suggests what the guidance server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.useWifi();
        AccountServer.start();
        CloudServerStandIn.start();
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        PrefsUtil.putBoolean(app, "sp_power_guide_show", true);
        CloudServerStandIn.energy = 1;
    }

    @After
    public void tearDown() {
        CloudServerStandIn.energy = 0;
        WithAIBiz.INIT.stopTask(); // the companion listens again after answering: its recorder stops with the test
        WithAIBiz.INIT.release(); // its session ends, as when the companion closes,
        WithAIBiz.INIT.astContextImp = null; // and the next test's companion is the first of its process
        // A question without energy leaves the free energy offer showing in EnergyBiz: it would keep the next tests'
        // dialogs (the main chat's surveys) away
        Dialog offer = ReflectionHelpers.getField(EnergyBiz.INIT, "freeEnergyDialog");
        if (offer != null) {
            offer.dismiss();
        }
    }

    private static CompanionActivity companion;

    /** Opens the companion by the action. */
    private static CompanionViewManager open(String action) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CompanionActivity.class).setAction(action));
    }

    /** Opens the companion by the intent; the screenshot screen that it opens (no screenshot here) hands back to the wake-up. */
    private static CompanionViewManager open(Intent intent) {
        companion = Robolectric.buildActivity(CompanionActivity.class, intent).setup().get();
        Robolectric.buildActivity(ScreenShotWithSystemActivity.class, shadowOf(companion).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return CompanionActivity.getViewManager();
    }

    /**
     * Opened by the power key's voice session, the companion listens once its voice button is tapped; the spoken
     * question and its answer each show in their row.
     */
    @Test
    public void spokenQuestionIsRecognisedAndAnswered() throws Exception {
        MainInteractionSessionService service = Robolectric.buildService(MainInteractionSessionService.class).create().get();
        Bundle args = new Bundle();
        args.putInt("invocation_type", 6); // a long press of the power key
        service.onNewSession(null).onShow(args, 0);
        CompanionViewManager view = open(shadowOf(service).getNextStartedActivity());
        ShadowChoreographer.setPaused(true); // the listening animation would keep the main looper from going idle
        view.findViewById(R.id.iv_restart_voice).performClick();
        // The recognition drops what it hears before its socket is made (this host's microphone runs faster than the
        // clock): the user speaks once it is, after a pause
        for (int i = 0; i < 400 && ReflectionHelpers.getField(OnlyAsrNetBiz.INIT, "webSocket") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        Microphone.say(1000, "讲个笑话");
        List<String> rows = say(view, null, "回答已结束");
        assertEquals("讲个笑话", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains("关于“讲个笑话”，这是本机 AI 对话服务的回答。"));
    }

    /** With no recognition token to be had (its server unreachable), the companion's listening ends. */
    @Test
    public void listeningEndsWhenNoTokenCanBeHad() throws Exception {
        System.setProperty("aigc.server", "http://127.0.0.1:9");
        AsrTokenBiz.INIT.clear();
        try {
            WithAIAsrBiz.INIT.startAsr(RuntimeEnvironment.getApplication(), null);
            for (int i = 0; i < 100 && WithAIAsrBiz.INIT.isAsrStart(); i++) {
                Thread.sleep(50);
            }
            assertFalse(WithAIAsrBiz.INIT.isAsrStart());
        } finally {
            CloudServerStandIn.start();
        }
    }

    /** Sends the typed words and runs the app until the chat's rows show what is awaited; then returns the rows' texts. */
    private static List<String> say(CompanionViewManager view, String words, String awaited) throws InterruptedException {
        if (words != null) {
            view.inputEditText.setText(words);
            view.findViewById(R.id.iv_send_text).performClick();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 200 && !String.join("|", rows).contains(awaited); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            rows.clear();
            for (int row = 0; row < view.chatList.getChildCount(); row++) {
                rows.add(shown(view.chatList.getChildAt(row)));
            }
        }
        return rows;
    }

    /** The texts that a row shows. */
    private static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Turns of a conversation: an answer stopped, then regenerated, two settings cards and a question that finds no
     * energy left; each row shows its own text.
     */
    @Test
    public void aConversationWithAStoppedAndARegeneratedAnswerShowsEachRowsOwnText() throws Exception {
        CompanionViewManager view = open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
        CloudServerStandIn.energy = 2;
        String joke = "关于“讲个笑话”，这是本机 AI 对话服务的回答。";
        say(view, "讲个笑话", "关于");
        view.chatList.getChildAt(1).findViewById(R.id.rl_refresh).performClick();
        List<String> rows = say(view, null, "回答已结束");
        assertEquals("讲个笑话", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains("回答已结束") && !rows.get(1).contains(joke));
        view.chatList.getChildAt(1).findViewById(R.id.iv_aigc_regenerate).performClick();
        assertTrue(say(view, null, joke).get(1).contains(joke));

        assertEquals(Arrays.asList("打开翻转勿扰", "翻转勿扰"), say(view, "打开翻转勿扰", "|翻转勿扰"));
        assertEquals(Arrays.asList("打开移动网络", "移动数据"), say(view, "打开移动网络", "|移动数据"));
        rows = say(view, "讲个故事", "能量不足");
        assertEquals("讲个故事", rows.get(0));
        assertTrue(rows.toString(), !rows.toString().contains(joke));
    }

    /** 返回桌面 opens the home screen, and the companion gives way to it: it closes. */
    @Test
    public void goingHomeClosesTheCompanion() throws Exception {
        CompanionViewManager view = open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
        view.inputEditText.setText("返回桌面");
        view.findViewById(R.id.iv_send_text).performClick();
        for (int i = 0; i < 200 && !companion.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertTrue(shadowOf(companion).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(companion.isFinishing());
    }

    /** Types the words and runs the app until it opens a screen (the dialer, the clock...), which it returns. */
    private static Intent started(CompanionViewManager view, String words) throws InterruptedException {
        view.inputEditText.setText(words);
        view.findViewById(R.id.iv_send_text).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** A reply goes to the skill that asked for it: the call asks whom to call, and calls the contact named; later words are new requests. */
    @Test
    public void aReplyGoesToTheSkillThatAskedForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(CommSkillsTest.TableProvider.class, ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put("contact_id", 1);
        contact.put("display_name", "张三");
        contact.put("data1", "13800138000");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
        ContactUtil.queryContacts(app);
        CompanionViewManager view = open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
        say(view, "拨打联系人", "你要打给谁");
        assertEquals("tel:13800138000", started(view, "张三").getDataString());
        // The question is over: a message that cannot be sent (no SIM) is no reply to it, nor is what follows.
        say(view, "给张三发短信说明天见", "请先设置发短信默认手机卡");
        List<String> rows = say(view, "打开翻转勿扰", "|翻转勿扰");
        assertEquals(Arrays.asList("打开翻转勿扰", "翻转勿扰"), rows.subList(rows.size() - 2, rows.size()));
    }

    /** An operation typed as a user says it runs with the values that its words give: the alarm is set for the time said. */
    @Test
    public void aTypedOperationRunsWithItsValues() throws Exception {
        Intent alarm = started(open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP"), "明天早上七点叫我起床");
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
    }

    /** The overlay suggests ("试试说") the commands that the guidance server serves, each quoted. */
    @Test
    public void theOverlaySuggestsTheServedCommands() throws Exception {
        CompanionViewManager view = open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
        for (int i = 0; i < 100 && view.noticeContainer.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, view.noticeContainer.getChildCount());
        for (int i = 0; i < 3; i++) {
            String shown = ((TextView) view.noticeContainer.getChildAt(i)).getText().toString();
            assertTrue(shown, Arrays.stream(MODULES.OPERATION_MODULES.values()).anyMatch(c -> shown.equals("\"" + c.getDes() + "\"")));
        }
    }
}
