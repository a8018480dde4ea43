/*
 * Shared constants: VAD states, event codes passed through decoding callbacks, the audio format,
 * storage folder and file names, permission request codes, and the feature layout fed to the
 * TensorFlow Lite network. Codes are unique only within their own group, so 1001 is both an enrol
 * event and a permission request code.
 */
package com.lenovo.levoice.tfltrigger.common;

import android.Manifest;

public class Constants {

    /** VAD states */
    public static final int VAD_STATE_START_POINT = 1;
    public static final int VAD_STATE_END_POINT = 2;
    public static final int VAD_STATE_ERROR = 3;

    /** Routine events
     *
     * EVENT_RECORDING_VOLUME_CHANGED: recording volume changed
     * EVENT_DECODING_TRIGGER_SUCCESS: trigger *FOUND*
     * EVENT_DECODING_THRESHOLD_CHANGED: trigger threshold changed
     */
    public static final int EVENT_RECORDING_VOLUME_CHANGED = 3001;
    public static final int EVENT_DECODING_TRIGGER_SUCCESS  = 2001;
    /**
     * TFLiteTrigger's decode listener acts only on events with this code, treating the
     * accompanying float as the wake-up score.
     */
    public static final int EVENT_DECODING_SCORE_CHANGED  = 2002;
    public static final int EVENT_DECODING_THRESHOLD_CHANGED  = 2003;

    public static final int EVENT_ENROL_SUCCESS = 1001;
    public static final int EVENT_ENROL_FAILED = 1002;

    // Default sample rate is 16kHz, 16 bits, mono
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final short DEFAULT_CHANNELS = 1;
    public static final short DEFAULT_BIT_SAMPLES = 16;

    public static final int DEFAULT_TIMER_INTERVAL = 10;

    public static final int ENROLLMENT_TRAINING_TOTAL_COUNT = 3;

    /**
     * FileUtil places this folder under the external storage root, puts "feed" inside the
     * app-private getDir folder, and uses "lvosr" both as the asset folder and as its copy target.
     */
    public static final String FOLDER_PATH_DATA = "trigger/data";
    public static final String FOLDER_PATH_FEED = "feed";
    public static final String FOLDER_PATH_LVOSR = "lvosr";

    public static final String FILE_NAME_FEATS_ENROL = "feats_enrol.txt";
    public static final String FILE_NAME_TRAINING_RAW = "enrol_raw_";
    public static final String FILE_NAME_TRAINING_FEATS = "training_feats.dat";
    public static final String FILE_NAME_UBM = "ubm.bin";

    public static final String FILE_NAME_DECODING = "tflite_raw_";
    public static final String FILE_NAME_FEATS_DECODE = "feats_decode.txt";
    public static final String FILE_NAME_UBM_DECODE = "gubm.bin";
    public static final String FILE_NAME_UBM_ENROL = "xiaole_from_gubm.bin";
    public static final String FILE_NAME_MODEL_SPK = "model.spk";
    public static final String FILE_NAME_LOG = "log.txt";

    public static final int PERMISSIONS_REQUEST_AUDIO_RECORD = 1001;
    public static final int PERMISSIONS_REQUEST_STORAGE_WRITE = 1002;
    public static final String PERMISSION_AUDIO_RECORD = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    public static final int RECORD_BUFFER_TIMES_FOR_FRAME = 10;
    public static final boolean RECORDER_SAVE_PCM = false;
    public static final boolean RECORDER_SAVE_DAT = false;

    // feats data for tf-lite, the feed deep-learning network data structure
    public static final int FEED_FEATS_DIMENS_NUMBER = 40;
    /**
     * Bytes per feature frame: 40 floats of 4 bytes each gives 160.
     */
    public static final int FEED_FEATS_SIZE_IN_BYTES = FEED_FEATS_DIMENS_NUMBER * 4;
    /**
     * 150 spliced frames of 40 dimensions make a 6000-float input window.
     */
    public static final int FEED_FEATS_SPLICE_FRAME_NUM = 150;
    /**
     * At 16000 Hz, 160 samples are 10 ms of audio.
     */
    public static final int FEED_SAMPLE_SIZE_IN_SHORT = 160;
    public static final boolean FEED_SAVE_FEATS_DATA = false;
    public static final int DECODER_SCORE_COUNT = 2;
}
