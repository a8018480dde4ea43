package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen density helpers. applyConfiguration keeps a screen's text at the size its layouts were
 * drawn for: a font scale other than 1 is reset to 1 on that context's resources.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dpToPx(context, dp);
    }

    public static void applyConfiguration(Context context, Configuration configuration) {
        if (configuration != null && configuration.fontScale != 1.0f) {
            Resources resources = context.getResources();
            Configuration fixed = new Configuration(configuration);
            fixed.fontScale = 1.0f;
            resources.updateConfiguration(fixed, resources.getDisplayMetrics());
        }
    }
}
