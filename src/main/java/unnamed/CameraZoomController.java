/*
 * Holds the digital-zoom crop region for one camera and tracks when a requested zoom has reached
 * the sensor. applyCropRegion writes the pending crop into each capture request being built, and
 * onCaptureCompleted checks each finished request for the region held in appliedCropRegion,
 * completing zoomCompleter once it appears. cancelZoom clears both regions and fails any pending
 * completer. The zoom range comes from the camera characteristics, with a fixed minimum of 1.0.
 */
package unnamed;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class CameraZoomController implements CameraZoomControl.ZoomStrategy {
    public final CameraCharacteristicsReader cameraCharacteristics;

    /**
     * Crop to write into requests; null means none is set, and getCropRegion then reports the full
     * active sensor array instead.
     */
    public Rect cropRegion = null;

    /**
     * Region whose arrival in a completed request resolves zoomCompleter; it is cleared when
     * matched or cancelled.
     */
    public Rect appliedCropRegion = null;

    public CallbackToFutureAdapter.Completer<Void> zoomCompleter;

    public CameraZoomController(CameraCharacteristicsReader cameraCharacteristics) {
        this.cameraCharacteristics = cameraCharacteristics;
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
        if (zoomCompleter != null) {
            CaptureRequest captureRequest = totalCaptureResult.getRequest();
            Rect lastCropRegion = (captureRequest == null) ? null :
                    captureRequest.get(CaptureRequest.SCALER_CROP_REGION);
            // A request without a crop region yields null, which never equals a non-null region,
            // so the completer stays pending until a request carrying exactly this crop completes.
            if (appliedCropRegion != null && appliedCropRegion.equals(lastCropRegion)) {
                zoomCompleter.set(null);
                zoomCompleter = null;
                appliedCropRegion = null;
            }
        }
    }

    @Override
    public void applyCropRegion(Camera2Config.RequestBuilder builder) {
        if (cropRegion != null) {
            builder.setCaptureRequestOption(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
    }

    @Override
    public Rect getCropRegion() {
        if (cropRegion == null) {
            return getSensorArrayRect();
        }
        return cropRegion;
    }

    @Override
    public void cancelZoom() {
        appliedCropRegion = null;
        cropRegion = null;
        if (zoomCompleter != null) {
            // The pending caller sees the zoom fail rather than wait for a request that may never
            // arrive.
            zoomCompleter.setException(new CameraControl.OperationCanceledException("Camera is not active."));
            zoomCompleter = null;
        }
    }

    public final Rect getSensorArrayRect() {
        return Preconditions2.checkNotNull(
                cameraCharacteristics.get(
                        CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
    }

    @Override
    public float getMaxZoom() {
        Float maxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        if (maxZoom == null) {
            // Digital zoom is not supported.
            return 1.0f;
        }

        // Clamps a reported value below the minimum, e.g. a reported 0.5 returns 1.0.
        if (maxZoom < getMinZoom()) {
            // The max zoom is never reported below the min zoom.
            return getMinZoom();
        }

        return maxZoom;
    }

    @Override
    public float getMinZoom() {
        return 1.0f;
    }
}
