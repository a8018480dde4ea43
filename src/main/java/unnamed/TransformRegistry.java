package unnamed;

/**
 * Looks up the {@link TransformHandler} registered for a {@link Transform} class.
 */
public interface TransformRegistry {
    <N extends Transform> TransformHandler get(Class<N> transformClass);

    /**
     * put returns the builder so registrations can be chained. build yields the registry that get
     * looks handlers up in, by class.
     */
    interface Builder {

        /**
         * Associates the handler with the given class.
         *
         * @param <N>            The type of the class.
         * @param transformClass The class the handler is registered for.
         * @param handler        The handler to register.
         * @return this builder
         */
        <N extends Transform> Builder put(Class<N> transformClass, TransformHandler handler);

        TransformRegistry build();
    }
}
