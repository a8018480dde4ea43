/*
 * Supplies no request builders: getBuilders returns an immutable empty set.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * Empty set provider.
 */
public final class EmptySetProvider implements BuilderSetProvider
{
    @Override
    public Set<GlideRequestBuilder> getBuilders() {
        return Collections.emptySet();
    }
}
