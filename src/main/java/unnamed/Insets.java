package unnamed;

import com.google.auto.value.AutoValue;

/**
 * AutoValue generates the implementation of the abstract edge getters.
 */
@AutoValue
public abstract class Insets implements BoundsProvider {

    /**
     * Copies the edges of insets into a new ImmutableBounds.
     */
    public static BoundsProvider of(BoundsProvider insets) {
        return new ImmutableBounds(insets.getLeft(),
                insets.getBottom(),
                insets.getTop(),
                insets.getRight());
    }

    @Override
    public abstract float getLeft();

    @Override
    public abstract float getTop();

    @Override
    public abstract float getRight();

    @Override
    public abstract float getBottom();
}
