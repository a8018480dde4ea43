package unnamed;

/**
 * Interface to provide a time source.
 */
public interface TimeSource {
    /**
     * Returns the current time value.
     */
    long getTimeMillis();
}
