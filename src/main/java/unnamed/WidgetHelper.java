package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.lenovo.menu_assistant.widget.AIToolkitWidget;
import com.lenovo.menu_assistant.widget.HotSkillsWidget;

/**
 * Whether the assistant's home-screen widgets are on the launcher, and whether the launcher lets
 * the app pin one.
 */
public final class WidgetHelper {

    private WidgetHelper() {
    }

    public static boolean isWidgetAdded(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return false;
        }
        return manager.getAppWidgetIds(new ComponentName(context, AIToolkitWidget.class)).length > 0
                || manager.getAppWidgetIds(new ComponentName(context, HotSkillsWidget.class)).length > 0;
    }

    public static boolean isWidgetAddable(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager != null && manager.isRequestPinAppWidgetSupported();
    }
}
