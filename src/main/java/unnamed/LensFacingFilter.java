/*
 * Keeps only the cameras whose lens facing equals the value given at construction, in input order,
 * and returns an empty list for empty input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LensFacingFilter implements CameraFilter {
    public final int lensFacing;

    public LensFacingFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    @Override
    public List<CameraInfo> filter(List<CameraInfo> availableCameraInfos) {
        List<CameraInfo> filteredCameraInfos = new ArrayList<>();
        for (CameraInfo cameraInfo : availableCameraInfos) {
            // The check runs before the facing comparison, so each entry, matching or not, must be
            // a CameraInfoImpl.
            Preconditions2.checkArgument(
                    cameraInfo instanceof CameraInfoImpl,
                    "The camera info doesn't contain internal implementation.");

            if (cameraInfo.getLensFacing() == lensFacing) {
                filteredCameraInfos.add(cameraInfo);
            }
        }

        return filteredCameraInfos;
    }

    public int getLensFacing() {
        return lensFacing;
    }

}
