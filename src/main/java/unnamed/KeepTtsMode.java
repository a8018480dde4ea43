/*
 * A skill that reads an NLU result from its extras and checks that it names a play URL and a
 * recognised media player whose app is installed. If so, it speaks a short acknowledgement and
 * launches that app on the URL. A missing piece hands the request to RandomAnswerSkill, and an
 * uninstalled app yields a spoken tip card instead. launchVideoApp also prepares the floating
 * window when show mode is on, before firing the view intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 *	Plays a requested video in Tencent Video.
 */
public class KeepTtsMode extends BaseSkill {

    /**
     * pickAckWord draws an index below 3, matching these three entries; a phrase added here is
     * never picked unless that bound changes.
     */
    public static final String[] ackPhrases = new String[]{
            "好的", "好","OK"};

    private static final String TAG = "MdVideo";
    public KeepTtsMode() {
        super();
        tag = "MdVideo";
    }

    public String pickAckWord() {
        int rand = new SecureRandom().nextInt(3);
        Log.d(TAG,"tts:"+ackPhrases[rand]);
        return ackPhrases[rand];
    }

    public final void launchVideoApp(ChatController controller, String data) {
        boolean showMode = App.isShowModeActive();
        String settingMode = showMode ? "show-mode" : "normal-mode";
        if(showMode) {
            // The show-mode window handoff is skipped on a pad device in PC mode; the app is still
            // launched below.
            boolean in = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(controller.getContext());
            if(!in) {
                FloatWindowManager.addProgressView();
                FloatWindowManager.removeFloatWindow(controller.getContext());
                Bundle bundle = new Bundle();
                bundle.putString("name","com.tencent.qqlive");
                ShowModeUtil.sendAction("ActionShowModeVideo",3301,bundle,null);
            }
        }
        Log.d(TAG, "starting qqlive in " + settingMode);
        AnalyticsReporter.trackEventWithValue("Video", settingMode, "", 0);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.qqlive");
        Uri mUri = Uri.parse(data);
        intent.setData(mUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.startActivity(intent);
    }

    @Override
    public SkillResult execute(final ChatController controller) throws Exception {
        AsrNluManager.INIT.removeLoading();
        String strContent = extras.getStringExtra("rule_raw");
        String dataObj = extras.getStringExtra("dataObj");

        Log.d(TAG,"raw: "+strContent);
        Log.d(TAG,"dataObj: "+dataObj);
        boolean isSchoolMode = SystemStateUtil.isSchoolMode(controller.getContext());

        // A dataObj that is not valid JSON makes this constructor throw, and the exception leaves
        // execute.
        JSONObject semantic = new JSONObject(dataObj);
        String subFocus = semantic.optString("subFocus");
        Log.d(TAG,"subFocus: "+subFocus);


        JSONObject queryJson = semantic.optJSONObject("object");
        Log.d(TAG,"result : "+queryJson);
        if (queryJson == null) {
            Log.w(TAG, "null data");
            return new RandomAnswerSkill().execute(controller);
        }
        String mediaPlayer = queryJson.optString("mediaPlayer");
        if (subFocus != null) {
            String playUrl =  queryJson.optString("playUrl");

            if(TextUtils.isEmpty(playUrl)){
                Log.w(TAG, "play uri is null");
                return new RandomAnswerSkill().execute(controller);
            }



            String packageName = null;
            // Only this one player name maps to a package; any other value falls through to
            // RandomAnswerSkill.
            if("腾讯视频".equals(mediaPlayer)){
                packageName = "com.tencent.qqlive";
            }

            if (packageName == null) {
                Log.i(TAG, "package name is null");
                return new RandomAnswerSkill().execute(controller);
            }
            if(!SystemStateUtil.isPackageInstalled(controller.getContext(),packageName)){
                Log.d(TAG, "package["+packageName+"] not installed: " + mediaPlayer);
                // In school mode the card shows plain text with no download prompt. Otherwise the
                // tip asks the user to download and the card gets a link span. The plain tip is
                // what gets spoken in both cases.
                String tipText = "您没有安装“" + mediaPlayer + (isSchoolMode?"”应用":"”应用，请先下载 ");
                CharSequence downLoadTip = ShowModeUtil.createLinkSpannableString(controller, packageName,
                        tipText, "马上下载");
                DialogTitleItem vdObjectWithDividerCard = new DialogTitleItem(isSchoolMode?tipText:downLoadTip);
                controller.speak(tipText);
                AnalyticsReporter.trackEventWithValue("openapp", "not-install", "", 0);
                vdObjectWithDividerCard.put("isSuccess", false);
                // Marks this skill as the float window's current mode only when a float window
                // exists.
                if (FloatWindowManager.getFloatWindowSync() != null) {
                    FloatWindowManager.getFloatWindowSync().setCurrMode(this);
                }
                return vdObjectWithDividerCard;
            }
            String replyText = KeepTtsMode.this.pickAckWord();
            // A non-empty ttsOverride replaces the random acknowledgement.
            if (!StringUtil.isEmpty(ttsOverride)) {
                replyText = ttsOverride;
            }

            DialogTitleItem vdObjectWithDividerCard = new DialogTitleItem(replyText);
            controller.speak(replyText, false, new SpeakCallback() {
                @Override
                public void onDone() {

                }

                @Override
                public void onError(int errCode) {

                }

                @Override
                public void onCancelled() {

                }
            });
            // The launch follows the speak call at once; the empty callback means nothing waits
            // for the speech to finish.
            launchVideoApp(controller,playUrl);
            return vdObjectWithDividerCard;
        }else{
            Log.w(TAG, "null data");
            return new RandomAnswerSkill().execute(controller);
        }
    }


}
