/*
 * Loads http and https Uri models by turning them into UrlCacheKey models for a delegate loader.
 * handles checks the scheme, and buildLoadData wraps the full Uri string in a key and passes size
 * and options through. Factory takes the UrlCacheKey-to-InputStream loader from the registry.
 */
package unnamed;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    public static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(
                            Arrays.asList(
                                    "http",
                                    "https"
                            )
                    )
            );
    public final ModelLoader<UrlCacheKey, Data> delegate;

    public UriLoader(ModelLoader<UrlCacheKey, Data> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height, DecodeOptions options) {
        UrlCacheKey key = new UrlCacheKey(uri.toString());
        return delegate.buildLoadData(key, width, height, options);
    }

    @Override
    public boolean handles(Uri scheme) {
        // A Uri without a scheme yields null, which the set does not contain, so it is rejected.
        return SUPPORTED_SCHEMES.contains(scheme.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(LoaderRegistry forceRegistry) {
            return new UriLoader<InputStream>(forceRegistry.build(UrlCacheKey.class, InputStream.class));
        }
    }
}
