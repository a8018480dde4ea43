package unnamed;

import android.content.pm.PackageManager;

/**
 * What kind of device this is, for the widgets: pad or phone, telephony, camera, screen size.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isTablet() {
        return RomUtils.isPadDevice();
    }

    public static boolean hasTelephony() {
        return AppContext.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** The document scanner needs a camera. */
    public static boolean isScannerUnsupported() {
        return !AppContext.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Narrow screens (under 360 dp) get the small tile layout. */
    public static boolean showSmallItems() {
        return AppContext.get().getResources().getConfiguration().smallestScreenWidthDp < 360;
    }
}
