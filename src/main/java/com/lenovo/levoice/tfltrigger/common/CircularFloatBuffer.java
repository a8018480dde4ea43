/*
 * Keeps the most recent frameSize × dimension floats of pushed features in an array twice that
 * long, so the latest window is always one contiguous slice ending at writePosition. pushFeats
 * appends at writePosition. When writePosition reaches the end, the right half is copied over the
 * left and writePosition returns to the middle. Both getFeats variants copy that slice.
 */
package com.lenovo.levoice.tfltrigger.common;

import android.util.Log;

import java.nio.FloatBuffer;

public class CircularFloatBuffer{
    private static final String TAG = CircularFloatBuffer.class.getSimpleName();
    private int returnBufSize;
    private float[] floatArray;
    private int writePosition ;
    public CircularFloatBuffer(int frameSize, int dimension) {
        this.returnBufSize = frameSize * dimension;
        floatArray = new float[returnBufSize * 2];
        writePosition = floatArray.length / 2;
        Log.d(TAG, "frameSize: "+frameSize+" dimension: "+dimension+" returnBufSize: "+ returnBufSize + " writePosition: "+writePosition);
    }
    public void clear(){
        // Zeroes the contents but leaves writePosition where it was, so the window reads zeros
        // until it is refilled.
        floatArray = new float[returnBufSize * 2];
    }
    public void getFeats(float[] target){
        if(target.length < returnBufSize){
            Log.e(TAG, "getFeats failed. Target buffer too small");
            return;
        }
        int startPos = writePosition - returnBufSize;
        System.arraycopy(floatArray, startPos, target, 0, returnBufSize);
    }
    public void pushFeats(float[] content, int size){
        if(size > returnBufSize){
            Log.e(TAG, "pushFeats failed. Size too big " + size);
            return;
        }
        System.arraycopy(content, 0, floatArray, writePosition, size);
        writePosition = writePosition + size;
        // With frameSize 150 and dimension 40, returnBufSize is 6000, the array holds 12000 and
        // writing starts at 6000. After 150 pushes of 40 it reaches 12000, floats 6000–11999 move
        // to 0–5999, and writing resumes at 6000.
        if(writePosition >= floatArray.length){// move right half back to the left half
           System.arraycopy(floatArray, floatArray.length / 2, floatArray, 0, floatArray.length / 2);
           writePosition = floatArray.length / 2;
        }
    }

    public void getFeats(FloatBuffer floatBuffer){
        // clear resets the position to 0, and after the put the position sits at returnBufSize;
        // the buffer needs at least that capacity.
        floatBuffer.clear();
        floatBuffer.put(floatArray, writePosition - returnBufSize, returnBufSize);
    }

}
