package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

/**
 * Screen sizes for the chat layout: the screen, the navigation bar inset, the picture gallery's
 * height (the keyboard's last height, so that the two panels take turns in the same place).
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getBottomInset(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
    }

    public static int getGalleryHeight(Context context) {
        return PrefsUtil.getInt(context, "keyboard_height", 915);
    }
}
