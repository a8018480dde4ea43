/*
 * Forwards camera lookups and camera opening to the inherited camera manager. Each
 * CameraAccessException is rethrown as a CameraException, so callers handle one exception type.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;

import java.util.concurrent.Executor;

public class Camera2Wrapper extends CameraWrapper {

	public Camera2Wrapper(Context context) {
		super(context);
	}

	@Override
	public CameraCharacteristics getCameraCharacteristics(String cameraId) throws CameraException {
		try {
			return cameraManager.getCameraCharacteristics(cameraId);
		} catch (CameraAccessException e) {
			throw CameraException.from(e);
		}
	}

	@Override
	public void openCamera(String cameraId, Executor mExecutor, CameraDevice.StateCallback callback) throws CameraException {
		try {
			// The state callback runs on the given executor; only failures thrown by this call
			// itself are converted here.
			cameraManager.openCamera(cameraId, mExecutor, callback);
		} catch (CameraAccessException e) {
			throw CameraException.from(e);
		}
	}

}
