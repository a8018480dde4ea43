/*
 * Computes a start delay for each view in a visibility transition, so the animation spreads out
 * from one edge of the scene root. getStartDelay picks the view's start or end values and measures
 * the view with calculateDistance against the epicenter or the root's centre. It divides that by
 * getMaxDistance and scales the transition duration by the fraction over propagationSpeed. Views
 * measured at their start values get a negated delay.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

public class GravityEdgeTransition extends VisibilityPropagation {

    /**
     * Divides the duration, so larger values shrink every delay.
     */
    public float propagationSpeed = 3.0f;

    public int slideEdge = Gravity.BOTTOM;

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                              TransitionValues startValues, TransitionValues endValues) {
        // With values on neither side there is no view to place, so the delay is zero.
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        int directionMultiplier = 1;
        TransitionValues values = startValues;
        int viewCenterX;
        int viewCenterY;
        // A view visible at the start, or one with no end values, is measured at its start values
        // and gets a negative delay; otherwise the end values are used.
        if (endValues == null || getVisibility(startValues) == View.VISIBLE) {
            directionMultiplier = -1;
        } else {
            values = endValues;
        }

        viewCenterX = getCenterX(values);
        viewCenterY = getCenterY(values);

        int[] pos = new int[2];
        sceneRoot.getLocationOnScreen(pos);
        // Scene root bounds in screen coordinates, shifted by the root's current translation.
        int left = pos[0] + Math.round(sceneRoot.getTranslationX());
        int top = pos[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();

        int epicenterX = 0;
        int epicenterY = 0;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // Without an epicenter, the centre of the root's bounds is used.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        float distanceFraction = (float) calculateDistance(sceneRoot, viewCenterX, viewCenterY,
                epicenterX, epicenterY, left, top, right, bottom) / getMaxDistance(sceneRoot);

        long duration = transition.getDuration();
        // A negative duration is treated as 300 ms. Example: 300 ms, speed 3 and fraction 0.5 give
        // round(300 / 3 * 0.5) = 50 ms, or -50 when negated.
        if (duration < 0) {
            duration = 300;
        }
        return Math.round(directionMultiplier * duration / propagationSpeed * distanceFraction);
    }

    /**
     * START and END are first resolved to LEFT or RIGHT by layout direction. The result is the
     * view's distance from the edge opposite slideEdge plus its cross-axis offset from the
     * epicenter. For BOTTOM with top 0, viewY 400, epicenterX 540 and viewX 340, that is 400 + 200
     * = 600. Any other edge gives 0.
     */
    public final int calculateDistance(View view, int viewX, int viewY, int epicenterX, int epicenterY,
                                  int left, int top, int right, int bottom) {
        int edge = slideEdge;
        if (edge == Gravity.START) {
            boolean isRtl = ViewAttributeLoader.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            edge = isRtl ? Gravity.RIGHT : Gravity.LEFT;
        } else if (edge == Gravity.END) {
            boolean isRtl = ViewAttributeLoader.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            edge = isRtl ? Gravity.LEFT : Gravity.RIGHT;
        }

        switch (edge) {
            case Gravity.LEFT:
                return right - viewX + Math.abs(epicenterY - viewY);
            case Gravity.RIGHT:
                return viewX - left + Math.abs(epicenterY - viewY);
            case Gravity.TOP:
                return bottom - viewY + Math.abs(epicenterX - viewX);
            case Gravity.BOTTOM:
                return viewY - top + Math.abs(epicenterX - viewX);
            default:
                return 0;
        }
    }

    /**
     * Width for horizontal edges, including the unresolved START and END values, and height for
     * all other values.
     */
    public final int getMaxDistance(ViewGroup sceneRoot) {
        switch (slideEdge) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.START:
            case Gravity.END:
                return sceneRoot.getWidth();
            default:
                return sceneRoot.getHeight();
        }
    }

    public void setSlideEdge(int slideEdge) {
        this.slideEdge = slideEdge;
    }
}
