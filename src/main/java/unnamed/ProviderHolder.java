/*
 * Holds one DelegatingSettings instance, created at class load, and hands out its session through
 * a static getter.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class ProviderHolder {

    public static final ProviderApi provider = new DelegatingSettings();

    /**
     * 获取 Provider 的会话
     *
     * @return 会话
     */
    public static ProviderSession getProvider() {
        return provider.getSession();
    }

}
