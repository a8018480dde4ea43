package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Whether the hot-skill tiles are kept fresh: only while an AI-toolkit widget is on the home screen.
 */
public class WakeUpPolicy {

    public static boolean isEnabled(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return false;
        }
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, "com.lenovo.menu_assistant.widget.AIToolkitWidget"));
        return ids != null && ids.length > 0;
    }
}
