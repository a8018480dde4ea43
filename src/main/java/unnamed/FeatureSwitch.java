package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The flashlight: the torch of the first camera that has a flash unit. isOn follows the torch
 * state that the camera service reports, whoever changed it.
 */
public class FeatureSwitch {
    private final CameraManager cameraManager;
    private String cameraId;
    private boolean on;

    public FeatureSwitch(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
            cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String id, boolean enabled) {
                    if (id.equals(cameraId)) {
                        on = enabled;
                    }
                }
            }, null);
        } catch (CameraAccessException | RuntimeException e) {
            cameraId = null;
        }
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            this.on = on;
        } catch (CameraAccessException | RuntimeException e) {
            // no torch now (camera in use): the state stays as it was
        }
    }
}
