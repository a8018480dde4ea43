/*
 * Converts colors between packed ARGB ints, linear sRGB channels, CIE XYZ and L* lightness, all on
 * a 0–100 scale. The forward path linearizes each 0–255 channel with linearized and multiplies by
 * SRGB_TO_XYZ, and lstarFromArgb chains yFromArgb into lstarFromY. argbFromLstar runs the other
 * way: it scales lightness against WHITE_POINT and passes the result to RgbConverter.argbFromXyz.
 * The static initializer fills the matrices.
 */
package unnamed;

import android.graphics.Color;

public final class ColorSpaceUtil {
    /**
     * White point with Y at 100, matching the 0–100 scale that linearized produces.
     */
    public static final float[] WHITE_POINT = {95.047f, 100.0f, 108.883f};
    public static final float[][] XYZ_TO_CAM16RGB;
    public static final float[][] CAM16RGB_TO_XYZ;
    public static final float[][] SRGB_TO_XYZ;

    /**
     * Unclamped interpolation: with 10 and 20, f4 of 0.5 gives 15, and f4 outside 0–1
     * extrapolates.
     */
    public static float lerp(float f2, float f3, float f4) {
        return f2 + ((f3 - f2) * f4);
    }

    // Converts an L* value to an opaque gray ARGB color
    public static int argbFromLstar(float f2) {
        // Below 1 the result is opaque black (0xFF000000), and above 99 it is opaque white (-1,
        // all bits set).
        if (f2 < 1.0f) {
            return -16777216;
        }
        if (f2 > 99.0f) {
            return -1;
        }
        float f3 = (f2 + 16.0f) / 116.0f;
        float f4 = f2 > 8.0f ? f3 * f3 * f3 : f2 / 903.2963f;
        float f5 = f3 * f3 * f3;
        boolean aboveEpsilon = f5 > 0.008856452f;
        float f6 = aboveEpsilon ? f5 : ((f3 * 116.0f) - 16.0f) / 903.2963f;
        float f7 = aboveEpsilon ? f5 : ((f3 * 116.0f) - 16.0f) / 903.2963f;
        float[] fArr = WHITE_POINT;
        return RgbConverter.argbFromXyz(f6 * fArr[0], f4 * fArr[1], f7 * fArr[2]);
    }

    public static float lstarFromArgb(int i) {
        return lstarFromY(yFromArgb(i));
    }

    /**
     * Y=100 gives cbrt(1)*116-16 = 100. Y=0.5 gives 0.005, which is under the threshold, so the
     * linear branch yields about 4.52.
     */
    public static float lstarFromY(float f2) {
        float f3 = f2 / 100.0f;
        if (f3 <= 0.008856452f) {
            return f3 * 903.2963f;
        }
        return (float) Math.cbrt(f3) * 116.0f - 16.0f;
    }

    public static float[] xyzFromArgb(int i) {
        float fJ = linearized(Color.red(i));
        float fJ2 = linearized(Color.green(i));
        float fJ3 = linearized(Color.blue(i));
        float[][] fArr = SRGB_TO_XYZ;
        float[] fArr2 = fArr[0];
        float f2 = (fArr2[0] * fJ) + (fArr2[1] * fJ2) + (fArr2[2] * fJ3);
        float[] fArr3 = fArr[1];
        float f3 = (fArr3[0] * fJ) + (fArr3[1] * fJ2) + (fArr3[2] * fJ3);
        float[] fArr4 = fArr[2];
        return new float[]{f2, f3, (fJ * fArr4[0]) + (fJ2 * fArr4[1]) + (fJ3 * fArr4[2])};
    }

    public static float yFromArgb(int i) {
        float fJ = linearized(Color.red(i));
        float fJ2 = linearized(Color.green(i));
        float fJ3 = linearized(Color.blue(i));
        // Only the luminance row is needed, and it sums to 1, so white (255,255,255) gives Y=100.
        float[] fArr2 = SRGB_TO_XYZ[1];
        return (fJ * fArr2[0]) + (fJ2 * fArr2[1]) + (fJ3 * fArr2[2]);
    }

    public static float yFromLstar(float f2) {
        // Inverse of lstarFromY: L*=50 gives (66/116)^3*100 ≈ 18.4.
        return f2 > 8.0f ? (float) Math.pow((f2 + 16.0d) / 116.0d, 3.0d) * 100.0f : (f2 / 903.2963f) * 100.0f;
    }

    // Linearizes an sRGB channel (0-255) into the 0-100 range
    public static float linearized(int i) {
        float f2 = i / 255.0f;
        // sRGB decoding with a linear segment near black and a 2.4 power curve above it. Channel 0
        // maps to 0 and 255 to 100.
        float fPow = f2 <= 0.04045f ? f2 / 12.92f : (float) Math.pow((f2 + 0.055f) / 1.055f, 2.4000000953674316d);
        return fPow * 100.0f;
    }

    static {
        float[][] fArr = {new float[]{0.401288f, 0.650173f, -0.051461f}, new float[]{-0.250268f, 1.204414f, 0.045854f}, new float[]{-0.002079f, 0.048952f, 0.953127f}};
        XYZ_TO_CAM16RGB = fArr;
        CAM16RGB_TO_XYZ = new float[][]{new float[]{1.8620678f, -1.0112547f, 0.14918678f}, new float[]{0.38752654f, 0.62144744f, -0.00897398f}, new float[]{-0.0158415f, -0.03412294f, 1.0499644f}};
        SRGB_TO_XYZ = new float[][]{new float[]{0.41233894f, 0.35762063f, 0.18051042f}, new float[]{0.2126f, 0.7152f, 0.0722f}, new float[]{0.01932141f, 0.11916382f, 0.9503448f}};
    }
}
