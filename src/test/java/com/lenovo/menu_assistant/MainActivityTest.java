package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.levoice.asr.Microphone;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.LasfCloudAdapter;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.util.AppUtils;
import com.lenovo.menu_assistant.view.HomeGuideView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.CloudServerStandIn;
import standin.ServiceRoutesStandIn;
import unnamed.AigcDialog;
import unnamed.AppContext;
import unnamed.BaseSkill;
import unnamed.ChatHistoryDao;
import unnamed.ChatRecord;
import unnamed.CommSkillsTest;
import unnamed.ContactUtil;
import unnamed.DialogTitleItem;
import unnamed.DocActionDialog;
import unnamed.DocChatModule;
import unnamed.FeatureSatisfactionDialog;
import unnamed.ITriggerDataConnect;
import unnamed.MainControl;
import unnamed.NpsSurveyDialog;
import unnamed.PrefsUtil;
import unnamed.SkillResult;

/**
 * The main chat's own jobs, from what the user says (the recognised text, as the start command
 * hands it on) to what the chat shows and the phone does (the phone has two contacts); the
 * satisfaction surveys, a picked document's summary and a published release's offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        CloudServerStandIn.start();
        AccountServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        TestApp.useWifi();
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());
        Robolectric.setupContentProvider(CommSkillsTest.TableProvider.class, ContactsContract.AUTHORITY);
        contact(1, "张三", "13800138000");
        contact(2, "李四", "13900000001");
        contact(2, "李四", "13900000002");
    }

    @After
    public void tearDown() {
        // The chat listens again after its question (the navigation's choice): its listening ends with the test, as
        // when its screen stops (onStop), and its recorder is stopped before the next test's microphone speaks
        AsrNluManager.INIT.stopListening("user_cancel");
        shadowOf(MainControl.getInstance().workHandler.getLooper()).idle();
    }

    private void contact(int id, String name, String number) {
        ContentValues row = new ContentValues();
        row.put("contact_id", id);
        row.put("display_name", name);
        row.put("data1", number);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    /** Runs the app's threads and main looper (its clock keeping up) until the value is there, or 30 s. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        return waitFor(600, value);
    }

    private static <T> T waitFor(int steps, Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; i < steps && (result == null || Boolean.FALSE.equals(result)); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            result = value.get();
        }
        return result;
    }

    private static List<String> shown(MainActivity chat) {
        List<String> texts = new ArrayList<>();
        for (ChatMessageBean bean : new ArrayList<>(chat.chatViewModel.messages.getValue())) {
            texts.add(bean.getAbsDialog() == null ? String.valueOf(bean.getContent()) : bean.getAbsDialog().optString("txt"));
        }
        return texts;
    }

    private Intent nextCall() {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !Intent.ACTION_CALL.equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper until a dialog of the type shows. */
    private static <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        return waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) ? type.cast(ShadowDialog.getLatestDialog()) : null);
    }

    /** Waits until the survey server has one more report than before, and returns it. */
    private static JSONArray awaitReport(int before) throws Exception {
        waitFor(() -> ServiceRoutesStandIn.surveyReports.size() > before);
        return ServiceRoutesStandIn.surveyReports.get(before).getJSONArray("surveyResult");
    }

    /** The switch card that the chat shows, once it is there. */
    private static SkillResult switchCard(MainActivity chat) throws InterruptedException {
        return waitFor(() -> {
            for (ChatMessageBean bean : new ArrayList<>(chat.chatViewModel.messages.getValue())) {
                if (bean.getAbsDialog() != null && bean.getAbsDialog().has("switch_content")) {
                    return bean.getAbsDialog();
                }
            }
            return null;
        });
    }

    @Test
    public void aHotSkillIsAnsweredInTheChat() throws Exception {
        Intent hotSkill = new Intent("com.lenovo.levoice.action.HOT_SKILL").putExtra("skill", "打开WIFI");
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, hotSkill).setup().get();
        assertEquals("WLAN", switchCard(chat).optString("switch_content"));
    }

    /** The trigger app hands over the wake word with a command (its audio): the chat runs the command. */
    @Test
    public void aCommandSaidWithTheWakeWordIsRunInTheChat() throws Exception {
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        TriggerDataConnectService service = Robolectric.buildService(TriggerDataConnectService.class).create().get();
        ITriggerDataConnect trigger = ITriggerDataConnect.Stub.asInterface(service.onBind(new Intent()));
        waitFor(() -> service.asrReady);
        trigger.sendTriggerBytes(Microphone.speech("嘿小天打开WIFI", 100));
        assertEquals("WLAN", switchCard(chat).optString("switch_content"));
    }

    /** The home page shows the guidance that the server serves; tapping the guidance box brings the next pair. */
    @Test
    public void theHomePageShowsTheServedGuidance() throws Exception {
        HomeGuideView guide = Robolectric.buildActivity(MainActivity.class).setup().get().chatView.guideView;
        TextView first = guide.findViewById(R.id.first_guide_text);
        String served = waitFor(() -> isCommand(first.getText().toString()) ? first.getText().toString() : null);
        guide.findViewById(R.id.guide_container).performClick();
        assertTrue(waitFor(() -> isCommand(first.getText().toString()) && !served.equals(first.getText().toString())));
        assertEquals("畅聊", ((TextView) guide.findViewById(R.id.first_card_title)).getText().toString());
    }

    private static boolean isCommand(String text) {
        return Arrays.stream(MODULES.OPERATION_MODULES.values()).anyMatch(command -> command.getDes().equals(text));
    }

    /** The answer to a skill's question ("第二个") goes to the skill that asked: it calls the number chosen. */
    @Test
    public void aReplyGoesToTheSkillThatAskedForIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        ContactUtil.queryContacts(app);
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        AsrNluManager.INIT.textToAnalysis("给李四打电话", true);
        assertTrue(waitFor(() -> shown(chat).contains("李四有两个号码，你要拨打第几个？")));
        AsrNluManager.INIT.textToAnalysis("第二个", true);
        assertEquals("tel:13900000002", waitFor(this::nextCall).getDataString());
    }

    /** A request in place of the navigation's choice is a new request: the ride asked for is answered. */
    @Test
    public void aRequestInsteadOfTheNavigationsChoiceIsAnswered() throws Exception {
        MainActivity chat = askForThePlace();
        AsrNluManager.INIT.textToAnalysis("打车去首都机场", true);
        assertTrue(waitFor(() -> shown(chat).contains("此功能需要使用“高德地图”，马上下载")));
    }

    /** The place chosen is navigated to, and the next words are a new request (the AI chat's, unpaid), not another choice. */
    @Test
    public void aRequestAfterTheChosenPlaceIsAnswered() throws Exception {
        MainActivity chat = askForThePlace();
        AsrNluManager.INIT.textToAnalysis("第一个", true);
        assertTrue(waitFor(() -> shadowOf(app).getNextStartedActivity()).getDataString().startsWith("baidumap://map/navi"));
        AsrNluManager.INIT.textToAnalysis("你好", true);
        assertTrue(waitFor(() -> shown(chat).contains("能量不足，请获取能量后再试")));
        awaitDialog(AlertDialog.class).dismiss(); // the unpaid answer's free energy offer, which would keep other dialogs away
    }

    /** 打开地图 with no map app offers 百度地图's download; once 百度地图 is installed, it opens it. */
    @Test
    public void openingTheMapWithoutAMapAppOffersItsDownload() throws Exception {
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service that the chat started saves the installed-app list (no map app), as the system starts it.
        Robolectric.buildService(LvService.class, new Intent(app, LvService.class)).create().startCommand(0, 1);
        AsrNluManager.INIT.textToAnalysis("打开地图", true);
        assertTrue(waitFor(() -> shown(chat).contains("此功能需要使用“百度地图”， 马上下载")));
        installBaiduMap();
        AsrNluManager.INIT.textToAnalysis("打开地图", true);
        assertEquals("com.baidu.BaiduMap", waitFor(() -> shadowOf(app).getNextStartedActivity()).getComponent().getPackageName());
    }

    /** With 百度地图 installed and the location allowed, 导航到天安门 asks which of the places found is meant. */
    private MainActivity askForThePlace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        installBaiduMap();
        AsrNluManager.INIT.textToAnalysis("导航到天安门", true);
        assertTrue(waitFor(() -> shown(chat).contains("找到3个地点，目的地是第几个？")));
        return chat;
    }

    /** 百度地图 is installed: the installed-app list, as the chat's service saves it, holds it (and no other map app). */
    private static void installBaiduMap() {
        AppUtils.saveSourceInfo("[{\"labelName\":\"百度地图\",\"packageName\":\"com.baidu.BaiduMap\",\"activityName\":\"com.baidu.BaiduMap.Main\"}]");
    }

    /** Says the words, checks that the chat first asks for the permission, and allows it as the system's dialog does. */
    private void sayAndAllow(MainActivity chat, String words, String permission) throws Exception {
        AsrNluManager.INIT.textToAnalysis(words, true);
        assertTrue(waitFor(() -> shadowOf(chat).getLastRequestedPermission() != null));
        assertEquals(permission, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        chat.onRequestPermissionsResult(8002, new String[]{permission}, new int[]{0});
    }

    /** Once the user allows the contacts, they are read and the call asked for goes on. */
    @Test
    public void anAllowedPermissionLetsTheRequestGoOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        sayAndAllow(chat, "打电话给张三", Manifest.permission.READ_CONTACTS);
        assertEquals("tel:13800138000", waitFor(this::nextCall).getDataString());
        assertTrue(ContactUtil.containsContactName("李四"));
    }

    /** "读短信" asks for the messages; once they are allowed, the newest unread one is read with its sender's name. */
    @Test
    public void unreadMessageIsReadOnceTheMessagesAreAllowed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactUtil.queryContacts(app);
        Robolectric.setupContentProvider(CommSkillsTest.TableProvider.class, "sms");
        ContentValues sms = new ContentValues();
        sms.put("address", "13900000001");
        sms.put("body", "晚上一起吃饭吗");
        sms.put("read", 0);
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, sms);
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        sayAndAllow(chat, "读短信", Manifest.permission.READ_SMS);
        assertTrue(waitFor(() -> shown(chat).contains("您有一条来自李四的短信，短信内容是晚上一起吃饭吗")));
    }

    /** With energy (granted by the test), the AI answer is shown in the chat and saved in its history. */
    @Test
    public void anAiAnswerIsShownAndSaved() throws Exception {
        CloudServerStandIn.energy = 1;
        try {
            MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
            AsrNluManager.INIT.textToAnalysis("今天心情怎么样", true);
            ChatRecord saved = waitFor(() -> {
                for (ChatRecord record : ChatHistoryDao.getInstance().queryRecords(AsrNluManager.INIT.getCID())) {
                    if ("今天心情怎么样".equals(record.getAskText())) {
                        return record;
                    }
                }
                return null;
            });
            assertTrue(saved.getAnswerText().contains("这是本机 AI 对话服务的回答"));
            for (ChatMessageBean bean : chat.chatViewModel.messages.getValue()) {
                if (bean.getAbsDialog() instanceof AigcDialog) {
                    assertTrue(((AigcDialog) bean.getAbsDialog()).answerText.getText().toString().contains("这是本机 AI 对话服务的回答"));
                }
            }
        } finally {
            CloudServerStandIn.energy = 0;
        }
    }

    /**
     * A message goes only after "发送": the chat listening again for the text or the confirmation
     * sends nothing, and "取消" cancels.
     */
    @Test
    public void aMessageIsNeitherSentByListeningAgainNorByCancelling() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        ContactUtil.queryContacts(app);
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseSkill sms = (BaseSkill) new LasfCloudAdapter(app).parseModule("给张三发短信",
                "{\"result\":{\"focus\":\"message\",\"operation\":\"send\",\"object\":{\"contacts\":[{\"name\":\"张三\"}]}}}");
        AsrNluManager.INIT.setCurrMod(sms);
        sms.execute(AsrNluManager.INIT.getAstContext());
        waitFor(40, () -> null); // the text is asked for, and the chat listens again
        AsrNluManager.INIT.textToAnalysis("明天见", true);
        assertTrue(waitFor(() -> shown(chat).contains("发短信给 张三,明天见，确认一下就发送了，你也可以说重新输入")));
        waitFor(40, () -> null); // the chat listens again
        AsrNluManager.INIT.textToAnalysis("取消", true);
        assertTrue(waitFor(() -> shown(chat).contains("已取消")));
        assertFalse(shown(chat).contains("已发送"));
    }

    @Test
    public void theChatsSatisfactionSurveyFollowsTwoAnswersAndReportsTheRating() throws Exception {
        ServiceRoutesStandIn.publishSurvey(NpsBiz.SPACE_CODE_AI_CHAT, "3", "对话满意吗？",
                new String[]{"回答准确"}, new String[]{"还行"}, new String[]{"答非所问"});
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            DialogTitleItem answer = new DialogTitleItem(chat);
            answer.put("txt", "好的");
            answer.put("rule_raw", "你好");
            chat.chatViewModel.onNluResult(answer, System.currentTimeMillis());
        }
        FeatureSatisfactionDialog survey = awaitDialog(FeatureSatisfactionDialog.class);
        assertEquals("对话满意吗？", ((TextView) survey.content.getChildAt(0)).getText().toString());

        ((ViewGroup) survey.content.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("回答准确", survey.tagBoxes.get(0).getText().toString());
        survey.tagBoxes.get(0).setChecked(true);
        int reports = ServiceRoutesStandIn.surveyReports.size();
        survey.content.findViewWithTag("submit").performClick();
        JSONArray result = awaitReport(reports);
        assertEquals("回答准确", result.getJSONObject(0).getString("answer"));
        assertEquals("2", result.getJSONObject(1).getString("answer"));
    }

    @Test
    public void theAppsScoreSurveyShowsOnOpeningAndReportsTheScore() throws Exception {
        ServiceRoutesStandIn.publishSurvey(NpsBiz.SPACE_CODE_APP, "1", "您会推荐小天吗？", new String[0], new String[0], new String[0]);
        Robolectric.buildActivity(MainActivity.class).setup().get();
        NpsSurveyDialog survey = awaitDialog(NpsSurveyDialog.class);
        assertEquals("您会推荐小天吗？", survey.titleView.getText().toString());

        survey.scoreButtons.findViewWithTag(9).performClick();
        survey.feedbackInput.setText("回答很快");
        int reports = ServiceRoutesStandIn.surveyReports.size();
        survey.submitButton.performClick();
        JSONArray result = awaitReport(reports);
        assertEquals("回答很快", result.getJSONObject(0).getString("answer"));
        assertEquals("9", result.getJSONObject(1).getString("answer"));
    }

    @Test
    public void aPickedDocumentIsSummarised() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "今天开会。讨论了新版本的计划！".getBytes("UTF-8"));
        String authority = "com.lenovo.menu_assistant.provider";
        // FileProvider keeps each authority's roots for the process; this test's app has its own data directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Uri picked = FileProvider.getUriForFile(app, authority, notes);
        MainActivity chat = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // As the document picker hands it back.
        chat.onActivityResult(DocFileBiz.FILE_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        DocActionDialog actions = null;
        for (ChatMessageBean bean : chat.chatViewModel.messages.getValue()) {
            if (bean.getAbsDialog() instanceof DocActionDialog) {
                actions = (DocActionDialog) bean.getAbsDialog();
            }
        }
        // The chat list binds the card as it comes into view.
        actions.flushView(LayoutInflater.from(chat).inflate(actions.getLayoutId(), null));
        CloudServerStandIn.energy = 1;
        try {
            actions.summaryLayout.performClick();
            String summary = waitFor(() -> AsrNluManager.INIT.getCurrMod() instanceof DocChatModule
                    && ((DocChatModule) AsrNluManager.INIT.getCurrMod()).typedText.toString().endsWith("要点：今天开会。")
                    ? ((DocChatModule) AsrNluManager.INIT.getCurrMod()).typedText.toString() : null);
            assertEquals("全文 15 字，共 2 句。要点：今天开会。", summary);
        } finally {
            CloudServerStandIn.energy = 0;
        }
    }

    @Test
    public void aPublishedForcedReleaseIsOfferedOnTheMainScreenInstalledAndShownInTheSettingsRow() throws Exception {
        String base = CloudServerStandIn.start();
        // A forced update: the main screen offers it at once, and it cannot be put off.
        CloudServerStandIn.publishRelease("99.1", 3, "新版本 99.1", "修复了一些问题", base + "/apk/99.1.apk");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main.updateDialog);
            assertTrue(main.updateDialog.isShowing());
            ViewGroup offered = (ViewGroup) ((ViewGroup) main.updateDialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("修复了一些问题", ((TextView) offered.getChildAt(1)).getText().toString());
            assertEquals(3, offered.getChildCount());
            assertEquals("立即更新", ((TextView) offered.getChildAt(2)).getText().toString());
            // FileProvider keeps each authority's roots for the process; this test's app has its own data directory.
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
            offered.getChildAt(2).performClick();
            assertTrue(main.downloadProgressDialog.isShowing());
            Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("100%", main.downloadProgressDialog.percentText.getText().toString());

            SettingDetailZuiActivity settings = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
            Preference row = settings.findPreference("com.lenovo.setting.update");
            assertEquals(settings.getString(R.string.onoff_canupdate), row.getSummary().toString());
            row.getOnPreferenceClickListener().onPreferenceClick(row);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("新版本 99.1", shadowOf(offer).getTitle().toString());
        } finally {
            CloudServerStandIn.publishRelease(null, 0, null, null, null);
        }
    }
}
