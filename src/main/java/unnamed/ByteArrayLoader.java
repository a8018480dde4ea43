package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A {@link ModelLoader} that interprets a byte[] as an InputStream or ByteBuffer.
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    public final DataConverter<Data> converter;

    public ByteArrayLoader(DataConverter<Data> converter) {
        this.converter = converter;
    }

    @Override
    public LoadData<Data> buildLoadData(byte[] model, int width, int height,
                                                          DecodeOptions options) {
        // width, height and options are ignored; the key is derived from the array and decoding
        // waits until loadData.
        return new LoadData<>(new ByteArrayKey(model), new ByteArrayFetcher<>(model, converter));
    }

    @Override
    public boolean handles(byte[] model) {
        // Accepts every byte array, including an empty one.
        return true;
    }

    /**
     * Factory for loading {@link InputStream}s from byte[]s.
     */
    public static class StreamLoaderFactory implements unnamed.ModelLoaderFactory<byte[], InputStream> {

        @Override
        public unnamed.ModelLoader<byte[], InputStream> build(unnamed.LoaderRegistry registry) {
            return new ByteArrayLoader<>(new DataConverter<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream decode(byte[] model) {
                    // The stream reads the given array in place, so later writes to the model
                    // array show up in reads.
                    return new ByteArrayInputStream(model);
                }
            });
        }
    }

    /**
     * Factory for loading {@link ByteBuffer}s from byte[]s.
     */
    public static class BufferLoaderFactory implements unnamed.ModelLoaderFactory<byte[], ByteBuffer> {

        @Override
        public unnamed.ModelLoader<byte[], ByteBuffer> build(unnamed.LoaderRegistry registry) {
            return new ByteArrayLoader<>(new DataConverter<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer decode(byte[] model) {
                    // The buffer shares the model array; writes through either one are visible to
                    // the other.
                    return ByteBuffer.wrap(model);
                }
            });
        }
    }

    /**
     * A concrete data fetcher for fetching data from byte[]s.
     *
     * @param <Data> The type of data that will be loaded from the byte array (ie InputStream or ByteBuffer).
     */
    public static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        public final byte[] data;
        public final DataConverter<Data> converter;

        public ByteArrayFetcher(byte[] data, DataConverter<Data> converter) {
            this.data = data;
            this.converter = converter;
        }

        @Override
        public Class<Data> getDataClass() {
            // Taken from the converter so the reported class always matches what decode returns.
            return converter.getDataClass();
        }

        @Override
        public DataSource2 getDataSource() {
            return DataSource2.LOCAL;
        }

        @Override
        public void loadData(LoadContext loadContext, DataFetcher.DataCallback<? super Data> callback) {
            // Decodes synchronously on the calling thread, so the callback fires before loadData
            // returns; there is no failure callback path.
            callback.onDataReady(converter.decode(data));
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }
    }

    /**
     * Converts from byte arrays to a specific type of data (ie InputStreams or ByteBuffers).
     *
     * @param <Data> The type of data that will be loaded from the byte array (ie InputStream or ByteBuffer).
     */
    public interface DataConverter<Data> {
        Class<Data> getDataClass();

        Data decode(byte[] data);
    }
}
