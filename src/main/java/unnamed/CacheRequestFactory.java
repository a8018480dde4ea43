/*
 * Builds, for each request, a disk-writing cache that wraps the cache the delegate factory creates
 * for that same request. It passes the request key, this factory's key and directory, and the
 * limit from the request's config.
 */
package unnamed;

import java.io.File;

public class CacheRequestFactory implements ChainedCache.CacheFactory {
    public final File cacheDir;
    public final String cacheKey;
    public final ChainedCache.CacheFactory delegateFactory;

    public CacheRequestFactory(
            String cacheKey, File cacheDir, ChainedCache.CacheFactory delegateFactory) {
        this.cacheKey = cacheKey;
        this.cacheDir = cacheDir;
        this.delegateFactory = delegateFactory;
    }

    @Override
    public ChainedCache create(ChainedCache.CacheRequest cacheRequest) {
        // The request's config must be a CacheConfig for the limit cast to succeed.
        DiskCacheWriter cacheFactory = new DiskCacheWriter(
                cacheRequest.key,
                cacheKey,
                cacheDir, ((ChainedCache.CacheConfig) cacheRequest.config).limit,
                delegateFactory.create(cacheRequest));
        return cacheFactory;
    }
}
