/*
 * Forwards getSettings to a replaceable public delegate, which starts as a DefaultProviderApi
 * instance.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class DelegatingSettings implements ProviderApi {
    public ProviderApi delegate = new DefaultProviderApi();

    @Override
    public ProviderSession getSettings() {
        return this.delegate.getSettings();
    }
}
