/*
 * Stand-in for the native voice activity detector (libmfe_v1, not shipped, cannot load on this
 * host), used through TrackMfeJni where the library is absent. A 3200-byte chunk counts as speech
 * when a sample's magnitude passes 1000 (typed text fed as audio always does, silence never):
 * mfeDetect answers 1 from the first loud chunk on, 2 (end of speech) once PARAM_MAX_SP_PAUSE of
 * quiet follows speech, 3 (no speech) once PARAM_MAX_WAIT_DURATION passes without any (durations
 * in 10 ms units), else 0; the audio from the start of speech is handed out by mfeGetCallbackData.
 */
package com.lenovo.levoice.libmfe;

import java.io.ByteArrayOutputStream;

public class MfeStandIn implements TrackMfeJni {

    private final ByteArrayOutputStream speech = new ByteArrayOutputStream();
    private final int[] params = new int[64];
    private boolean loud;
    private boolean speaking;
    private int quietMs;
    private int waitedMs;
    private int lastChunkMs;

    public MfeStandIn() {
        params[PARAM_MAX_WAIT_DURATION] = 800;
        params[PARAM_MAX_SP_PAUSE] = 200;
    }

    public synchronized long mfeCreateInstance() { return 1; }
    public synchronized void mfeDestroyInstance() { }
    public int mfeOpen() { return MFE_SUCCESS; }
    public int mfeClose() { return MFE_SUCCESS; }
    public int mfeInit(int framesize, int format) { return MFE_SUCCESS; }
    public int mfeExit() { return MFE_SUCCESS; }
    public void mfeSetLogLevel(int level) { }

    public synchronized int mfeStart() {
        speech.reset();
        speaking = false;
        quietMs = 0;
        waitedMs = 0;
        return MFE_SUCCESS;
    }

    public int mfeStop() { return MFE_SUCCESS; }

    public synchronized int mfeDetect() {
        if (loud) {
            speaking = true;
            quietMs = 0;
            return 1;
        }
        if (speaking) {
            quietMs += lastChunkMs;
            return quietMs >= params[PARAM_MAX_SP_PAUSE] * 10 ? 2 : 1;
        }
        waitedMs += lastChunkMs;
        return waitedMs >= params[PARAM_MAX_WAIT_DURATION] * 10 ? 3 : 0;
    }

    public int mfeSendData(short[] src, int size) {
        byte[] bytes = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            bytes[2 * i] = (byte) src[i];
            bytes[2 * i + 1] = (byte) (src[i] >> 8);
        }
        return mfeSendDataByte(bytes, bytes.length);
    }

    public synchronized int mfeSendDataByte(byte[] src, int size) {
        loud = false;
        for (int i = 0; i + 1 < size; i += 2) {
            loud |= Math.abs((short) ((src[i] & 0xff) | (src[i + 1] << 8))) > 1000;
        }
        lastChunkMs = size / 32;
        if (speaking || loud) {
            speech.write(src, 0, size);
        }
        return MFE_SUCCESS;
    }

    public int mfeDecRun(byte[] inpInfra, short[] outPcmSignal, int outPcmNum) { return 0; }
    public int mfeDecStart(int format) { return MFE_SUCCESS; }
    public int mfeDecStop(int format) { return MFE_SUCCESS; }

    public synchronized int mfeGetCallbackData(byte[] data, int size) {
        byte[] out = speech.toByteArray();
        int n = Math.min(size, out.length);
        System.arraycopy(out, 0, data, 0, n);
        speech.reset();
        speech.write(out, n, out.length - n);
        return n;
    }

    public synchronized int mfeSetParam(int key, int value) {
        params[key] = value;
        return MFE_SUCCESS;
    }

    public synchronized int mfeGetParam(int key) { return params[key]; }
    public int mfeGetStartFrame() { return 0; }
    public int mfeGetEndFrame() { return 0; }
    public int mfePutCvn(byte cvn) { return MFE_SUCCESS; }
    public int mfeEnableNoiseDetection(boolean enable) { return MFE_SUCCESS; }
}
