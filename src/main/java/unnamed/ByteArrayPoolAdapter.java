/*
 * Adapts byte arrays for an array pool: size is the array length, new arrays come zero-filled,
 * getMaxCount reports 1 and the tag is fixed.
 */
package unnamed;

public final class ByteArrayPoolAdapter implements ArrayPoolAdapter<byte[]> {
    @Override
    public int sizeOf(byte[] bytes) {
        return bytes.length;
    }

    @Override
    public byte[] newArray(int count) {
        return new byte[count];
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }
}
