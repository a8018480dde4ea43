package unnamed;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Convenience methods for various capabilities.
 */
public final class CameraCapabilities {

    /**
     * Return whether the capabilities reported in CameraCharacteristics#REQUEST_AVAILABLE_CAPABILITIES
     * contain the given capability.
     */
    public static boolean hasCapability(CameraCharacteristicsReader characteristicsReader, int capability) {
        // The key may be absent and give null, which counts as not having the capability.
        int[] capabilities = characteristicsReader.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            // Linear scan. The first match returns at once.
            for (int availableCapability : capabilities) {
                if (availableCapability == capability) {
                    return true;
                }
            }
        }
        return false;
    }
}
