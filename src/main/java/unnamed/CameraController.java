/*
 * Contract for a camera component that takes a callback, is bound to a target and tracks paused
 * and recording flags.
 */
package unnamed;

public interface CameraController {
    void setCallback(ShapeTask.Callback callback);

    void setPaused(boolean paused);

    boolean isPaused();

    void setRecording(boolean recording);

    boolean bindTo(androidx.camera.core.d target);

    boolean isRecording();

    androidx.camera.core.d getCameraInfo();
}
