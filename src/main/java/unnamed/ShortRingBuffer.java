/*
 * Fixed-size circular buffer of 16-bit samples in which writes overwrite the oldest data once it
 * is full. write and read move writeIndex and readIndex around the array and keep size within
 * 0..capacity. highWaterMark records how far reads have reached; dropPreBuffer needs it before
 * rewinding the read position to replay up to 3200 already-read samples.
 */
package unnamed;

import com.lenovo.lasf.util.Log;

public class ShortRingBuffer {
    public short[] buffer;
    public int capacity, size;
    public int writeIndex, readIndex;
    public boolean overflowed;
    public int highWaterMark = 0;


    public ShortRingBuffer(int capacity) {
        this.size = 0;
        this.capacity = capacity;
        buffer = null;
        buffer = new short[capacity];

        writeIndex = 0;
        readIndex = 0;
        overflowed = false;
    }

    public final int advanceWriteIndex() {
        writeIndex = writeIndex + 1;
        if (writeIndex >= capacity) {
            overflowed = true;
            writeIndex = 0;
        }
        return writeIndex;
    }

    public final int advanceReadIndex() {
        readIndex = readIndex + 1;
        // Tracks the largest read position reached before wrapping, which is at most capacity.
        if (highWaterMark < readIndex) {
            highWaterMark = readIndex;
        }

        if (readIndex >= capacity) {
            readIndex = 0;
        }

        return readIndex;
    }


    public int write(short dataBuffer[], int len) {
        for (int i = 0; i < len; i++) {
            buffer[writeIndex] = dataBuffer[i];
            advanceWriteIndex();
            size++;
            if (size > capacity) {
                overflowed = true;
                size = capacity;
            }
        }

        // Example: with capacity 4, writing 6 samples leaves writeIndex at 2 and size at 4, so
        // readIndex moves to 2, the oldest kept sample.
        if (size == capacity) {
            // 如果数据满了，那么，就只保存最新的数据，更新readindex
            readIndex = writeIndex;
        }

        // 正常情况下返回 写的数据长度
        if (len > this.capacity) {
            overflowed = true;
            return this.capacity;
        } else {
            return len;
        }
    }


    // dataBuffer，目标缓冲区
    // len，想要读取的数据长度；返回实际读取的长度
    public int read(short dataBuffer[], int len) {
        int i = 0;
        for (; i < len && size != 0; i++) {
            dataBuffer[i] = buffer[readIndex];
            advanceReadIndex();
            size--;
            if (size < 0) {
                size = 0;
            }
        }
        return i;
    }

    public void reset() {
        size = 0;
        writeIndex = 0;
        readIndex = 0;
        overflowed = false;
    }


    // 将读位置回退，尽可能多地找回最多 3200 个已读数据
    public void dropPreBuffer() {
        if (highWaterMark < 3200) {
            Log.d("DataBuffer", "no enought pre bos buffer");
            return;
        }

        // Rewinds only into slots that hold no unread data; for example, capacity 16000, size 1000
        // and readIndex 100 give rewind 3200, readIndex 12900 and size 4200.
        int rewind = capacity - size;
        if (rewind > 3200) {
            rewind = 3200;
        }

        readIndex = (readIndex - rewind + capacity) % capacity;
        size += rewind;
    }

}
