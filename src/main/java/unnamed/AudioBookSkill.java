/*
 * Handles a request to play a children's audiobook by sending its play URL to a specific app.
 * execute reads the raw rule and a JSON data object from the skill extras, picks the target
 * package from the object's "mediaPlayer", and checks that the package is installed. If it is not
 * installed, it answers with a download prompt; otherwise it speaks a short greeting and starts
 * the app once speech finishes. Missing data, an empty play URL or an unknown player all fall back
 * to RandomAnswerSkill.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.security.SecureRandom;

import org.json.JSONObject;

public class AudioBookSkill extends BaseSkill {

    private static final String TAG = "MdAudioBook";

    /**
     * This is static and mutable: on a non-pad device execute overwrites it and appName. The new
     * values then hold for every instance for the rest of the process.
     */
    public static String appPackageName = "com.ximalayaos.pad.tingkid";
    public static String appName = "喜马拉雅儿童HD";

    /**
     * randomGreeting draws an index in 0..2, so this array must keep at least three entries.
     */
    public static final String[] greetings = new String[]{"好的", "好", "OK"};

    public AudioBookSkill() {
        this.tag = TAG;
    }

    @Override
    public SkillResult execute(final ChatController chat) throws Exception {
        // Clears the loading state and turns off automatic listening before any reply, so the
        // assistant does not reopen the microphone while handing off to the app.
        AsrNluManager.INIT.removeLoading();
        chat.disableAutoChatListen();
        final String rule_raw = extras.getStringExtra("rule_raw");
        final String dataObj = extras.getStringExtra("dataObj");

        Log.d(TAG, "raw: " + rule_raw);
        Log.d(TAG, "dataObj: " + dataObj);

        // In school mode the not-installed reply is plain text with no download link and a shorter
        // sentence.
        boolean isShowMode = SystemStateUtil.isSchoolMode(chat.getContext());

        // Pad devices keep the defaults from the field initialisers; every other device switches
        // to the phone package and its name.
        if (!RomUtils.isPadDevice()) {
            appPackageName = "com.ximalaya.ting.kid";
            appName = "喜马拉雅儿童";
        }

        JSONObject jobj = new JSONObject(dataObj);
        final String subFocus = jobj.optString("subFocus");
        Log.d(TAG, "subFocus: " + subFocus);
        final JSONObject result = jobj.optJSONObject("object");
        Log.d(TAG, "result : " + result);
        // optString returns an empty string rather than null for a missing key, so this test
        // mainly guards against a missing "object".
        if (subFocus != null && result != null) {
            String mediaPlayer = result.optString("mediaPlayer");
            String uri = result.optString("playUrl");
            if (TextUtils.isEmpty(uri)) {
                Log.w(TAG, "play uri is null");
                return new RandomAnswerSkill().execute(chat);
            }

            // Only the player value "ximalayaertong" maps to source type 3. Any other value gives
            // type 1, a null package, and the RandomAnswerSkill fallback below.
            int sourceType = "ximalayaertong".equals(mediaPlayer) ? 3 : 1;
            String pkg = sourceType == 3 ? appPackageName : null;

            if (pkg == null) {
                Log.i(TAG, "package name is null");
                return new RandomAnswerSkill().execute(chat);
            }

            // The installed check uses appPackageName, which is the same value as pkg here because
            // pkg is only set from that field.
            if (!SystemStateUtil.isPackageInstalled(chat.getContext(), appPackageName)) {
                Log.d(TAG, "package[" + pkg + "] not installed: " + mediaPlayer);
                // Outside school mode the sentence ends with a prompt to download, and
                // createLinkSpannableString attaches a "马上下载" link for the package.
                String displayText = "您没有安装“" + appName + (isShowMode ? "”应用" : "”应用，请先下载 ");
                CharSequence content = ShowModeUtil.createLinkSpannableString(chat, pkg, displayText, "马上下载");
                DialogTitleItem item = new DialogTitleItem(isShowMode ? displayText : content);
                chat.speak(displayText);
                AnalyticsReporter.trackEventWithValue("openapp", "not-install", "", 0);
                item.put("isSuccess", false);
                return item;
            }

            // A caller-supplied ttsOverride replaces the random greeting in both the speech and
            // the displayed item.
            String tts = randomGreeting();
            if (!StringUtil.isEmpty(ttsOverride)) {
                tts = ttsOverride;
            }
            DialogTitleItem item = new DialogTitleItem(tts);
            // The app starts only in onDone. If speech is cancelled or fails, both callbacks are
            // empty, so the app is not launched.
            chat.speak(tts, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.d(TAG, "starting xima ertong by " + subFocus);
                    AnalyticsReporter.trackEventWithValue("Video", subFocus, "", 0);
                    startAppIntent(chat, uri);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int error) {

                }
            });

            // When show mode is active the method returns null and shows no dialog item, although
            // the app still starts after speech.
            return App.isShowModeActive() ? null : item;
        }

        Log.w(TAG, "null data");
        return new RandomAnswerSkill().execute(chat);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an activity.
     * setPackage limits the play URL to the chosen app.
     */
    public final void startAppIntent(ChatController chat, String playUrl) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(playUrl));
        intent.setPackage(appPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chat.startActivity(intent);
    }

    /**
     * A static wrapper that calls startAppIntent on the given instance.
     */
    public static void launchApp(AudioBookSkill audioBookSkill, ChatController chat, String playUrl) {
        audioBookSkill.startAppIntent(chat, playUrl);
    }

    public String randomGreeting() {
        // nextInt(3) yields 0, 1 or 2, one index for each of the three greetings.
        int i = new SecureRandom().nextInt(3);
        String s = greetings[i];
        Log.d(TAG, "tts:" + s);
        return s;
    }

}
