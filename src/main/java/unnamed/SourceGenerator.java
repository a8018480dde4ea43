/*
 * Fetches source data for a decode by trying each load entry from the helper in order until one
 * can start, and passes the results back through the callback. Cacheable data is held, the
 * callback is asked to reschedule, and the next startNext writes the data to the disk cache. It
 * then hands off to a DataCacheGenerator that reads the cached copy back. The loadData field marks
 * the current request, so results from a stale fetch are dropped.
 */
package unnamed;

import android.util.Log;

import java.util.Collections;

public class SourceGenerator implements DataFetcherGenerator, DataFetcherGenerator.FetcherCallback{

    public final DecodeHelper<?> helper;
    public final DataFetcherGenerator.FetcherCallback callback;

    /**
     * Next position in helper.getLoadData(); it only increases, so each entry is tried at most
     * once.
     */
    public int index;
    public DataCacheGenerator cacheGenerator;
    public Object data;
    public volatile ModelLoader.LoadData<?> loadData;
    public DataCacheKey originalKey;

    public SourceGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        // First writes any pending fetched data to the disk cache, which also creates
        // cacheGenerator.
        if (data != null) {
            Object data = this.data;
            this.data = null;
            cacheData(data);
        }

        // If the cache generator can start, loading continues from the cached copy; otherwise the
        // next source entry is tried.
        if (cacheGenerator != null && cacheGenerator.startNext()) {
            return true;
        }
        cacheGenerator = null;
        // Clearing loadData before the loop makes isCurrentRequest false for any earlier fetch.
        loadData = null;
        boolean started = false;
        while (!started && hasNextModelLoader()) {
            loadData = helper.getLoadData().get(index++);
            // An entry qualifies if it is non-null and either its data source is cacheable or the
            // helper has a load path for its data class. Example: with three entries where only
            // the third qualifies, index ends at 3 and the method returns true; if none qualify,
            // it returns false.
            if (loadData != null
                    && (helper.getDiskCacheStrategy().isDataCacheable(loadData.fetcher.getDataSource())
                    || helper.hasLoadPath(loadData.fetcher.getDataClass()))) {
                started = true;
                loadData(loadData);
            }
        }

        return started;
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void reschedule() {
        throw new UnsupportedOperationException();
    }

    public final void cacheData(Object dataToCache) {
        long startTime = TimeUtils.getLogTime();
        try{
            Encoder<Object> encoder = helper.getSourceEncoder(dataToCache);
            DataCacheWriter<Object> writer = new DataCacheWriter<>(encoder, dataToCache, helper.getOptions());
            // Uses the current loadData, which is the request that produced this data, because
            // onDataReady stores data only for the current request.
            originalKey = new DataCacheKey(loadData.sourceKey, helper.getSignature());
            helper.getDiskCache().put(originalKey, writer);

            if (Log.isLoggable("SourceGenerator", Log.VERBOSE)) {
                Log.v("SourceGenerator", "Finished encoding source to cache"
                        + ", key: " + originalKey
                        + ", data: " + dataToCache
                        + ", encoder: " + encoder
                        + ", duration: " + TimeUtils.getElapsedMillis(startTime));
            }
        } finally {
            // Cleanup runs even if encoding or the cache put throws; in that case the exception
            // propagates and cacheGenerator is not created.
            loadData.fetcher.cleanup();
        }

        // This generator is passed as the callback, so the cache generator's results arrive in
        // onDataFetcherReady and onDataFetcherFailed below.
        cacheGenerator = new DataCacheGenerator(Collections.singletonList(loadData.sourceKey), helper, this);
    }

    public final boolean hasNextModelLoader() {
        return index < helper.getLoadData().size();
    }

    public boolean isCurrentRequest(ModelLoader.LoadData<?> requestLoadData){
        ModelLoader.LoadData<?> local = loadData;
        return local != null && local == requestLoadData;
    }

    public void onDataReady(ModelLoader.LoadData<?> requestLoadData, Object data) {
        DiskCacheStrategy diskCacheStrategy = helper.getDiskCacheStrategy();
        // Null or non-cacheable data bypasses the cache and goes straight to the callback with
        // originalKey, which is still null if nothing has been cached yet.
        if (data != null && diskCacheStrategy.isDataCacheable(requestLoadData.fetcher.getDataSource())) {
            // Keep the data so that the next startNext() call writes it to the cache.
            this.data = data;
            callback.reschedule();
        } else {
            callback.onDataFetcherReady(
                    requestLoadData.sourceKey,
                    data,
                    requestLoadData.fetcher,
                    requestLoadData.fetcher.getDataSource(),
                    originalKey);
        }
    }

    public void onLoadFailed(ModelLoader.LoadData<?> requestLoadData, Exception e) {
        // originalKey is null here unless an earlier cacheData call set it.
        callback.onDataFetcherFailed(originalKey, e, requestLoadData.fetcher, requestLoadData.fetcher.getDataSource());
    }

    /**
     * Receives results from cacheGenerator and passes sourceKey in place of the supplied attempted
     * key.
     */
    @Override
    public void onDataFetcherReady(CacheKeyable sourceKey, Object data, DataFetcher<?> fetcher,
                            DataSource2 dataSource, CacheKeyable attemptedKey) {
        // Reports the data source of the current load's fetcher.
        callback.onDataFetcherReady(sourceKey, data, fetcher,
                loadData.fetcher.getDataSource(), sourceKey);
    }

    @Override
    public void onDataFetcherFailed(CacheKeyable attemptedKey, Exception e, DataFetcher<?> fetcher,
                           DataSource2 dataSource) {
        // Replaces the data source reported by the cache fetcher with that of the current source
        // fetcher.
        callback.onDataFetcherFailed(attemptedKey, e, fetcher, loadData.fetcher.getDataSource());
    }

    /**
     * Starts the fetch on the loadData field; requestLoadData is captured so each callback can be
     * matched against the current request.
     */
    public final void loadData(final ModelLoader.LoadData<?> requestLoadData) {
        loadData.fetcher.loadData(helper.getPriority(),
                new DataFetcher.DataCallback<Object>() {
                    @Override
                    public void onDataReady(Object data) {
                        // A result is ignored if startNext has since cleared or replaced loadData,
                        // because the identity comparison no longer matches.
                        if (isCurrentRequest(requestLoadData)) {
                            SourceGenerator.this.onDataReady(requestLoadData, data);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        if (isCurrentRequest(requestLoadData)) {
                            SourceGenerator.this.onLoadFailed(requestLoadData, e);
                        }
                    }
                });
    }
}
