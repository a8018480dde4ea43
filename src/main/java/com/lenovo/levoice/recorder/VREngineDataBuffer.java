/*
 * Ring buffer of shorts. writeShort copies samples in at writeIndex and readFullShort copies them
 * out from readIndex, and each index wraps to 0 when it reaches maxSize. The buffer counts as
 * empty when the two indices are equal, and reset empties it by setting both indices to 0.
 */
package com.lenovo.levoice.recorder;

import com.lenovo.lasf.util.Log;

public class VREngineDataBuffer
{
    private static final String TAG = "VREngineDataBuffer";
    private int writeIndex = 0;
    private int readIndex = 0;
    public short[] buffer = null;
    private int maxSize = 0;

    public VREngineDataBuffer(int size)
    {
        Log.d(TAG, "new buffer size: " + size);
        maxSize = size;
        buffer = new short[size];
        writeIndex = 0;
        readIndex = 0;
    }

    public void reset()
    {
        Log.d(TAG, "reset: ");
        writeIndex = 0;
        readIndex = 0;
    }

    public int readFullShort(short[] dst, int readSize) throws Exception
    {
        // A request larger than the capacity throws. A smaller one can return fewer shorts than
        // asked for: asking for 320 with 100 stored returns 100.
        if (readSize > maxSize)
        {
            Log.d(TAG, "overflow: ");
            throw new Exception("read data size is bigger than buffer,can't read data");
        }
        int size = 0;
        for (int i = 0; i < readSize; i++)
        {
            if (readIndex == writeIndex)
            {
                break;
            }

            dst[i] = buffer[readIndex];
            size++;
            readIndex++;
            if (readIndex == maxSize && writeIndex < readIndex)
            {
                readIndex = 0;
            }
        }

        return size;
    }

    public int writeShort(short[] short_src, int writeSize) throws Exception
    {
        if (maxSize == 0)
        {
            throw new Exception("buffer size is 0,can't write data");
        }
        if (writeSize > maxSize)
        {
            Log.d(TAG, "overflow: ");
            throw new Exception("write data size is bigger than buffer,can't write data");
        }
        for (int i = 0; i < writeSize; i++)
        {
            buffer[writeIndex] = short_src[i];
            writeIndex++;
            // Wraps at capacity. With maxSize 4 and writeIndex 3, writing 2 shorts fills index 3
            // and then index 0.
            if (writeIndex == maxSize)
            {
                Log.d(TAG, "overflow: ");
                writeIndex = 0;
            }
        }

        // Always returns writeSize; readIndex is not moved by a write.
        return writeSize;
    }

}
