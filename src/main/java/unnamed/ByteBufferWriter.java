/*
 * Collects bytes in a little-endian heap buffer that starts at 10240 bytes; allocate either reuses
 * or replaces it and always rewinds to position zero before writing.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferWriter implements OutputSink {
    public ByteBuffer buffer;

    public ByteBufferWriter() {
        allocate(10240);
    }

    public int getPosition() {
        return this.buffer.position();
    }

    /**
     * Puts past the capacity throw BufferOverflowException, because nothing here grows the buffer.
     */
    public void writeByte(byte value) {
        buffer.put(value);
    }

    public void writeBytes(byte[] value) {
        buffer.put(value);
    }

    // Reallocates only when the requested size exceeds the current capacity.
    public void allocate(int size) {
        if (buffer == null || size > buffer.capacity()) {
            buffer = ByteBuffer.allocate(size);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        ((Buffer) buffer).clear();
    }

    public void skip(int bytes) {
        ((Buffer) buffer).position(getPosition() + bytes);
    }

    @Override
    public void close() {

    }

    public byte[] toByteArray() {
        // Returns the whole backing array, which is as long as the capacity, not just the bytes up
        // to getPosition.
        return buffer.array();
    }
}
