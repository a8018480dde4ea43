/*
 * Answers a recipe request in one of two ways. If the result data names a cached web page with a
 * valid URL, it announces the find and returns that page as a card. Otherwise it speaks a search
 * notice and opens a recipe search in the browser once speech is done. Empty result data goes to
 * the base skill, with an analytics event.
 */
package unnamed;

import android.net.Uri;
import android.webkit.URLUtil;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;

import java.net.URLEncoder;
import java.util.HashMap;

public class CookbookRule extends BaseSkill {
    public CookbookRule() {
        tag = "MdCookbook";
    }


    @Override
    public SkillResult execute(final ChatController chat) throws Exception {
        Log.i("MdCookbook", "execute: ");
        extras.getStringExtra("rule_raw");
        String dataObj = extras.getStringExtra("dataObj");
        //防止多次使用，将其设置为空
        resetParm("dataObj","");
        if (StringUtil.isEmpty(dataObj)){
            AnalyticsReporter.trackEventWithValue("cookbook", "cookbook-json-null","", 0);
            return super.execute(chat);
        }

        HashMap webInfo = RuleFormater.adapter.parseWebCardInfo(dataObj);
        if(webInfo != null && webInfo.containsKey("CachedWebCardFile")){
            String cachedFile = (String) webInfo.get("CachedWebCardFile");
            // Only a string that URLUtil accepts as a valid URL is shown as a card; any other
            // value drops through to the search path.
            if (URLUtil.isValidUrl(cachedFile)){
                WebCard card = new WebCard(cachedFile);
                String speechText = "找到" + extras.getStringExtra("word") + "的做法";
                chat.appendAnswer(new DialogTitleItem(speechText), true);
                chat.speak(speechText);
                return card;
            }
        }

        final String word = extras.getStringExtra("word");

        String prefix = "https://m.meishij.net/html5/list.php?q=";
        // The word is URL-encoded as UTF-8 so spaces and non-ASCII characters stay intact in the
        // query parameter.
        final Uri uri = Uri.parse(prefix + URLEncoder.encode(word, "UTF-8"));
        Log.i("MdCookbook", "word = " + word);
        DialogTitleItem card = new DialogTitleItem();
        String speechText = "正在为您搜索" + word;
        chat.speak(speechText, false, new SpeakCallback() {
            @Override
            public void onDone() {
                try {
                    // Errors from stopping Bluetooth SCO are swallowed so they cannot stop the
                    // browser from opening.
                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {

                }
                // The browser opens only after speech finishes, and not if cancelled was set in the
                // meantime.
                if (cancelled) {
                    return;
                }

                chat.startActivity(AppUtil.buildBrowseIntent(chat.getContext(), uri));

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(int errorCode) {

            }
        });
        // The returned card shows the same text that is spoken, while the browser opens later,
        // from onDone.
        card.put("txt", speechText);


        AnalyticsReporter.trackEventWithValue("cookbook", "success","", 0);
        return card.toResult();
    }
}
