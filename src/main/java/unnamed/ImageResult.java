package unnamed;

import com.lenovo.lasf.util.Log;

import org.json.JSONException;

import android.view.View;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

import java.io.File;

/**
 * The chat card of a picture or document that the user asked about: its local path and two more
 * facts (a picture's address on the server and name, a document's name and type).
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

    /** Above this a file is not sent for analysis. */
    public static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    /** The file is missing or holds nothing. */
    public boolean isEmpty() {
        File file = new File(filePath);
        return !file.exists() || file.length() == 0;
    }

    public boolean isTooLarge() {
        return new File(filePath).length() > MAX_FILE_SIZE;
    }

    @Override
    public void flushView(View view) {
        TextView text = view.findViewById(R.id.tv_tt_body);
        if (text != null) {
            text.setText(optString("txt"));
        }
    }
}
