/*
 * Converts colors between packed ARGB integers and a color-appearance description, following the
 * CAM16 forward and inverse formulas under a ViewingConditions object. The description holds hue,
 * chroma, lightness J and its correlates, plus the uniform-space J*, a* and b*. fromArgbWith runs
 * the forward model and toArgb runs the inverse. findByChroma and argbFromJchWith sit on top of
 * both: they bisect first over J and then over chroma, rendering each candidate with the default
 * conditions. Each candidate is checked for its resulting lightness and its hue drift, to find the
 * most chromatic displayable color for a requested hue and lightness.
 */
package unnamed;

public class ColorAppearance {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float brightness;
    public final float colorfulness;
    public final float saturation;
    /**
     * Holds the uniform-space lightness J* = 1.7·J/(0.007·J+1), not a separate clarity value;
     * distance reads it as its lightness term.
     */
    public final float clarity;
    /**
     * aAxis and bAxis are M*·cos(h) and M*·sin(h), so they scale with the log-compressed
     * colorfulness rather than with chroma.
     */
    public final float aAxis;
    public final float bAxis;

    public ColorAppearance(float hue, float chroma, float lightness, float brightness, float colorfulness, float saturation, float clarity, float aAxis, float bAxis) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
        this.clarity = clarity;
        this.aAxis = aAxis;
        this.bAxis = bAxis;
    }

    /**
     * Bisects J over [0, 100] for a fixed hue and chroma until the interval is under 0.01, about
     * 14 halvings. Each step is steered by the lightness ColorSpaceUtil reports for the rendered
     * ARGB. Returns null when no step lands within 0.2 of the target with a hue drift of at most
     * 1.
     */
    public static ColorAppearance findByChroma(float hue, float chroma, float lightness) {
        float diff_min = 1000;
        float hmax = 100;
        float hmin = 0;
        ColorAppearance appearance = null;
        float distance_min = 1000;
        while (Math.abs(hmin - hmax) > 0.01F) {
            float t = (hmax - hmin) / 2 + hmin;
            ColorAppearance jch = ColorAppearance.fromJch(t, chroma, hue);
            int argb = jch.toArgbDefault();
            float cl = ColorSpaceUtil.colorToLightness(argb);
            float abs = Math.abs(lightness - cl);
            // A candidate counts only within 0.2 of the target lightness. It is then re-read from
            // its ARGB, so any change rendering made to J or chroma shows up, and compared with
            // the same J and chroma at the requested hue to measure how far the hue moved.
            if (abs < 0.2F) {
                ColorAppearance find = ColorAppearance.fromArgb(argb);
                ColorAppearance find2 = ColorAppearance.fromJch(find.getLightness(), find.getChroma(), hue);
                float dis = find.distance(find2);
                // Each passing candidate replaces the previous one whether or not it is closer;
                // diff_min and distance_min only feed the early exit when both are exactly 0.
                if (dis <= 1) {
                    appearance = find;
                    diff_min = abs;
                    distance_min = dis;
                }
            }
            if (diff_min == 0 && distance_min == 0) {
                break;
            }
            // Assumes rendered lightness grows with J: a result that is too dark raises the lower
            // bound, otherwise the upper bound drops. Example: target 50, t = 50 renders at 48, so
            // hmin becomes 50 and the next t is 75.
            if (cl < lightness) {
                hmin = t;
            } else {
                hmax = t;
            }
        }
        return appearance;
    }

    public static ColorAppearance fromArgb(int argb) {
        return fromArgbWith(argb, ViewingConditions.DEFAULT);
    }

    public static ColorAppearance fromArgbWith(int argb, ViewingConditions viewingConditions) {
        // Forward model: ARGB to XYZ, then to cone-like responses via xyzToLms, then scaled per
        // channel by the adaptation factors from getRgbD.
        float[] xyz = ColorSpaceUtil.colorToXyz(argb);
        float[][] ps = ColorSpaceUtil.xyzToLms;
        float lr = ps[0][0] * xyz[0] + ps[0][1] * xyz[1] + ps[0][2] * xyz[2];
        float lg = ps[1][0] * xyz[0] + ps[1][1] * xyz[1] + ps[1][2] * xyz[2];
        float lb = xyz[0] * ps[2][0] + xyz[1] * ps[2][1] + xyz[2] * ps[2][2];
        float rd = viewingConditions.getRgbD()[0] * lr;
        float gd = viewingConditions.getRgbD()[1] * lg;
        float bd = viewingConditions.getRgbD()[2] * lb;
        // Nonlinear compression: each adapted response is scaled by FL, raised to 0.42 and mapped
        // through 400·x/(x+27.13). abs feeds pow, so signum restores the sign afterwards.
        float rc = (float) Math.pow(viewingConditions.getFl() * Math.abs(rd) / 100.0, 0.42);
        float gc = (float) Math.pow(viewingConditions.getFl() * Math.abs(gd) / 100.0, 0.42);
        float bc = (float) Math.pow(viewingConditions.getFl() * Math.abs(bd) / 100.0, 0.42);
        float red = Math.signum(rd) * 400.0F * rc / (rc + 27.13F);
        float green = Math.signum(gd) * 400.0F * gc / (gc + 27.13F);
        float blue = Math.signum(bd) * 400.0F * bc / (bc + 27.13F);
        // a and b are the red-green and yellow-blue opponent signals; u feeds the chroma
        // denominator and p2 is the achromatic signal before Nbb scaling.
        float a = (float) (red * 11.0 + green * -12.0 + blue) / 11.0F;
        float b = (float) (red + green - blue * 2.0) / 9.0F;
        float u = (red * 20.0F + green * 20.0F + 21.0F * blue) / 20.0F;
        float p2 = (red * 40.0F + green * 20.0F + blue) / 20.0F;
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0F / 3.1415927F;
        // atan2 gives degrees in (-180, 180], so negatives wrap into [0, 360); for example -30
        // becomes 330.
        if (atanDegrees < 0) {
            atanDegrees = 360 + atanDegrees;
        } else if (atanDegrees >= 360) {
            atanDegrees = atanDegrees - 360;
        }

        float atanRadians = 3.1415927F * atanDegrees / 180.0F;
        // ac is A/Aw, so J = 100·(A/Aw)^(c·z); a response equal to the adapting white gives J =
        // 100.
        float ac = p2 * viewingConditions.getNbb() / viewingConditions.getAw();
        float j = 100 * (float) Math.pow(ac, viewingConditions.getC() * viewingConditions.getZ());
        float q = 4.0F / viewingConditions.getC() * (float) Math.sqrt(j / 100.0F) * (viewingConditions.getAw() + 4.0F);
        float br = q * viewingConditions.getFlRoot();
        // hue shifted past 20.14 degrees for the eccentricity factor only
        float hue = atanDegrees;
        if (atanDegrees < 20.14) {
            hue = 360 + atanDegrees;
        }
        // Eccentricity factor 0.25·(cos(h + 2 rad) + 3.8), which ranges from 0.7 to 1.2.
        float eHue = (float) (Math.cos(Math.PI * hue / 180 + 2) + 3.8) * 0.25F;
        float p1 = eHue * 3846.1538F * viewingConditions.getNc() * viewingConditions.getNcb() * (float) Math.sqrt(a * a + b * b) / (u + 0.305F);
        // t does not depend on J: C = t·sqrt(J/100), M = C·FL^0.25, and saturation uses t
        // directly.
        float t = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73) * (float) Math.pow(p1, 0.9);
        float c = t * (float) Math.sqrt(j / 100.0);
        float m = c * viewingConditions.getFlRoot();
        float s = (float) Math.sqrt(t * viewingConditions.getC() / (viewingConditions.getAw() + 4.0F)) * 50.0F;
        // J* and M* are the uniform-space coordinates that distance compares; M* = ln(1 +
        // 0.0228·M)/0.0228.
        float jstar = 1.7F * j / (0.007F * j + 1.0F);
        float mstar = (float) Math.log(0.0228F * m + 1.0F) * 43.85965F;
        float a_star = mstar * (float) Math.cos(atanRadians);
        float b_star = mstar * (float) Math.sin(atanRadians);
        // Stores the unshifted hue angle and puts J* into the clarity slot.
        return new ColorAppearance(atanDegrees, c, j, br, m, s, jstar, a_star, b_star);
    }

    public static ColorAppearance fromJch(float j, float c, float hue) {
        return fromJchWith(j, c, hue, ViewingConditions.DEFAULT);
    }


    /**
     * Builds an appearance from J, C and hue alone, with no color conversion. Q, M, saturation and
     * the uniform-space coordinates are all derived from these three inputs, so the result may
     * describe a color that cannot be displayed.
     */
    public static ColorAppearance fromJchWith(float j, float c, float hue, ViewingConditions viewingConditions) {
        float q = 4.0F / viewingConditions.getC() * (float) Math.sqrt(j / 100.0) * (viewingConditions.getAw() + 4.0F) * viewingConditions.getFlRoot();
        float m = c * viewingConditions.getFlRoot();
        float s = (float) Math.sqrt(c / (float) Math.sqrt(j / 100.0) * viewingConditions.getC() / (viewingConditions.getAw() + 4.0F)) * 50.0F;
        float jstar = 1.7F * j / (0.007F * j + 1.0F);
        float mstar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965F;
        float hueRadians = 3.1415927F * hue / 180.0F;
        float a_star = mstar * (float) Math.cos(hueRadians);
        float b_star = mstar * (float) Math.sin(hueRadians);
        return new ColorAppearance(hue, c, j, q, m, s, jstar, a_star, b_star);
    }


    /**
     * Argument order is hue, chroma, lightness, unlike fromJch, which takes J, C, hue.
     */
    public static int argbFromJch(float hue, float chroma, float lightness) {
        return argbFromJchWith(hue, chroma, lightness, ViewingConditions.DEFAULT);
    }

    /**
     * Returns a displayable ARGB for the requested hue and lightness with as much of the requested
     * chroma as fits. The search runs with default conditions; only the final appearance is
     * converted with the supplied ones.
     */
    public static int argbFromJchWith(float hue, float chroma, float lightness, ViewingConditions viewingConditions) {
        // Near-neutral requests (chroma below 1) and lightness that rounds to 0 or less, or to 100
        // or more, skip the search and return the gray for that lightness; for example 99.6 rounds
        // to 100.
        if(chroma < 1.0 || Math.round(lightness) <= 0.0 || Math.round(lightness) >= 100.0 ){
            return ColorSpaceUtil.lightnessToArgb(lightness);
        }
        // Hue is clamped to [0, 360], not wrapped; -10 becomes 0.
        if(hue < 0){
            hue = 0;
        }else{
            hue = Math.min(360,hue);
        }
        float high = chroma;
        float low = 0;

        float delta = 0.4f;
        float newHigh = high;

        ColorAppearance rendered = null;
        ColorAppearance findRendered;
        boolean flag = true;
        // The first pass tries the full chroma and returns at once if it fits. Otherwise chroma is
        // bisected between 0 and the request, raising low on success and lowering high on failure,
        // until the gap is under 0.4. Example with chroma 40: 40 fails, 20 fits so low becomes 20,
        // then 30 is tried.
        while (Math.abs(low - high) >= delta) {
            findRendered = ColorAppearance.findByChroma(hue, newHigh, lightness);
            if (flag) {
                if (findRendered == null) {
                    flag = false;
                } else {
                    return findRendered.toArgb(viewingConditions);
                }
            } else {
                if (findRendered != null) {
                    low = newHigh;
                    rendered = findRendered;
                } else {
                    high = newHigh;
                }
            }
            newHigh = low + (high - low) / 2;
        }
        // If no chroma ever fit, falls back to the gray for that lightness.
        return rendered == null ? ColorSpaceUtil.lightnessToArgb(lightness) : rendered.toArgb(viewingConditions);

    }


    /**
     * Color difference in the uniform space: 1.41 times the Euclidean distance over (J*, a*, b*)
     * raised to 0.63; identical inputs give 0.
     */
    public float distance(ColorAppearance other) {
        float l = this.getClarity() - other.getClarity();
        float a = this.getAAxis() - other.getAAxis();
        float b = this.getBAxis() - other.getBAxis();
        return (float) (Math.pow(Math.sqrt(l * l + a * a + b * b), 0.63) * 1.41);
    }


    public float getAAxis() {
        return aAxis;
    }

    public float getBAxis() {
        return bAxis;
    }

    public float getChroma() {
        return chroma;
    }

    public float getHue() {
        return hue;
    }

    public float getLightness() {
        return lightness;
    }

    public float getClarity() {
        return clarity;
    }


    /**
     * Inverse model: recovers t from C and J (0 when either is 0) and the achromatic signal A from
     * J. It then finds the opponent pair from hue and t, and unwinds compression, adaptation and
     * the LMS matrix to XYZ for RgbConverter.
     */
    public int toArgb(ViewingConditions viewingConditions) {
        float t = (float) Math.pow((this.getChroma() != 0.0 && this.getLightness() != 0.0 ? this.getChroma() / (float) Math.sqrt(this.getLightness() / 100.0) : 0.0F)
                / Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73), 1.1111111111111112);
        float hueRadians = this.getHue() * 3.1415927F / 180.0F;
        float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
        float p2 = viewingConditions.getAw() * (float) Math.pow(this.getLightness() / 100.0, 1.0 / viewingConditions.getC() / viewingConditions.getZ());
        float p1 = eHue * 3846.1538F * viewingConditions.getNc() * viewingConditions.getNcb();
        float ac = p2 / viewingConditions.getNbb();
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        // gamma is the opponent magnitude, so a = gamma·cos h and b = gamma·sin h; with t = 0 it
        // is 0 and the color is neutral.
        float gamma = (0.305F + ac) * 23.0F * t / (p1 * 23.0F + 11.0F * t * hCos + t * 108.0F * hSin);
        float a = hCos * gamma;
        float b = gamma * hSin;
        float base = ac * 460.0F;
        // Linear combination that inverts the opponent and achromatic equations back to the three
        // compressed responses.
        float redBase = (451.0F * a + base + 288.0F * b) / 1403.0F;
        float greenBase = (base - 891.0F * a - 261.0F * b) / 1403.0F;
        float blueBase = (base - a * 220.0F - b * 6300.0F) / 1403.0F;
        // Inverts 400·x/(x+27.13) and then raises the result to 1/0.42. A magnitude above 400
        // makes the denominator negative, and max clamps that channel to 0.
        float redC = (float) Math.max(0.0, Math.abs(redBase) * 27.13 / (400.0 - Math.abs(redBase)));
        float red = Math.signum(redBase) * (100.0F / viewingConditions.getFl()) * (float) Math.pow(redC, 2.380952380952381);
        float greenC = (float) Math.max(0.0, Math.abs(greenBase) * 27.13 / (400.0 - Math.abs(greenBase)));
        float green = Math.signum(greenBase) * (100.0F / viewingConditions.getFl()) * (float) Math.pow(greenC, 2.380952380952381);
        float blueC = (float) Math.max(0.0, Math.abs(blueBase) * 27.13 / (400.0 - Math.abs(blueBase)));
        float blue = Math.signum(blueBase) * (100.0F / viewingConditions.getFl()) * (float) Math.pow(blueC, 2.380952380952381);
        // Undoes the per-channel adaptation that getRgbD applied in the forward direction.
        float redD = red / viewingConditions.getRgbD()[0];
        float greenD = green / viewingConditions.getRgbD()[1];
        float blueD = blue / viewingConditions.getRgbD()[2];
        return RgbConverter.xyzToArgb(
                redD * ColorSpaceUtil.lmsToXyz[0][0] + greenD * ColorSpaceUtil.lmsToXyz[0][1] + blueD * ColorSpaceUtil.lmsToXyz[0][2],
                redD * ColorSpaceUtil.lmsToXyz[1][0] + greenD * ColorSpaceUtil.lmsToXyz[1][1] + blueD * ColorSpaceUtil.lmsToXyz[1][2],
                redD * ColorSpaceUtil.lmsToXyz[2][0] + greenD * ColorSpaceUtil.lmsToXyz[2][1] + blueD * ColorSpaceUtil.lmsToXyz[2][2]);
    }

    public int toArgbDefault() {
        return toArgb(ViewingConditions.DEFAULT);
    }

}
