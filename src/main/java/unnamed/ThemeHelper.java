package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * The media picker screens' bars: the light look ("isDefaultTheme", the default) gets a light
 * status bar with dark icons, the dark look a dark one.
 */
public class ThemeHelper {
    public static void apply(Activity activity) {
        boolean light = activity.getIntent().getBooleanExtra("isDefaultTheme", true);
        Window window = activity.getWindow();
        window.setStatusBarColor(light ? Color.rgb(0xf3, 0xf3, 0xf3) : Color.BLACK);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
