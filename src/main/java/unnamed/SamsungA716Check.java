/*
 * True only for one manufacturer and one model prefix; both are upper-cased in a fixed locale, so
 * differences in case do not matter.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

public class SamsungA716Check implements CameraInfoSource {
    public static boolean isSamsungA716() {
        return Build.MANUFACTURER.toUpperCase(Locale.US).equals("SAMSUNG")
                && Build.MODEL.toUpperCase(Locale.US).startsWith("SM-A716");
    }
}
