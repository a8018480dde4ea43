/*
 * Passes a captured frame to the pool only when autofocus, auto-exposure and auto-white-balance
 * have all settled; any other frame goes straight to the eviction listener.
 */
package unnamed;

public final class FocusGatedCaptureHandler extends ObjectPool2<androidx.camera.core.d> {
    public FocusGatedCaptureHandler(int maxCount, EvictionListener<androidx.camera.core.d> listener) {
        super(maxCount, listener);
    }

    public void onImageCaptured(androidx.camera.core.d acineImage) {
        if (this.isFocusSettled(acineImage.K())) {
            super.enqueue(acineImage);
        } else {
            this.evictionListener.onEvicted(acineImage);
        }
    }

    public final boolean isFocusSettled(Operation operation) {
        CaptureInfo info = ParamUnwrapper.unwrap(operation);
        // A locked or a passive focused state both count as settled; any other focus state rejects
        // the frame before exposure is checked.
        if (info.getAfState() != AfState.LOCKED_FOCUSED && info.getAfState() != AfState.PASSIVE_FOCUSED) {
            return false;
        }
        if (info.getAeState() != AeState.CONVERGED) {
            return false;
        }
        return info.getAwbState() == AwbState.CONVERGED;
    }
}
