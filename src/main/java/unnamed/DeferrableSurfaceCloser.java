package unnamed;

import java.util.List;

/**
 * Decides from the given quirk sets whether {@link BaseSurfaceHandler} instances
 * should be closed directly.
 */
public class DeferrableSurfaceCloser {
    public final boolean hasPreviewQuirk;
    public final boolean hasCaptureQuirk;
    public final boolean hasSurfaceQuirk;

    public DeferrableSurfaceCloser(
            QuirkSet cameraQuirks,
            QuirkSet cameraDeviceQuirks) {
        // The preview flag comes from the device quirk set, while the other two come from the
        // camera quirks.
        hasPreviewQuirk =
                cameraDeviceQuirks.contains(DefaultFlags.class);
        hasCaptureQuirk =
                cameraQuirks.contains(CaptureQuirk.class);
        hasSurfaceQuirk = cameraQuirks.contains(SurfaceQuirk.class);
    }

    /**
     * Closes the given {@link BaseSurfaceHandler} instances if any quirk has matched.
     */
    public void forceClose(List<BaseSurfaceHandler> surfaces) {
        // With no quirk or a null list, nothing is closed or logged. The log runs once, after all
        // are closed.
        if (hasAnyQuirk() && surfaces != null) {
            for (BaseSurfaceHandler baseSurfaceHandler : surfaces) {
                baseSurfaceHandler.close();
            }
            LogHelper.debug("ForceCloseDeferrableSurface", "deferrableSurface closed");
        }
    }

    /**
     * Returns true if any quirk has matched.
     */
    public boolean hasAnyQuirk() {
        return hasPreviewQuirk || hasCaptureQuirk || hasSurfaceQuirk;
    }
}
