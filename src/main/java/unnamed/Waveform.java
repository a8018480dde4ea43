/*
 * Collects up to ten timed points, each with two values and an offset, then sorts them by time and
 * passes them to a CurveInterpolator. evaluate maps a phase to a periodic wave value whose shape
 * comes from waveShape, the largest shape given to addPoint. All points must be added before
 * generateCurve reads them.
 */
package unnamed;

import java.text.DecimalFormat;

public abstract class Waveform {
    public int pointCount;

    /**
     * Capacity is ten points; each values row holds v1, v2 and offset, and moves with its time
     * when sorted.
     */
    public int[] times = new int[10];
    public float[][] values = new float[10][3];
    public CurveInterpolator curve;

    public float[] scratch = new float[3];

    public boolean dirty = false;
    public String name;
    public float lastPhase = Float.NaN;
    public long startTime;

    public static float TWO_PI = (float) (Math.PI * 2);

    /**
     * One cycle per unit of phase: 1 square, 2 triangle, 3 rising and 4 falling sawtooth, 5
     * cosine, 6 one minus a squared triangle, any other value sine. For shape 2 and phase 0.25,
     * (1+1)%4-2 is 0, so it returns 1.
     */
    public float evaluate(float phase) {
        switch (waveShape) {
            case 1:
                return (float) Math.signum(Math.sin(TWO_PI * phase));
            case 2:
                return 1 - Math.abs((phase * 4 + 1) % 4 - 2);
            case 3:
                return (phase * 2 + 1) % 2 - 1;
            case 4:
                return 1 - (phase * 2 + 1) % 2;
            case 5:
                return (float) Math.cos(TWO_PI * phase);
            case 6:
                float x = 1 - Math.abs(phase * 4 % 4 - 2);
                return 1 - x * x;
            default:
                return (float) Math.sin(TWO_PI * phase);
        }
    }

    public void addPoint(int time, float v1, float v2, int shape,
                         float offset) {
        times[pointCount] = time;
        values[pointCount][0] = v1;
        values[pointCount][1] = v2;
        values[pointCount][2] = offset;
        // Keeps the highest shape seen, so one point with shape 2 makes the whole wave a triangle.
        waveShape = Math.max(waveShape, shape);
        pointCount++;
    }

    public int waveShape = 0;

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sorts by time, keeps only the first point for each repeated time and scales times by 0.01;
     * times 100, 50, 50 become 0.5 and 1.0.
     */
    public void generateCurve(int ctype) {
        // With no points the previous curve is kept and only an error line is printed.
        if (this.pointCount == 0) {
            System.err.println("Error no points added to " + name);
            return;
        }
        Sorter.sort(times, values, 0, pointCount - 1);
        int count = 1;
        for (int i = 1; i < pointCount; i++) {
            if (times[i] != times[i - 1]) {
                count++;
            }
        }
        if (count == 0) {
            count = 1; // there must be at least one point
        }
        double[] t = new double[count];
        double[][] y = new double[count][3];
        int k = 0;
        for (int i = 0; i < pointCount; i++) {
            if (i > 0 && times[i] == times[i - 1]) {
                continue;
            }
            t[k] = times[i] * .01;
            y[k][0] = values[i][0];
            y[k][1] = values[i][1];
            y[k][2] = values[i][2];
            k++;
        }
        curve = CurveInterpolator.create(ctype, t, y);
    }

    @Override
    public String toString() {
        String str = name;
        DecimalFormat df = new DecimalFormat("##.##");
        for (int k = 0; k < pointCount; k++) {
            str += "[" + times[k] + " , " + df.format(values[k][0]) + " , "
                    + df.format(values[k][1]) + " , " + df.format(values[k][2]) + "] ";
        }
        return str;
    }


    /**
     * A simple quicksort implementation that sorts the first array and reorders second array (of arrays) to match first
     */
    public static class Sorter {
        /**
         * Iterative quicksort over keys[left..right] inclusive, with ranges on an int stack pushed
         * as end then start and popped in reverse.
         */
        public static void sort(int[] keys, float[][] values, int left, int right) {
            int[] stack = new int[keys.length + 10];
            int index = 0;
            stack[index++] = right;
            stack[index++] = left;

            while (index > 0) {
                int start = stack[--index];
                int end = stack[--index];

                if (start < end) {
                    int mid = partition(keys, values, start, end);
                    stack[index++] = mid - 1;
                    stack[index++] = start;
                    stack[index++] = end;
                    stack[index++] = mid + 1;
                }
            }
        }



        /**
         * Lomuto partition on the rightmost key: keys not above it move left, then the pivot lands
         * at i, its final place.
         */
        public static int partition(int[] keys, float[][] values, int left, int right) {
            int pivot = keys[right];
            int i = left;
            for (int j = left; j < right; j++) {
                if (keys[j] <= pivot) {
                    swap(keys, values, i, j);
                    i++;
                }
            }
            swap(keys, values, i, right);
            return i;
        }

        /**
         * Value rows are swapped by reference together with their keys.
         */
        public static void swap(int[] keys, float[][] values, int i, int j) {
            int tempKey = keys[i];
            keys[i] = keys[j];
            keys[j] = tempKey;

            float[] tempValue = values[i];
            values[i] = values[j];
            values[j] = tempValue;
        }
    }
}
