package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Keeps the torch on/off state for a camera. An enableTorch request completes only when a capture
 * result shows the requested flash mode.
 */
public final class TorchController {

    public final Camera2Control mCamera;
    public final boolean mHasFlashUnit;
    public final Executor mExecutor;
    // torch state: 0 = off, 1 = on
    public final MutableLiveValue<Integer> mTorchState;
    public boolean mIsTorchOn;
    public boolean mIsActive;
    public FutureCompleterAdapter.Completer<Void> mEnableTorchCompleter;

    public TorchController(Camera2Control camera,
                    CameraCharacteristicsReader characteristics,
                    Executor executor) {
        mCamera = camera;
        mExecutor = executor;
        mHasFlashUnit = FlashAvailability.isFlashAvailable(characteristics::get);

        mTorchState = new MutableLiveValue<>(0);

        mCamera.addCaptureResultListener(new Camera2Control.CaptureResultListener() {
            @Override
            public boolean onCaptureResult(TotalCaptureResult result) {
                return TorchController.this.onCaptureResult(result);
            }
        });
    }

    /**
     * Completes the pending request once a finished request's FLASH_MODE matches mIsTorchOn, for
     * both on and off. A missing FLASH_MODE counts as off.
     */
    private boolean onCaptureResult(TotalCaptureResult captureResult) {
        if (mEnableTorchCompleter != null) {
            CaptureRequest captureRequest = captureResult.getRequest();
            Integer flashMode = captureRequest.get(CaptureRequest.FLASH_MODE);
            if (((flashMode != null && flashMode == CaptureRequest.FLASH_MODE_TORCH)
                    == mIsTorchOn)) {
                mEnableTorchCompleter.set(null);
                mEnableTorchCompleter = null;
            }
        }
        return false;
    }

    public void enableTorch(FutureCompleterAdapter.Completer<Void> completer, boolean torch) {
        if (!mHasFlashUnit) {
            if (completer != null) {
                completer.setException(
                        new IllegalStateException("No flash unit"));
            }
            return;
        }
        // Inactive camera: the state is reported as 0 and the request fails without touching the
        // camera.
        if (!mIsActive) {
            updateLiveData(mTorchState, 0);
            if (completer != null) {
                completer.setException(
                        new CameraControlApi.OperationCanceledException("Camera is not active."));
            }
            return;
        }

        mIsTorchOn = torch;
        mCamera.enableTorchInternal(torch);
        updateLiveData(mTorchState, torch ? 1 : 0);
        // Only one request can be pending. The earlier one fails before the new completer replaces
        // it.
        if (mEnableTorchCompleter != null) {
            mEnableTorchCompleter.setException(
                    new CameraControlApi.OperationCanceledException(
                            "There is a new enableTorch being set"));
        }

        mEnableTorchCompleter = completer;
    }

    public LiveData<Integer> getTorchState() {
        return mTorchState;
    }

    public void setActive(boolean isActive) {
        if (mIsActive == isActive) {
            return;
        }
        mIsActive = isActive;
        // Deactivation turns the torch off and fails any pending request, so no completer outlives
        // the active period.
        if (!mIsActive) {
            if (mIsTorchOn) {
                mIsTorchOn = false;
                mCamera.enableTorchInternal(false);
                updateLiveData(mTorchState, 0);
            }
            if (mEnableTorchCompleter != null) {
                mEnableTorchCompleter.setException(
                        new CameraControlApi.OperationCanceledException("Camera is not active."));
                mEnableTorchCompleter = null;
            }
        }
    }

    /**
     * Sets the value directly on the main thread and posts it otherwise, so callers may be on any
     * thread.
     */
    public final <T> void updateLiveData(MutableLiveValue<T> liveData, T value) {
        if (ThreadUtils.isMainThread()) {
            liveData.setValueNow(value);
        } else {
            liveData.postValueLater(value);
        }
    }
}
