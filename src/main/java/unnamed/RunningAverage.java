package unnamed;

/**
 * Keeps the running total and sample count.
 */
public class RunningAverage {

    public float sum;
    public int count;

    public void addSample(float sample){
        sum += sample;
        count++;
        // Halve both totals before the counter can overflow; the average stays the same
        if (count == Integer.MAX_VALUE){
            sum /= 2.0F;
            // Integer division: 2147483647 becomes 1073741823.
            count /= 2;
        }
    }
}
