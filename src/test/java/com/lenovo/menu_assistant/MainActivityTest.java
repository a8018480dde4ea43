package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.CloudServerStandIn;
import standin.ServiceRoutesStandIn;
import unnamed.DialogTitleItem;
import unnamed.DocActionDialog;
import unnamed.DocChatModule;
import unnamed.FeatureSatisfactionDialog;
import unnamed.NpsSurveyDialog;
import unnamed.PrefsUtil;
import unnamed.SkillResult;

/**
 * The main chat's own actions: a hot skill from a widget is asked and answered in the chat; the
 * satisfaction surveys (the chat's after two answers, the app's score on opening) are shown and
 * their ratings reported; a picked document is summarised; a published release is offered on the
 * main screen and in the settings row.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The chat screen of a signed-in user who agreed to the statement, with the servers' stand-ins on this machine. */
    private static MainActivity openChat(Intent intent) throws Exception {
        signedIn();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A signed-in user who has agreed, with the cloud's stand-ins running. */
    private static void signedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServerStandIn.start();
        AccountServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        TestApp.useWifi();
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());
    }

    /** Runs the main looper until a dialog of the type shows. */
    private static <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(ShadowDialog.getLatestDialog()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Waits until the survey server has one more report than before, and returns it. */
    private static JSONArray awaitReport(int before) throws Exception {
        for (int i = 0; i < 200 && ServiceRoutesStandIn.surveyReports.size() <= before; i++) {
            Thread.sleep(20);
        }
        return ServiceRoutesStandIn.surveyReports.get(before).getJSONArray("surveyResult");
    }

    @Test
    public void aHotSkillIsAnsweredInTheChat() throws Exception {
        Intent hotSkill = new Intent("com.lenovo.levoice.action.HOT_SKILL").putExtra("skill", "打开WIFI");
        MainActivity chat = openChat(hotSkill);
        SkillResult answer = null;
        for (int i = 0; i < 200 && answer == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (ChatMessageBean bean : chat.chatViewModel.messages.getValue()) {
                if (bean.getAbsDialog() != null && bean.getAbsDialog().has("switch_content")) {
                    answer = bean.getAbsDialog();
                }
            }
        }
        assertEquals("WLAN", answer.optString("switch_content"));
    }

    @Test
    public void theChatsSatisfactionSurveyFollowsTwoAnswersAndReportsTheRating() throws Exception {
        ServiceRoutesStandIn.publishSurvey(NpsBiz.SPACE_CODE_AI_CHAT, "3", "对话满意吗？",
                new String[]{"回答准确"}, new String[]{"还行"}, new String[]{"答非所问"});
        MainActivity chat = openChat(new Intent());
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
        openChat(new Intent());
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
        signedIn();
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
            String summary = "";
            for (int i = 0; i < 200 && !summary.endsWith("要点：今天开会。"); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                if (AsrNluManager.INIT.getCurrMod() instanceof DocChatModule) {
                    summary = ((DocChatModule) AsrNluManager.INIT.getCurrMod()).typedText.toString();
                }
            }
            assertEquals("全文 15 字，共 2 句。要点：今天开会。", summary);
        } finally {
            CloudServerStandIn.energy = 0;
        }
    }

    @Test
    public void aPublishedReleaseIsOfferedOnTheMainScreenAndInTheSettingsRow() throws Exception {
        signedIn();
        String base = CloudServerStandIn.start();
        // A forced update: the main screen offers it at once.
        CloudServerStandIn.publishRelease("99.1", 3, "新版本 99.1", "修复了一些问题", base + "/apk/99.1.apk");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 200 && main.progressDialog == null; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(main.progressDialog.isShowing());
            ViewGroup offered = (ViewGroup) ((ViewGroup) main.progressDialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("修复了一些问题", ((TextView) offered.getChildAt(1)).getText().toString());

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
