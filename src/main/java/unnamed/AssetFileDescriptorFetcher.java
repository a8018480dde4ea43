/*
 * Supplies ContentUriFetcher with asset file descriptors. openData opens the uri read-only through
 * the resolver, and closeData closes the descriptor it returned.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Fetches {@link android.content.res.AssetFileDescriptor}s for {@link android.net.Uri}s through a {@link ContentResolver}.
 */
public final class AssetFileDescriptorFetcher extends ContentUriFetcher<AssetFileDescriptor> {

    public AssetFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public void closeData(AssetFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    public AssetFileDescriptor openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // A null from the resolver becomes a FileNotFoundException, so openData never returns
        // null.
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return assetFileDescriptor;
    }

    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        // Tells the base class which data type this fetcher yields.
        return AssetFileDescriptor.class;
    }
}
