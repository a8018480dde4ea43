package unnamed;

import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;

/** Provides an already available Surface as an immediate future. */
public final class SurfaceRequestHandler extends BaseSurfaceHandler {

  public Surface surface;

  @Override
  public ListenableFuture<Surface> getSurfaceFuture() {
    // The future is complete at once and holds whatever surface is set at call time.
    return FutureHelper.immediateFuture(surface);
  }
}
