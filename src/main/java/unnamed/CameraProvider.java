/*
 * Opens a camera for a request and returns a holder that exposes its info.
 */
package unnamed;

public interface CameraProvider {

    CameraHolder open(CameraRequest request) throws CameraException;

    interface CameraRequest {

    }

    interface CameraHolder {
        androidx.camera.core.d getCameraInfo();
    }
}
