/*
 * Loads File models into a data type chosen by a DataOpener. Each buildLoadData call keys the
 * request by the File and wraps it in a FileFetcher. The fetcher opens the file through the
 * opener, hands the result to the callback, and closes it later in cleanup. The nested factories
 * supply openers for InputStream and ParcelFileDescriptor, and FileLoaderFactory turns any opener
 * into a loader.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileModelLoader<Data> implements ModelLoader<File, Data> {
    public final FileModelLoader.DataOpener<Data> opener;

    public FileModelLoader(FileModelLoader.DataOpener<Data> opener) {
        this.opener = opener;
    }

    /**
     * Width, height and options are ignored, so only the File shapes the key and the fetch.
     */
    @Override
    public ModelLoader.LoadData<Data> buildLoadData(File model, int width, int height, DecodeOptions options) {
        return new ModelLoader.LoadData<>(new ByteArrayKey(model), new FileModelLoader.FileFetcher<>(model, this.opener));
    }

    /**
     * Accepts every File, so a missing file only shows up at load time through onLoadFailed.
     */
    @Override
    public boolean handles(File model) {
        return true;
    }

    public static final class FileFetcher<Data> implements DataFetcher<Data> {
        public final File file;
        public final FileModelLoader.DataOpener<Data> opener;
        /**
         * Kept so cleanup can close what loadData opened; it stays null if opening failed.
         */
        public Data data;

        public FileFetcher(File file, FileModelLoader.DataOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        /**
         * There is nothing to cancel, since loadData opens the file synchronously before it
         * returns.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<Data> getDataClass() {
            return this.opener.getDataClass();
        }

        /**
         * The priority is not used. Only FileNotFoundException becomes onLoadFailed, and it is
         * logged first when the "FileLoader" tag is loggable; unchecked exceptions from the opener
         * propagate to the caller.
         */
        @Override
        public void loadData(LoadContext priority, DataFetcher.Callback<? super Data> callback) {
            try {
                this.data = this.opener.open(this.file);
                callback.onDataReady(this.data);
            } catch (FileNotFoundException e) {
                if (Log.isLoggable("FileLoader", 3)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }

                callback.onLoadFailed(e);
            }

        }

        /**
         * Does nothing after a failed load because data is then null, and an IOException from
         * close is discarded.
         */
        @Override
        public void cleanup() {
            if (this.data != null) {
                try {
                    this.opener.close(this.data);
                } catch (IOException e) {
                }
            }

        }

        /**
         * Reported as LOCAL because the data comes from a file on the device.
         */
        @Override
        public DataSource2 getDataSource() {
            return DataSource2.LOCAL;
        }
    }

    public static class FileInputStreamFactory extends FileModelLoader.FileLoaderFactory<InputStream> {
        public FileInputStreamFactory() {
            super(new FileModelLoader.DataOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public void close(InputStream data) throws IOException {
                    data.close();
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    return new FileInputStream(file);
                }
            });
        }
    }

    public static class ParcelFileDescriptorFactory extends FileModelLoader.FileLoaderFactory<ParcelFileDescriptor> {
        public ParcelFileDescriptorFactory() {
            super(new FileModelLoader.DataOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public void close(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    return ParcelFileDescriptor.open(file, 268435456);
                }
            });
        }
    }

    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
        public final FileModelLoader.DataOpener<Data> opener;

        public FileLoaderFactory(FileModelLoader.DataOpener<Data> opener) {
            this.opener = opener;
        }

        /**
         * The registry is unused, and every build returns a new loader that shares this factory's
         * opener.
         */
        @Override
        public final ModelLoader<File, Data> build(LoaderRegistry registry) {
            return new FileModelLoader<>(this.opener);
        }
    }

    /**
     * Strategy that opens a File as Data, closes it, and names the Data class the fetcher reports.
     */
    public interface DataOpener<Data> {
        Data open(File file) throws FileNotFoundException;

        void close(Data data) throws IOException;

        Class<Data> getDataClass();
    }
}
