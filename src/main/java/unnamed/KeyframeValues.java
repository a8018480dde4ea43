/*
 * Reusable holder for one keyframe segment's positions, values and duration. set overwrites every
 * field and returns this, so one instance can be refilled and chained.
 */
package unnamed;

public class KeyframeValues<T> {
    public float startX, startY;
    public float endX, endY;
    public T startValue, endValue;

    public float duration;

    public KeyframeValues<T> set(float startX, float startY,
                                 T startValue, T endValue, float endX, float endY, float duration) {
        this.startX = startX;
        this.startY = startY;
        this.startValue = startValue;
        this.endValue = endValue;
        this.endX = endX;
        this.endY = endY;
        this.duration = duration;
        return this;
    }
}
