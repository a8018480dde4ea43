/*
 * Holds one chunk of recorded audio: a byte buffer, the count of valid bytes in it, a sample rate
 * and an index. UploadUtils sends only the first capacity bytes of each chunk's buffer, so
 * capacity must not exceed the buffer length.
 */
package com.lenovo.levoice.trigger.statistic;

public class RecordBean {
    private byte[] voiceData;
    private int capacity;

    public int getCapacity() {
        return capacity;
    }

    public int getIndex() {
        return index;
    }

    public int getSampleRate() {
        return sampleRate;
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

    private int sampleRate;
    private int index;

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    /**
     * Keeps a reference to the given array rather than a copy, so later writes to that array show
     * through this bean.
     */
    public RecordBean(byte[] voiceData, int capacity, int sampleRate, int index) {
        this.voiceData = voiceData;
        this.capacity = capacity;
        this.sampleRate = sampleRate;
        this.index = index;
    }

    public RecordBean() {
    }
}
