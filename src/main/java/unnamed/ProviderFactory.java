/*
 * Creates a new DefaultProviderSession on each createSession call.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

/**
 * Entry point to provider.
 */
@ApiStatus.Internal
public final class ProviderFactory implements ProviderApi
{
    @Override
    public ProviderSession createSession() {
        return new DefaultProviderSession();
    }
}
