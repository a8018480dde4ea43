/*
 * Builds an interpolator from text listing control values and evaluates a spline through them. The
 * constructor parses the numbers between the parentheses. buildSpline spaces them evenly over 0 to
 * 1 and adds shifted copies on both sides. value and derivative sample the resulting curve.
 */
package unnamed;

import java.util.Arrays;

public class SplineInterpolator extends Interpolator2 {
    public SplineCurve spline;

    // Parses a list of values of the form "name(v0, v1, ..., vn)"
    public SplineInterpolator(String expression) {
        super();
        this.expression = expression;
        // Upper bound on the count, since each value needs a character plus a separator; copyOf
        // later trims to count + 1.
        double[] values = new double[expression.length() / 2];
        int count = 0;
        int start = expression.indexOf('(') + 1;
        int end = expression.indexOf(',', start);
        while (end != -1) {
            values[count++] = Double.parseDouble(expression.substring(start, end).trim());
            start = end + 1;
            end = expression.indexOf(',', start);
        }
        // The last value runs up to ')'; without one, substring throws.
        end = expression.indexOf(')', start);
        values[count] = Double.parseDouble(expression.substring(start, end).trim());
        spline = buildSpline(Arrays.copyOf(values, count + 1));
    }

    // The values are repeated shifted by -1 and +1 before and after the unit range
    public static SplineCurve buildSpline(double[] y) {
        int len = y.length;
        // For y = [0, 0.5, 1]: len2 = 7, knots are -1, -0.5, 0, 0.5, 1, 1.5, 2 and values are -1,
        // -0.5, 0, 0.5, 1, 1.5, 2.
        int len2 = 3 * len - 2;
        double[][] cul2 = new double[len2][1];
        double[] knot = new double[len2];
        double delta = 1.0 / (y.length - 1);
        for (int i = 0; i < len; i++) {
            cul2[i + len - 1][0] = y[i];
            knot[i + len - 1] = delta * i;
            if (i > 0) {
                cul2[i + 2 * len - 2][0] = y[i] + 1;
                knot[i + 2 * len - 2] = delta * i + 1;

                cul2[i - 1][0] = y[i] - 1 - delta;
                knot[i - 1] = delta * i + -1 - delta;
            }
        }
        SplineCurve spline = new SplineCurve(knot, cul2);
        System.out.println(" 0 " + spline.getPosition(0, 0));
        System.out.println(" 1 " + spline.getPosition(1, 0));

        return spline;
    }

    @Override
    public double value(double t) {
        return spline.getPosition(t, 0);
    }

    @Override
    public double derivative(double t) {
        return spline.getSlope(t, 0);
    }
}
