/*
 * Declares the calls that JNI forwards to native code, together with the integer constants those
 * calls use: status codes, audio format ids and the parameter keys for mfeSetParam and
 * mfeGetParam.
 */
package com.lenovo.levoice.libmfe;

/**
 * Interface to the native MFE audio front-end.
 */

public interface TrackMfeJni {
    /**
     * Status codes are 0 for success and negative values for errors, and they are not declared in
     * numeric order.
     */
    int MFE_SUCCESS = 0;
    int MFE_ERROR_UNKNOWN = -100;
    int MFE_POINTER_ERR = -103;
    int MFE_STATE_ERR = -102;
    int MFE_PARAMRANGE_ERR = -109; //param over range
    int MFE_MEMALLOC_ERR = -107;
    int MFE_VAD_INIT_ERROR = -120;
    int MFE_SEND_TOOMORE_DATA_ONCE = -118;

    /**
     * Ids 0 to 3 are the 8K formats and 4 to 7 repeat the same codec order at 16K. The 16K id is
     * the 8K id plus 4; for example PCM_8K is 1 and PCM_16K is 5.
     */
    int MFE_FORMAT_BV32_8K = 0;
    int MFE_FORMAT_PCM_8K = 1;
    int MFE_FORMAT_ADPCM_8K = 2;
    int MFE_FORMAT_SPEEX_8K = 3;
    int MFE_FORMAT_BV32_16K = 4;
    int MFE_FORMAT_PCM_16K = 5;
    int MFE_FORMAT_ADPCM_16K = 6;
    int MFE_FORMAT_SPEEX_16K = 7;

    /**
     * Keys are distinct ints that are not in declaration order (MAX_SP_PAUSE is 3 and
     * MIN_SP_DURATION is 4), and PARAM_UNUSE_VAD jumps to 44, so match keys by value.
     */
    int PARAM_MAX_WAIT_DURATION = 1;
    int PARAM_MAX_SP_DURATION = 2;
    int PARAM_MIN_SP_DURATION = 4;
    int PARAM_MAX_SP_PAUSE = 3;
    int PARAM_SLEEP_TIMEOUT = 5;
    int PARAM_ENERGY_THRESHOLD_SP = 6;
    int PARAM_ENERGY_THRESHOLD_EP = 7;

    int PARAM_OFFSET = 8;
    int PARAM_SPEECH_END = 9;
    int PARAM_SPEECH_MODE = 10;
    int PARAM_VOICE_POINT = 11;
    int PARAM_R_RELAX_FRAMES = 12;
    int PARAM_L_RELAX_FRAMES = 13;
    int PARAM_VOICE_IN_MIN_POINT = 14;
    int PARAM_SLIENT_OR_NOISE = 15;
    int PARAM_UNUSE_VAD = 44;

    /**
     * Must be called first. In JNI every other call returns -1, or does nothing for
     * mfeSetLogLevel, until this has run and again after mfeDestroyInstance.
     */
    long mfeCreateInstance();
    void mfeDestroyInstance();
    int mfeOpen();
    int mfeClose();
    int mfeInit(int framesize, int format);
    int mfeExit();
    void mfeSetLogLevel(int level);
    int mfeStart();
    int mfeStop();
    int mfeDetect();
    int mfeSendData(short src[], int size);
    int mfeSendDataByte(byte src[], int size);
    int mfeDecRun(byte inpInfra[], short outPcmSignal[], int outPcmNum);
    int mfeDecStart(int format);
    int mfeDecStop(int format);
    int mfeGetCallbackData(byte data[], int size);
    int mfeSetParam(int key, int value);//key is one of the PARAM_ constants
    int mfeGetParam(int key);//key is one of the PARAM_ constants
    int mfeGetStartFrame();
    int mfeGetEndFrame();
    int mfePutCvn(byte cvn);
    int mfeEnableNoiseDetection(boolean enable);
}
