/*
 * Shows a translation result passed as JSON in the dataObj extra. If the translated text or its
 * audio source is missing, it says a short phrase, opens a web translation page once speech is
 * done, and returns null. Otherwise it returns a result wrapping the whole JSON and shows the
 * translated text as a card unless show mode is active. It also plays the audio on a background
 * thread when playback is enabled. Any exception is logged and reported, and the base skill
 * handles the request.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.util.Settings;

import java.net.URLEncoder;

import org.json.JSONObject;

public class TranslateRule extends BaseSkill {

    public TranslateRule() {
        tag = "MdTranslate";
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public SkillResult execute(final ChatController chat) throws Exception {
        try {
            Log.i("MdTranslate", "execute: ");
            String dataObj = extras.getStringExtra("dataObj");

            // Malformed JSON makes this constructor throw, which leads to the fallback in the
            // catch block. optString returns an empty string for absent keys, so missing fields
            // are empty rather than null.
            JSONObject jb = new JSONObject(dataObj);
            jb.optString("fromLanguage");
            jb.optString("fromLanguageCode");
            String fromLanguageText = jb.optString("fromLanguageText");
            jb.optString("fromLanguageAudio");
            jb.optString("toLanguage");
            final String toLanguageCode = jb.optString("toLanguageCode");
            final String toLanguageText = jb.optString("toLanguageText");

            final String toLanguageAudio = jb.optString("toLanguageAudio");
            // The card path needs both the translated text and the audio source; if either is
            // empty, a web page is opened instead.
            if (StringUtil.isEmpty(toLanguageText) || StringUtil.isEmpty(toLanguageAudio)) {
                StringBuilder sb = new StringBuilder();
                sb.append("https://fanyi.baidu.com/?aldtype=16047#zh/");
                // The URL is the fixed prefix, then the target code if present, then a slash and
                // the source text encoded as UTF-8. With code en and text 你好, it ends in
                // en/%E4%BD%A0%E5%A5%BD.
                if (!(StringUtil.isEmpty(toLanguageCode))){
                    sb.append(toLanguageCode);
                }
                if (!(StringUtil.isEmpty(fromLanguageText))){
                    String encode = URLEncoder.encode(fromLanguageText, "utf-8");
                    Log.d("MdTranslate","encode: " + encode);
                    sb.append("/");
                    sb.append(encode);
                }
                final String uri = sb.toString();
                Log.d("MdTranslate","uri: " + uri);

                chat.appendAnswer(new DialogTitleItem("找到了"));
                chat.speak("找到了", false, new SpeakCallback() {

                    @Override
                    public void onDone() {
                        Log.d("MdTranslate","onDone: " );
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri address = Uri.parse(uri);
                        intent.setData(address);
                        // FLAG_ACTIVITY_NEW_TASK allows the view intent to start from a context
                        // that may not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        chat.startActivity(intent);
                    }
                    @Override
                    public void onCancelled() {
                    }
                    @Override
                    public void onError(int errorCode) {
                    }
                });
                // On this path the reply is the spoken phrase and the opened page, so no result
                // object is returned.
                return null;
            }

            TranslateResult result = new TranslateResult(chat);
            result.putOpt("result", jb);
            final DialogTitleItem card = new DialogTitleItem(chat.getContext());
            card.put("txt", toLanguageText);
            card.put("rule_raw", extras.getStringExtra("rule_raw"));
            if (!App.isShowModeActive()) {
                chat.appendAnswer(card, false);
            }
            // Audio plays on a separate named thread, so execute returns the result without
            // waiting for playback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (Settings.isEnableTtsPlay()){
                        chat.playSource(toLanguageAudio);
                    }
                }
            }, "MdTranslate play tts").start();
            return result;
        } catch (Exception e) {
            AnalyticsReporter.trackEventWithValue("MdTranslate", "show-error", "", 0);
            Log.e("MdTranslate", "execute error: " + e.getMessage());
            return super.execute(chat);
        }
    }
}
