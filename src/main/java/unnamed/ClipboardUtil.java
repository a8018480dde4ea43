package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Copies an answer's text to the system clipboard (the copy buttons of the AI answer cards).
 */
public class ClipboardUtil {

    public static void copyText(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
