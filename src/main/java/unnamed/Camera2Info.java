/*
 * Wraps the characteristics holder taken from a reader when constructed, and offers a static check
 * for legacy hardware support that needs no instance.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import java.util.List;

public class Camera2Info implements CameraInfoSource {
    public final CameraCharacteristicsHolder cameraInfo;
    public List<Size> supportedSizes = null;

    public Camera2Info(CameraCharacteristicsReader cameraCharacteristics) {
        this.cameraInfo = cameraCharacteristics.getCharacteristicsHolder();
    }

    // Hardware level 2 is INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
    public static boolean isLegacyHardwareLevel(CameraCharacteristicsReader cameraCharacteristics) {
        Integer num = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // A camera that reports no hardware level (null) counts as not legacy.
        return num != null && num.intValue() == 2;
    }
}
