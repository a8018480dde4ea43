package unnamed;

import com.lenovo.lasf.util.Log;

import org.json.JSONException;

import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

/**
 * The chat card of a picture or file that the user asked about: its local path, its address on
 * the server (or its type) and its name.
 */
public class ImageResult extends SkillResult {
    public final String filePath;
    public final String url;
    public final String name;

    public ImageResult(String filePath, String url, String name) {
        this.filePath = filePath;
        this.url = url;
        this.name = name;
        try {
            put("txt", name == null || name.isEmpty() ? filePath : name);
        } catch (JSONException e) {
            Log.w("ImageResult", e.getMessage());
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
