/*
 * Quirk whose hardware-level check always returns false and whose order is 2.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public class HardwareLevelChecker implements Quirk {
    /**
     * Reads the supported hardware level, but returns false whatever it is, including when it is
     * absent.
     */
    public static boolean checkHardwareLevel(CameraCharacteristicsReader reader) {
        Integer level = reader.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level != null) {
            level.intValue();
        }
        return false;
    }

    public int getOrder() {
        return 2;
    }
}
