/*
 * Loads Android asset files addressed by file URIs whose first path segment is android_asset.
 * handles accepts such URIs, and buildLoadData strips the prefix, keys the load by the URI and
 * lets an opener build a fetcher for the remaining asset path. Each nested factory acts as the
 * opener itself, one producing file descriptor fetchers and the other input stream fetchers.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class UriAssetLoader<Data> implements ModelLoader<Uri, Data> {

    public static final int ASSET_PREFIX_LENGTH =
            (ContentResolver.SCHEME_FILE + ":///android_asset/").length();

    public final AssetManager assetManager;
    public final AssetOpener<Data> opener;

    public UriAssetLoader(AssetManager assetManager, AssetOpener<Data> opener) {
        this.assetManager = assetManager;
        this.opener = opener;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, DecodeOptions options) {
        return new LoadData<>(
                new ByteArrayKey(model), opener.open(assetManager, model.toString().substring(ASSET_PREFIX_LENGTH)));
    }

    @Override
    public boolean handles(Uri model) {
        // The emptiness check keeps get(0) from failing on a URI with no path.
        return ContentResolver.SCHEME_FILE.equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    public static class FileDescriptorFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, AssetOpener<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public FileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> open(AssetManager assetManager, String path) {
            return new AssetFdLoader(assetManager, path);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(LoaderRegistry multiFactory) {
            // Passes itself as the opener, so the built loader asks this factory for file
            // descriptor fetchers with the same asset manager.
            return new UriAssetLoader<>(assetManager, this);
        }
    }

    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, AssetOpener<InputStream> {
        public final AssetManager assetManager;

        public StreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataFetcher<InputStream> open(AssetManager assetManager, String path) {
            return new AssetStreamFetcher(assetManager, path);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(LoaderRegistry multiFactory) {
            // Same pattern as the file descriptor factory, but the loader gets stream fetchers.
            return new UriAssetLoader<>(assetManager, this);
        }
    }

    public interface AssetOpener<Data> {
        DataFetcher<Data> open(AssetManager assetManager, String path);
    }
}
