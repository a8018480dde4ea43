package unnamed;

import com.lenovo.lasf.util.Log;

import org.json.JSONException;

import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;

/**
 * The chat card that suggests putting the assistant on the home screen; tapping it pins the
 * shortcut.
 */
public class ShortcutSuggestion extends SkillResult {
    @Override
    public void prepare() {
        try {
            put("txt", "把语音助手添加到桌面，下次打开更方便，点击添加");
        } catch (JSONException e) {
            Log.w("ShortcutSuggestion", e.getMessage());
        }
    }

    @Override
    public void flushView(View view) {
        TextView text = view.findViewById(R.id.tv_tt_body);
        if (text != null) {
            text.setText(optString("txt"));
        }
        view.setOnClickListener(v -> OSBuild.addShortCut(v.getContext()));
    }
}
