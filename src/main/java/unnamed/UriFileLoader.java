/*
 * Resolves media store Uris to local Files. handles accepts only Uris that MediaStoreUtil
 * recognises. buildLoadData pairs a key made from the Uri with a FileFetcher. The fetcher reads
 * the file path from the content resolver and passes a File to the callback, or reports a
 * FileNotFoundException. Factory creates loaders bound to the Context it was given.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriFileLoader implements ModelLoader<Uri, File> {
    public final Context context;

    public UriFileLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<File> buildLoadData(Uri model, int width, int height, DecodeOptions options) {
        return new LoadData<>(new ByteArrayKey(model), new FileFetcher(context, model));
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreUtil.isMediaStoreUri(model);
    }

    /**
     * Loads {@link File}s from {@link Uri File Uris} and {@link Uri Content Uris} pointing to media
     * stored in the media store.
     */
    public static final class Factory implements ModelLoaderFactory<Uri, File> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, File> build(LoaderRegistry registry) {
            return new UriFileLoader(context);
        }
    }

    /** Looks up the file path behind a {@link Uri} through the content resolver. */
    @SuppressWarnings("WeakerAccess")
    public static class FileFetcher implements DataFetcher<File> {
        /**
         * Only the _data column, which holds the file path, is requested.
         */
        public static final String[] dataProjection = {
                "_data"
        };

        public final Context context;
        public final Uri uri;

        public FileFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public Class<File> getDataClass() {
            return File.class;
        }

        @Override
        public DataSource2 getDataSource() {
            return DataSource2.LOCAL;
        }

        @Override
        public void cleanup() {
            // Intentionally empty.
        }

        @Override
        public void cancel() {
            // Intentionally empty.
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super File> callback) {
            // The lookup runs synchronously inside loadData, and since cancel is empty it cannot
            // be stopped once started.
            Cursor cursor = context.getContentResolver().query(uri, dataProjection, null, null, null);
            String path = null;
            // A null cursor, an empty cursor or an empty path value all leave path empty and end
            // in onLoadFailed. A missing _data column throws from getColumnIndexOrThrow instead.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the column throws.
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(path)) {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
            } else {
                callback.onDataReady(new File(path));
            }
        }
    }
}
