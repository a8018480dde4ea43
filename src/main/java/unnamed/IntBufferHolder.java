/*
 * Holds one reusable heap IntBuffer, 10240 ints at first, that is reallocated only when a larger
 * capacity is requested.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class IntBufferHolder implements CloseableResource {
    public IntBuffer buffer;

    public IntBufferHolder() {
        ensureCapacity(10240);
    }

    public IntBuffer getBuffer() {
        return this.buffer;
    }

    public int[] getArray() {
        // Valid because IntBuffer.allocate creates an array-backed buffer. The array may be longer
        // than the current limit.
        return this.buffer.array();
    }

    /**
     * A request at or below the current capacity reuses the buffer without clearing its contents;
     * either way limit becomes the requested capacity and position 0.
     */
    public void ensureCapacity(int capacity) {
        IntBuffer intBuffer = this.buffer;
        if (intBuffer == null || capacity > intBuffer.capacity()) {
            this.buffer = IntBuffer.allocate(capacity);
        }
        // Called through Buffer so the calls bind to Buffer's own methods
        ((Buffer) this.buffer).clear();
        ((Buffer) this.buffer).limit(capacity);
        ((Buffer) this.buffer).position(0);
    }

    @Override // unnamed.CloseableResource
    public void close() {
    }
}
