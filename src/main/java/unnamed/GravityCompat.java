/*
 * Forwards each call unchanged to android.view.Gravity, which places a w-by-h box inside a
 * container or fits a rectangle to a display, turning start and end into left and right by layout
 * direction; no state is kept.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

public final class GravityCompat {
	public static void applyGravity(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
		GravityApplier.applyToRect(gravity, w, h, container, outRect, layoutDirection);
	}

	public static int toAbsoluteGravity(int gravity, int layoutDirection) {
		return Gravity.getAbsoluteGravity(gravity, layoutDirection);
	}

	public static class GravityApplier {
		public static void applyInBounds(int gravity, int w, int h, Rect container, int xAdj, int yAdj, Rect outRect, int layoutDirection) {
			Gravity.apply(gravity, w, h, container, xAdj, yAdj, outRect, layoutDirection);
		}

		public static void applyToRect(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
			Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
		}

		/**
		 * inoutObj is both input and output: it enters as the object's frame and is moved in place
		 * to fit within the display.
		 */
		public static void applyToDisplay(int gravity, Rect display, Rect inoutObj, int layoutDirection) {
			Gravity.applyDisplay(gravity, display, inoutObj, layoutDirection);
		}
	}
}
