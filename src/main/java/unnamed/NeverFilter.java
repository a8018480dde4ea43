/*
 * Stateless LongFilter that rejects every value; the shared INSTANCE serves wherever a filter that
 * accepts nothing is needed.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class NeverFilter implements LongFilter {
    public static final NeverFilter INSTANCE = new NeverFilter();
    public static NeverFilter getInstance() {
        return INSTANCE;
    }
    @Override
    public boolean accept(long value) {
        return false;
    }
}
