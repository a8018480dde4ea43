/*
 * Int counter paired with a reader source; its getter and setter both synchronize on the shared
 * lock object, so reads and writes through them never interleave.
 */
package unnamed;

public class LockedCounter {
    public final Object lock = new Object();
    public final CameraCharacteristicsReader source;
    public int count;


    public LockedCounter(CameraCharacteristicsReader source, int count) {
        this.source = source;
        this.count = count;
    }

    public int getCount() {
        synchronized (lock) {
            return count;
        }
    }

    public void setCount(int count) {
        synchronized (lock) {
            this.count = count;
        }
    }
}
