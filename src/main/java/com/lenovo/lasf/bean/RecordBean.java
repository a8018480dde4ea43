/*
 * Mutable holder for a byte array of voice data and three int values (capacity, sample rate,
 * index), filled through the four-argument constructor or the setters and read back unchanged
 * through the getters.
 */
package com.lenovo.lasf.bean;

public class RecordBean {
    private byte[] voiceData;
    private int capacity;
    private int sampleRate;
    private int index;

    public RecordBean() {
    }

    public int getCapacity() {
        return capacity;
    }

    public int getIndex() {
        return index;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }


    /**
     * Stores the given array reference as it is, so later writes by the caller into that array
     * show through getVoiceData.
     */
    public RecordBean(byte[] voiceData, int capacity, int sampleRate, int index) {
        this.voiceData = voiceData;
        this.capacity = capacity;
        this.sampleRate = sampleRate;
        this.index = index;
    }
}
