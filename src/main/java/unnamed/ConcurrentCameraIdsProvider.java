/*
 * Reports which groups of camera ids can stream at the same time, converting the platform's
 * CameraAccessException into the wrapper's CameraException.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;

import java.util.Set;

public class ConcurrentCameraIdsProvider extends Camera2Wrapper {
    public ConcurrentCameraIdsProvider(Context context) {
        super(context);
    }

    @Override
    public Set<Set<String>> getConcurrentCameraIdSets() throws CameraException {
        try {
            return this.cameraManager.getConcurrentCameraIds();
        } catch (CameraAccessException e) {
            throw CameraException.from(e);
        }
    }
}
