package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen density helpers: dp to pixel conversions and system bar sizes. applyConfiguration keeps a
 * screen's text at the size its layouts were drawn for: a font scale other than 1 is reset to 1 on
 * that context's resources.
 */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Rounded down, as getDimensionPixelOffset does. */
    public static int toPixelOffset(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Rounded, and at least 1 px for a positive size, as getDimensionPixelSize does. */
    public static int toPixelSize(Context context, float dp) {
        return Math.max(dp > 0 ? 1 : 0, dp2px(context, dp));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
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
