/*
 * Holds bytes in a fixed-size ring. saveData writes at mWriteIndex and wraps to the start at
 * mMaxSize, and pullData copies out the bytes between mReadIndex and mWriteIndex, moving and
 * wrapping mReadIndex the same way. Both methods are synchronized on the instance, so a writer
 * thread and a reader thread can share the two indices.
 */
package com.lenovo.menu_assistant.talktome.Util;

import com.lenovo.lasf.util.Log;

/**
 * 记录缓存类
 */
public class RecordBuffer {
    public static final String TAG = "RecordBuffer";

    /**
     * 此处存储类型为byte类型，外面修改了byte里的数据相应的buffer里的数据也会被改变
     */
    public byte[] buffer = null;

    /**
     * 写位置
     */
    private int mWriteIndex = 0;

    /**
     * 读位置
     */
    private int mReadIndex = 0;

    /**
     * 缓存最大值
     */
    private int mMaxSize = 0;

    /**
     * 构造函数
     *
     * @param maxBufLen 缓存最大值
     */
    public RecordBuffer(int maxBufLen) {
        Log.d(TAG, "create recordBuffer: ");
        mMaxSize = maxBufLen;
        buffer = new byte[maxBufLen];
        mWriteIndex = 0;
        mReadIndex = 0;
    }

    /**
     * 取数据
     */
    public synchronized byte[] pullData() {
        byte[] tempByte = null;

        // A positive difference means the written data has not wrapped, and a negative one means
        // the writer has wrapped past the end. Zero means the buffer is empty, and the method then
        // returns null.
        int pullSize = mWriteIndex - mReadIndex;
        if (pullSize > 0) {
            if (mReadIndex == 0) {
                // Only an even count is copied, so an odd trailing byte stays unread for the next
                // pull. For example, read 0 and write 7 copies 6 bytes and leaves read at 6.
                if ((mWriteIndex % 2) != 0) {
                    /*缓冲区数据奇数数据，只pull出偶数数据*/
                    Log.d(TAG, "odd buffer: ");
                    tempByte = new byte[mWriteIndex - 1];
                } else {
                    tempByte = new byte[mWriteIndex];
                }
            } else {
                if ((pullSize % 2) != 0) {
                    /*缓冲区数据奇数数据，只pull出偶数数据*/
                    Log.d(TAG, "odd buffer: ");
                    tempByte = new byte[pullSize - 1];
                } else {
                    tempByte = new byte[pullSize];
                }
            }

            for (int i = 0; i < tempByte.length; i++) {
                tempByte[i] = buffer[mReadIndex];

                mReadIndex++;
                /* 读到缓冲区末尾后回到开头 */
                if (mReadIndex == mMaxSize) {
                    Log.w(TAG, "over flow1: ");
                    mReadIndex = 0;
                }
            }
        } else if (pullSize != 0) {
            // In the wrapped case the count is the bytes from the read index to the end plus those
            // from the start to the write index. For example, with max 10, read 8 and write 3, the
            // count is 2 + 3 = 5, trimmed to 4. The bytes come from slots 8, 9, 0 and 1, and read
            // ends at 2.
            pullSize = mMaxSize - mReadIndex + mWriteIndex;
            if ((pullSize % 2) != 0) {
                /*缓冲区数据奇数数据，只pull出偶数数据*/
                Log.d(TAG, "odd buffer: ");
                tempByte = new byte[pullSize - 1];
            } else {
                tempByte = new byte[pullSize];
            }

            for (int i = 0; i < tempByte.length; i++) {
                tempByte[i] = buffer[mReadIndex];

                mReadIndex++;
                /* 读到缓冲区末尾后回到开头 */
                if (mReadIndex == mMaxSize) {
                    Log.w(TAG, "over flow2: ");
                    mReadIndex = 0;
                }
            }
        }

        return tempByte;
    }

    /**
     * 复位
     */
    public void reset() {
        try {
            Log.d(TAG, "reset: ");
            // After this the array is null and the size is zero. Later saveData calls end in a
            // caught, logged exception, and pullData returns null.
            mMaxSize = 0;
            buffer = null;
            mWriteIndex = 0;
            mReadIndex = 0;
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, "reset: " + e.getMessage());
        }
    }

    /**
     * 存数据
     */
    public synchronized void saveData(byte[] inputByte) {
        try {
            for (byte b : inputByte) {
                // The index wraps before each write, not after, so mWriteIndex can rest at
                // mMaxSize between calls; pullData then reads up to the end and wraps.
                if (mWriteIndex >= mMaxSize) {
                    mWriteIndex = 0;
                }

                buffer[mWriteIndex++] = b;
            }
        } catch (Exception e) {
            Log.e(TAG, "saveData error: " + e.getMessage());
        }
    }
}
