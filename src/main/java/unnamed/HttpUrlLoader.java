/*
 * Turns URL keys into load data backed by an HTTP stream fetcher, reusing an equal cached key
 * object when there is one. The factory owns one model cache and shares it with every loader it
 * builds, so equal URLs resolve to the same key instance across loaders.
 */
package unnamed;

import java.io.InputStream;

public class HttpUrlLoader implements ModelLoader<UrlCacheKey, InputStream> {
    /**
     * The timeout option, with a default of 2500, is read from the options and passed to each
     * fetcher.
     */
    public static final LoaderOption<Integer> TIMEOUT = LoaderOption.withDefault("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public final ModelCache<UrlCacheKey, UrlCacheKey> modelCache;

    public HttpUrlLoader(ModelCache<UrlCacheKey, UrlCacheKey> cache) {
        this.modelCache = cache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(UrlCacheKey model, int width, int height, DecodeOptions options) {
        UrlCacheKey url = model;
        if (this.modelCache != null) {
            // Width and height are fixed at 0, so lookups depend only on the URL key; the first
            // key stored is kept and later equal keys are swapped for it.
            UrlCacheKey cached = this.modelCache.get(model, 0, 0);
            if (cached == null) {
                this.modelCache.put(model, 0, 0, model);
            } else {
                url = cached;
            }
        }
        return new ModelLoader.LoadData<>(url, new HttpStreamFetcher(url, options.get(TIMEOUT).intValue()));
    }

    @Override
    public boolean handles(UrlCacheKey model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<UrlCacheKey, InputStream> {
        /**
         * Created once per factory with a limit of 500 and shared by every loader that build
         * returns.
         */
        public final ModelCache<UrlCacheKey, UrlCacheKey> cache = new ModelCache<>(500L);

        @Override
        public ModelLoader<UrlCacheKey, InputStream> build(LoaderRegistry loaderRegistry) {
            return new HttpUrlLoader(this.cache);
        }
    }
}
