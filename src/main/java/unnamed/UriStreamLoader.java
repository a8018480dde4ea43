/*
 * Loads media store image URIs as streams, but only for thumbnail-sized requests. handles accepts
 * media store image URIs. buildLoadData returns a thumbnail fetcher keyed by the URI, or null when
 * the requested size is not a thumbnail size.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    public UriStreamLoader(Context context) {
        // Keeps the application context rather than the caller's, so the loader does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, DecodeOptions options) {
        LoadData<InputStream> loadData = null;
        if (MediaStoreUris.isThumbnailSize(width, height)) {
            // The key is built from the URI alone, so width and height do not change the cache
            // key.
            loadData = new LoadData<>(new ByteArrayKey(uri), ThumbnailFetchers.buildImageFetcher(context, uri));
        }

        return loadData;
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreUris.isMediaStoreImageUri(model);
    }

    /**
     * Each build call creates a new loader from the stored context.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(LoaderRegistry registry) {
            return new UriStreamLoader(context);
        }
    }
}
