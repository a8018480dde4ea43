package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short hint shown above a view of the account screens (for example "agree to the privacy
 * policy first"); the caller dismisses it.
 */
public class CustomToast {
    public final PopupWindow popup;

    public CustomToast(Context context, View anchor, int layoutId, int messageId) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        TextView text = content.findViewById(AccountUtils.findResourceId(context, "id", "toast_text"));
        if (text != null) {
            text.setText(messageId);
        }
        popup = new PopupWindow(content, -2, -2);
        try {
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
        } catch (Exception e) {
            AppLog.error("CustomToast", "show", e);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
