package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/** Fits the window's bars to the configuration: dark status-bar icons unless the night theme is on. */
public class ConfigurationAdapter {
    public static void apply(Activity activity, Configuration configuration) {
        boolean night = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (night) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
