package unnamed;

/**
 * A function that takes a {@link Transform} and returns a {@link Transform}.
 */
public interface TransformFunction {
  /**
   * Transforms the given {@link Transform} and returns the resulting transformed value.
   *
   * @param transform The {@link Transform} to transform.
   * @return The transformed {@link Transform} representation.
   */
  Transform apply(Transform transform);
}
