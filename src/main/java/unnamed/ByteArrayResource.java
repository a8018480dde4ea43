/*
 * Wraps a non-null byte array as a Resource whose get returns that array and whose size is its
 * length in bytes; recycle releases nothing.
 */
package unnamed;

public class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }


    @Override
    public int getSize() {
        return data.length;
    }


    @Override
    public void recycle() {
        // Do nothing.
    }
}
