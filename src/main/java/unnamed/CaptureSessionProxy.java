/*
 * Routes session creation, surface preparation, session configuration and executor lookup to one
 * SessionDelegate chosen when the proxy is built. SessionFactory makes that choice once, in its
 * constructor, from quirk checks over two QuirkSets. Each build() call then wraps a fresh delegate
 * of the chosen kind.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class CaptureSessionProxy {
    public final SessionDelegate impl;

    public CaptureSessionProxy(SessionDelegate impl) {
        this.impl = impl;
    }

    public CaptureSessionConfig createSession(int sessionType, List<SessionOutput> outputConfigs, CaptureSessionHandle.StateCallback stateCallback) {
        return this.impl.createSession(sessionType, outputConfigs, stateCallback);
    }

    public Executor getExecutor() {
        return this.impl.getExecutor();
    }

    public ListenableFuture<Void> configureSession(CameraDevice cameraDevice, CaptureSessionConfig sessionConfig, List<BaseSurfaceHandler> deferrableSurfaces) {
        return this.impl.configureSession(cameraDevice, sessionConfig, deferrableSurfaces);
    }

    public ListenableFuture<List<Surface>> prepareSurfaces(List<BaseSurfaceHandler> deferrableSurfaces, long timeout) {
        return this.impl.prepareSurfaces(deferrableSurfaces, timeout);
    }

    /**
     * Readiness is whatever the delegate's supportsFeature reports.
     */
    public boolean isReady() {
        return this.impl.supportsFeature();
    }

    public interface SessionDelegate {
        Executor getExecutor();

        boolean supportsFeature();

        CaptureSessionConfig createSession(int sessionType, List<SessionOutput> outputConfigs, CaptureSessionHandle.StateCallback stateCallback);

        ListenableFuture<List<Surface>> prepareSurfaces(List<BaseSurfaceHandler> deferrableSurfaces, long timeout);

        ListenableFuture<Void> configureSession(CameraDevice cameraDevice, CaptureSessionConfig sessionConfig, List<BaseSurfaceHandler> deferrableSurfaces);
    }

    public static class SessionFactory {
        public final QuirkSet characteristicsA;
        public final QuirkSet characteristicsB;
        public final Executor executor;
        public final Handler handler;
        public final CompatChecker compatChecker;
        public final ScheduledExecutorService scheduler;
        public final boolean useSessionProcessor;

        public SessionFactory(Executor executor, ScheduledExecutorService scheduledExecutorService, Handler handler, CompatChecker compatChecker, QuirkSet characteristicsA, QuirkSet characteristicsB) {
            this.executor = executor;
            this.scheduler = scheduledExecutorService;
            this.handler = handler;
            this.compatChecker = compatChecker;
            this.characteristicsA = characteristicsA;
            this.characteristicsB = characteristicsB;
            // Short-circuit evaluation: a later check object is only constructed when the earlier
            // ones return false. Any single true selects the quirk-aware delegate.
            this.useSessionProcessor = new DeferrableSurfaceCloser(characteristicsA, characteristicsB).hasAnyQuirk() || new CaptureQuirkCheck(characteristicsA).shouldApply() || new ChangeTracker(characteristicsB).hasTracker();
        }

        public CaptureSessionProxy build() {
            // Both delegate kinds share the factory's compat checker, executor, scheduler and
            // handler. Only the quirk-aware one also receives the two QuirkSets.
            return new CaptureSessionProxy(this.useSessionProcessor ? new QuirkAwareSessionDelegate(this.characteristicsA, this.characteristicsB, this.compatChecker, this.executor, this.scheduler, this.handler) : new DefaultSessionDelegate(this.compatChecker, this.executor, this.scheduler, this.handler));
        }
    }
}
