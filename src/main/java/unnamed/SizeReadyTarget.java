/*
 * Target whose size is fixed when it is constructed and is reported synchronously to each size
 * callback, so no callback is ever kept.
 */
package unnamed;

@Deprecated
public abstract class SizeReadyTarget<Z> extends BaseTarget<Z> {
    public SizeReadyTarget() {
        // Both dimensions default to Integer.MIN_VALUE, and QueueFactory.isValidDimensions decides
        // whether that value is accepted.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizeReadyTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int width, height;

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Checked on each call rather than in the constructor, so an invalid size fails only when
        // a size is requested.
        if (!QueueFactory.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0"
                    + " or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height
                    + ", either provide dimensions in the constructor or call override()");
        }
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeSizeCallback(SizeReadyCallback cb) {
        // Do nothing, we never retain a reference to the callback.
    }
}
