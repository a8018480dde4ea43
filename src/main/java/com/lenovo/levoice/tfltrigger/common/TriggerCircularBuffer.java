/*
 * Keeps the latest frameSize frames of dimension floats in a ring and returns them oldest first as
 * one contiguous block. Each value is written twice, at its ring index and at that index plus
 * returnBufSize, so one copy from startIdx always yields a whole window without wrapping.
 */
package com.lenovo.levoice.tfltrigger.common;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class TriggerCircularBuffer {
    private int frameSize;
    private int dimension;

    private float[] dataArr;
    private int startIdx;
    private int returnBufSize;

    public TriggerCircularBuffer(int frameSize, int dimension) {
        this.frameSize = frameSize;
        this.dimension = dimension;

        // Twice the window size: 150 frames of 40 gives a 6000-float window held in 12000 floats.
        dataArr = new float[frameSize * dimension * 2];
        returnBufSize = frameSize * dimension;
    }

    public void clear() {
        dataArr = new float[frameSize * dimension * 2];
        startIdx = 0;
    }

    public void getFeats(float[] arr) {
        if (arr == null || arr.length < returnBufSize) {
            throw new RuntimeException("array to receive feature data is not valid");
        }
        System.arraycopy(dataArr, startIdx, arr, 0, returnBufSize);
    }

    public void pushFeats(float[] feats, int size) {
        int len = size / dimension;
        // Input longer than the whole window is dropped silently.
        if (len > frameSize) {
            return;
        }

        for (int idx = 0; idx < len; ++idx) {
            for (int d = 0; d < dimension; ++d) {
                float val = feats[dimension * idx + d];
                int idxDest = (startIdx + dimension * idx + d) % returnBufSize;
                dataArr[idxDest] = val;
                dataArr[idxDest + returnBufSize] = val;
            }
        }
        // With a 6000-float window, pushing 40 floats at startIdx 5980 writes 5980..5999 and
        // 0..19, then moves startIdx to 20, the oldest value.
        startIdx = (startIdx + size) % returnBufSize;
    }

    public void getFeats(FloatBuffer buffer) {
        // On return the buffer holds the window oldest first, with position 0 and limit
        // returnBufSize.
        if (buffer == null || buffer.capacity() < returnBufSize) {
            throw new RuntimeException("array to receive feature data is not valid");
        }

        ((Buffer) buffer).clear();
        buffer.put(dataArr, startIdx, returnBufSize);
        ((Buffer) buffer).flip();
    }
}
