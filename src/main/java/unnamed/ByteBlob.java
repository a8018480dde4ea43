package unnamed;

/**
 * Binary blob wrapper.
 */
public class ByteBlob {
    public byte[] data;

    public int flags;

    /**
     * Stores the array on blob and returns the same reference.
     */
    public static byte[] setData(ByteBlob blob, byte[] data) {
        blob.data = data;
        return data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns the data decoded with the platform default charset.
     */
    public String asString() {
        return new String(data);
    }
    
}
