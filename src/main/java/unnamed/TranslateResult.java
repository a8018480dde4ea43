package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * The translation card: the source text above its translation ("result" holds the translate
 * payload: fromLanguageText, toLanguageText).
 */
public class TranslateResult extends DialogTitleItem {
    public final ChatController controller;

    public TranslateResult(ChatController controller) {
        super(controller.getContext());
        this.controller = controller;
    }

    @Override
    public void flushView(View view) {
        JSONObject result = optJSONObject("result");
        if (result != null) {
            try {
                put("txt", result.optString("fromLanguageText") + "\n" + result.optString("toLanguageText"));
            } catch (org.json.JSONException e) {
                // a String value is always accepted
            }
        }
        super.flushView(view);
    }
}
