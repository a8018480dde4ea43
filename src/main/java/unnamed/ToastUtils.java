package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose text has an icon before it.
 */
public class ToastUtils {
    public static void showToast(Context context, CharSequence text, int duration, Drawable icon) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        view.setCompoundDrawablePadding(16);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
