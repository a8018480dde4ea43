/*
 * Stand-in for dexmaker's ProxyBuilder (com.android.dx.stock.ProxyBuilder, Maven Central com.linkedin.dexmaker), which
 * SystemStateUtil.startTetheringReflective uses, under this name, to subclass a hidden platform callback class at run
 * time by generating dex. This JVM host loads no dex: build() fails, and the caller logs the failure as it does for
 * any ROM where the hidden method is missing.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

public final class ProxyFactory<T> {
    private final Class<T> type;

    private ProxyFactory(Class<T> type) {
        this.type = type;
    }

    public static <T> ProxyFactory<T> forClass(Class<T> type) {
        return new ProxyFactory<>(type);
    }

    public ProxyFactory<T> handler(InvocationHandler handler) {
        return this;
    }

    public T build() throws java.io.IOException {
        throw new java.io.IOException("no dex class generation on this host for " + type.getName());
    }
}
