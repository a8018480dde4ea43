/*
 * Builds interpolators from Bezier control points or a Path. The outer method delegates to the
 * nested factory, which constructs a PathInterpolator directly.
 */
package unnamed;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorCompat {
   public static Interpolator createCubicBezier(float controlPoint1x, float controlPoint1y, float controlPoint2x, float controlPoint2y) {
      return PathInterpolatorFactory.createCubicBezier(controlPoint1x, controlPoint1y, controlPoint2x, controlPoint2y);
   }

   public static class PathInterpolatorFactory {
      public static PathInterpolator createCubicBezier(float controlPoint1x, float controlPoint1y, float controlPoint2x, float controlPoint2y) {
         return new PathInterpolator(controlPoint1x, controlPoint1y, controlPoint2x, controlPoint2y);
      }

      /**
       * One control point gives a quadratic curve from (0,0) to (1,1); the four-argument overload
       * above gives a cubic curve.
       */
      public static PathInterpolator createFromPoint(float controlX, float controlY) {
         return new PathInterpolator(controlX, controlY);
      }

      public static PathInterpolator createFromPath(Path path) {
         return new PathInterpolator(path);
      }
   }
}
