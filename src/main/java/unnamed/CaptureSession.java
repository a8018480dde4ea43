/*
 * Contract for a camera capture session, configured through a ShapeTask. openSession takes a
 * config, a camera device and a proxy. updateRepeatingMode also returns a future. The session
 * holds capture requests and per-surface parameters, and is ended through close and release.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;

/**
 * An interface for managing capture sessions.
 */
public interface CaptureSession {

    ShapeTask getSessionConfig();

    void release();

    ListenableFuture<Void> updateRepeatingMode(boolean repeating);

    void close();

    void setParameters(Map<BaseSurfaceHandler, Long> parameters);

    void setRequests(List<CaptureRequestItem> list);

    ListenableFuture<Void> openSession(ShapeTask config, CameraDevice cameraDevice, CaptureSessionProxy captureSessionProxy);

    List<CaptureRequestItem> getCaptureRequests();

    void applyConfig(ShapeTask config);
}
