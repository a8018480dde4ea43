package unnamed;

import android.view.View;

/**
 * Records the visibility and the on-screen center of a view so that the
 * propagation of the view between the start and end scenes can be determined.
 * The values are stored in the {@link TransitionValues#values} map under the
 * keys listed in {@link #VISIBILITY_KEYS}.
 */
public abstract class VisibilityPropagation extends TransitionPropagation {

    /**
     * Same order as the values written by captureValues. These keys are reported through
     * getPropertyKeys.
     */
    public static final String[] VISIBILITY_KEYS = {
            "android:visibilityPropagation:visibility",
            "android:visibilityPropagation:center"};

    /**
     * Returns the view visibility from the {@link TransitionValues#values} map.
     * If there is no information about a View in the values map, {@link View#GONE} is returned.
     *
     * @param transitionValues The transition values to extract visibility.
     * @return the View's visibility, as stored in the values Map or
     * {@link View#GONE} if there is no value.
     */
    public int getVisibility(TransitionValues transitionValues) {
        if (transitionValues == null) {
            return View.GONE;
        }
        // A stored value is returned as is. Only a missing entry falls back to GONE.
        Integer visibility =
                (Integer) transitionValues.values.get("android:visibilityPropagation:visibility");
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    /**
     * The center position on screen of the View, stored as values in the <code>Map</code>
     * with the key "android:visibilityPropagation:center".
     *
     * @param transitionValues The transition values to extract the center of the view.
     * @return The x coordinate of the view's center, or -1 if no center coordinates were captured.
     */
    public int getCenterX(TransitionValues transitionValues) {
        return getCenterComponent(transitionValues, 0);
    }

    /**
     * The center position on screen of the View, stored as values in the <code>Map</code>
     * with the key "android:visibilityPropagation:center".
     *
     * @param transitionValues The transition values to extract the center of the view.
     * @return The y coordinate of the view's center, or -1 if no center coordinates were captured.
     */
    public int getCenterY(TransitionValues transitionValues) {
        return getCenterComponent(transitionValues, 1);
    }

    /**
     * Index 0 is x and 1 is y. Returns -1 when no values or no center were captured. Any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public static int getCenterComponent(TransitionValues transitionValues, int index) {
        if (transitionValues == null) {
            return -1;
        }

        int[] loc = (int[]) transitionValues.values.get("android:visibilityPropagation:center");
        if (loc == null) {
            return -1;
        }

        return loc[index];
    }

    /**
     * Copies the visibility of {@link TransitionValues#view} into the {@link TransitionValues#values}
     * map as well as the on-screen center of {@link TransitionValues#view}.
     *
     * @param transitionValues The TransitionValues for a scene to capture values for.
     */
    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // A visibility already captured under the Visibility transition's key takes precedence
        // over the view's current visibility.
        Integer visibility =
                (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        transitionValues.values.put("android:visibilityPropagation:visibility", visibility);

        // Center = screen location + rounded translation + half the size, with integer halving.
        // Example: location (100, 200), translationX 10.4, width 51, height 40 gives (100+10+25,
        // 200+0+20) = (135, 220).
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        loc[0] += Math.round(view.getTranslationX());
        loc[0] += view.getWidth() / 2;
        loc[1] += Math.round(view.getTranslationY());
        loc[1] += view.getHeight() / 2;
        transitionValues.values.put("android:visibilityPropagation:center", loc);
    }

    @Override
    public String[] getPropertyKeys() {
        return VISIBILITY_KEYS;
    }
}
