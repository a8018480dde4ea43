package unnamed;

import android.graphics.PointF;

/**
 * Transforms a point, mirroring its x coordinate when the lens facing is 1 and
 * the {@link MirrorQuirk} is present.
 */
public class PointTransformer {

    public final QuirkSet cameraQuirks;

    public PointTransformer(QuirkSet cameraQuirks) {
        this.cameraQuirks = cameraQuirks;
    }

    public PointF transformPoint(FocusPoint meteringPoint,
                                 int lensFacing) {
        if (lensFacing == 1
                && cameraQuirks.contains(MirrorQuirk.class)) {
            // Mirrors x as 1 - x, so 0.25 becomes 0.75 and y is unchanged.
            return new PointF(1 - meteringPoint.getX(), meteringPoint.getY());
        } else {
            // A new PointF is returned in both branches.
            return new PointF(meteringPoint.getX(), meteringPoint.getY());
        }
    }
}
