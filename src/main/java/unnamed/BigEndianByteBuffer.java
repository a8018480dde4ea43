/*
 * A byte writer whose buffer is set to big-endian after allocation, with helpers that write a
 * 32-bit int one byte at a time in a chosen order.
 */
package unnamed;

import java.nio.ByteOrder;

public class BigEndianByteBuffer extends ByteBufferWriter {

    @Override
    public void allocate(int length) {
        super.allocate(length);
        // The order is applied after super.allocate, which is where the buffer is created.
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    // Write a value in little-endian order.
    public void putIntLittleEndian(int num) {
        // For 0x12345678 this writes 78 56 34 12, whatever order the buffer has.
        writeByte((byte)(num & 0xFF));
        writeByte((byte)((num >> 8) & 0xFF));
        writeByte((byte)((num >> 16) & 0xFF));
        writeByte((byte)(num >> 24 & 0xFF));

    }

    // Write a value in big-endian order.
    public void putIntBigEndian(int num) {
        // For 0x12345678 this writes 12 34 56 78.
        writeByte((byte)((num >> 24) & 0xFF));
        writeByte((byte)((num >> 16) & 0xFF));
        writeByte((byte)((num >> 8) & 0xFF));
        writeByte((byte)(num & 0xFF));
    }

}
