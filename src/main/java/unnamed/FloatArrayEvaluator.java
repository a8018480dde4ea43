package unnamed;

import android.animation.TypeEvaluator;

/**
 * Interpolates each element of two float arrays separately.
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    public float[] values;

    /**
     * Create a FloatArrayEvaluator that reuses <code>reuseArray</code> for every evaluate() call.
     * When <code>reuseArray</code> is null, a new <code>float[]</code> is allocated on every
     * evaluation.
     *
     * @param reuseArray The array to modify and return from <code>evaluate</code>.
     */
    public FloatArrayEvaluator(float[] reuseArray) {
        values = reuseArray;
    }

    /**
     * This function returns the result of linearly interpolating the start and end points, with
     * <code>fraction</code> representing the proportion between the start and end points. The
     * calculation is a simple parametric calculation on each of the separate components.
     * For example, to interpolate from (0, 0) to (1, 10) with a fraction of 0.5f, the weighted
     * average for the x value is (0.5 * 1 + 0.5 * 0) and y is (0.5 * 10 + 0.5 * 0). This return
     * (0.5, 5).
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return A float[] where each element is an interpolation between the same element in
     * <code>startValue</code> and <code>endValue</code>.
     */
    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        // When a reuse array was given, every call returns that same object. A result kept from an
        // earlier call is overwritten by the next one.
        float[] array = values;
        if (array == null) {
            array = new float[startValue.length];
        }

        // The loop runs over the output length. startValue and endValue need at least that many
        // elements, including when a longer reuse array is set.
        for (int i = 0; i < array.length; i++) {
            float start = startValue[i];
            // Example: fraction 0.25, start 2, end 10 gives 2 + 0.25 * (10 - 2) = 4.
            array[i] = start + (fraction * (endValue[i] - start));
        }
        return array;
    }
}
