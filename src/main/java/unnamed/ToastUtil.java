package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A short toast with an optional title line.
 */
public class ToastUtil {
    public static void show(Context context, String title, String message) {
        Toast.makeText(context, TextUtils.isEmpty(title) ? message : title + "\n" + message, Toast.LENGTH_SHORT).show();
    }
}
