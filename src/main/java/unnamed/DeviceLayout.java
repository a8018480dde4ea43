package unnamed;

import android.content.Context;

/**
 * Which layout the companion overlay uses on this device: the default one, or (with a navigation
 * bar at the bottom) the one whose panels sit higher above the bar.
 */
public class DeviceLayout {
    private static DeviceLayout instance;
    public final boolean defaultLayout;

    private DeviceLayout(boolean defaultLayout) {
        this.defaultLayout = defaultLayout;
    }

    public static synchronized DeviceLayout get(Context context) {
        if (instance == null) {
            instance = new DeviceLayout(!RomUtils.hasNavigationBar());
        }
        return instance;
    }
}
