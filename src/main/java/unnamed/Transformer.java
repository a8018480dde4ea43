package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A function that transforms an input into a future of an output.
 *
 * @param <I> A type to transform from.
 * @param <O> A type to transform to.
 */
@FunctionalInterface
public interface Transformer<I, O> {
  /**
   * Returns a future of the transformed value.
   */
  ListenableFuture<O> apply(I data) throws Exception;
}
