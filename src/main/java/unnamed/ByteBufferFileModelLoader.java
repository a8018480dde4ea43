/*
 * Loads a File into a ByteBuffer for a model-loader framework. The factory builds the loader, and
 * the loader accepts any file and pairs an ObjectKey for that file with a fetcher. On loadData the
 * fetcher reads the file and passes either the buffer or the IOException to the callback.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileModelLoader implements ModelLoader<File, ByteBuffer> {
    @Override
    public boolean handles(File file) {
        // Accepts every File without checking it, so a bad file shows up only as a failed load.
        return true;
    }

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(File file, int width, int height, DecodeOptions options) {
        // Width, height and options are ignored, so the cache key depends on the file alone.
        return new ModelLoader.LoadData<>(new ObjectKey(file), new ByteBufferFileFetcher(file));
    }

    public static final class ByteBufferFileFetcher implements DataFetcher<ByteBuffer> {
        public final File file;

        /**
         * cleanup and cancel do nothing, so a read that has started always runs to completion.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        public ByteBufferFileFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
            try {
                callback.onDataReady(ByteBufferUtil.fromFile(this.file));
            } catch (IOException e) {
                // Level 3 is Log.DEBUG, so the stack trace is logged only when debug logging is on
                // for this tag.
                if (Log.isLoggable("ByteBufferFileLoader", 3)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }
                callback.onLoadFailed(e);
            }
        }
    }

    public static class ByteBufferFileLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new ByteBufferFileModelLoader();
        }
    }
}
