/*
 * Holds parallel arrays of gradient stop positions and colours; interpolate overwrites this
 * object's arrays in place with a blend of two other stop sets.
 */
package unnamed;

public class GradientStops {
    public final float[] positions;
    public final int[] colors;

    public GradientStops(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public int[] getColors() {
        return this.colors;
    }

    public float[] getPositions() {
        return this.positions;
    }

    public int getColorCount() {
        return this.colors.length;
    }

    public void interpolate(GradientStops stops0, GradientStops stops1, float fraction) {
        // Only the colour counts are compared; both positions arrays and this object's own arrays
        // must be at least that long.
        if (stops0.colors.length != stops1.colors.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + stops0.colors.length + " vs " + stops1.colors.length + ")");
        }
        for (int i = 0; i < stops0.colors.length; i++) {
            // A fraction of 0 copies stops0 and 1 copies stops1; halfway between positions 0.2 and
            // 0.6 gives 0.4.
            this.positions[i] = MathHelper.lerp(stops0.positions[i], stops1.positions[i], fraction);
            this.colors[i] = ColorInterpolator.evaluate(fraction, stops0.colors[i], stops1.colors[i]);
        }
    }
}
