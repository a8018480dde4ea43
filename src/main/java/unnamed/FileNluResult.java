package unnamed;

import com.lenovo.lasf.util.Log;

import org.json.JSONException;

import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

import java.io.File;

/**
 * The chat card of a document that the user gave the chat (restored from the history): its name.
 */
public class FileNluResult extends SkillResult {
    public final String filePath;

    public FileNluResult(String filePath) {
        this.filePath = filePath;
        try {
            put("txt", new File(filePath).getName());
        } catch (JSONException e) {
            Log.w("FileNluResult", e.getMessage());
        }
    }

    @Override
    public void flushView(View view) {
        TextView text = view.findViewById(R.id.tv_tt_body);
        if (text != null) {
            text.setText(optString("txt"));
        }
    }
}
