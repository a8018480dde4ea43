package unnamed;

/**
 * Represents a bounds provider that provides the target's bounds.
 */
public interface BoundsProvider {

    /**
     * @return The left side position of the underlying target.
     */
    float getLeft();

    /**
     * @return The top side position of the underlying target.
     */
    float getTop();

    /**
     * @return The right side position of the underlying target.
     */
    float getRight();

    /**
     * @return The bottom side position of the underlying target.
     */
    float getBottom();
}
