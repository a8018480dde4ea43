/*
 * The static initializer picks ViewUtilsApi29 on API 29 (Android 10) and later and ViewUtilsApi23
 * otherwise, and the alpha, bounds, visibility and matrix helpers all call that shared impl.
 * CLIP_BOUNDS and TRANSLATION_ALPHA expose clip bounds and transition alpha as Property objects
 * for property animators. getOverlay and getWindowId build a new wrapper on each call and do not
 * use impl.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

/**
 * Forwards view operations to an implementation chosen by the platform's API level.
 */
public class ViewUtils {

    /**
     * Public and mutable; every forwarding method reads it at call time, so a replacement takes
     * effect on the next call.
     */
    public static ViewUtilsImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            impl = new ViewUtilsApi29();
        } else {
            impl = new ViewUtilsApi23();
        }
    }

    /**
     * Reads and writes go through ViewAttributeLoader, not through impl.
     */
    public static final Property<View, Rect> CLIP_BOUNDS = new Property<View, Rect>(Rect.class, "clipBounds") {
        @Override
        public Rect get(View view) {
            return ViewAttributeLoader.getClipBounds(view);
        }

        @Override
        public void set(View view, Rect clipBounds) {
            ViewAttributeLoader.setClipBounds(view, clipBounds);
        }
    };

    /**
     * get and set go through getTransitionAlpha and setTransitionAlpha, and so through impl.
     */
    public static final Property<View, Float> TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
        @Override
        public Float get(View view) {
            return ViewUtils.getTransitionAlpha(view);
        }

        @Override
        public void set(View view, Float alpha) {
            // alpha is unboxed here, so a null Float throws NullPointerException.
            ViewUtils.setTransitionAlpha(view, alpha);
        }
    };

    public static ViewOverlayImpl getOverlay(View view) {
        return new ViewOverlayWrapper(view);
    }

    public static WindowIdImpl getWindowId(View view) {
        return new WindowToken(view);
    }

    /**
     * This and the helpers below pass their arguments unchanged to impl, so their effect depends
     * on the class chosen for the API level.
     */
    public static void saveNonTransformAlpha(View view) {
        impl.saveNonTransformAlpha(view);
    }

    public static void clearNonTransformAlpha(View view) {
        impl.clearNonTransformAlpha(view);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        impl.setTransitionAlpha(view, alpha);
    }

    public static float getTransitionAlpha(View view) {
        return impl.getTransitionAlpha(view);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        impl.setTransitionVisibility(view, visibility);
    }

    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        impl.transformMatrixToGlobal(view, matrix);
    }

    public static void transformMatrixToLocal(View view, Matrix matrix) {
        impl.transformMatrixToLocal(view, matrix);
    }

    public static void setAnimationMatrix(View view, Matrix m) {
        impl.setAnimationMatrix(view, m);
    }
}
