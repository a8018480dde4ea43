package com.lenovo.levoice.tfltrigger.presenter;

import android.content.Context;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.tfltrigger.common.Constants;
import com.lenovo.levoice.tfltrigger.common.FileUtil;
import com.lenovo.levoice.tfltrigger.interfaces.IDecodeListener;
import com.lenovo.levoice.tfltrigger.interfaces.IRecorderListener;
import com.lenovo.levoice.tfltrigger.model.FilePcmDataProvider;
import com.lenovo.levoice.tfltrigger.model.IRecord;
import com.lenovo.levoice.tfltrigger.model.TFLiteWrapper;

import java.io.FileOutputStream;

/**
 * Runs the wake-word model over the audio: each 10 ms frame from the recorder (or, in file read
 * mode, from the wakeup_test files) goes to TFLiteWrapper, and every score it computes is reported
 * as EVENT_DECODING_SCORE_CHANGED with the wake-word probability. The last two seconds of audio
 * are kept so that the audio of a detection can be saved.
 */
public class DecodeControl implements IRecorderListener {

    private static final String TAG = "DecodeControl";
    private static final int KEEP_BYTES = 16000 * 2 * 2;
    private final Context mContext;
    private IDecodeListener mListener;
    private IRecord mAudioRecord;
    private FilePcmDataProvider mFileProvider;
    private TFLiteWrapper mTFLiteWrapper;
    private boolean mTensorFlowLiteOn = true;
    private boolean mFileReadMode;
    private boolean mSaveTriggerPcm;
    private String mTriggerAudioDir = "trigger";
    private final byte[] mKeptAudio = new byte[KEEP_BYTES];
    private int mKeptPos;
    private final float[] mScores = new float[2];

    public DecodeControl(Context context) {
        mContext = context;
    }

    public void init(IDecodeListener listener) {
        mListener = listener;
    }

    public boolean isTensorFlowLiteOn() {
        return mTensorFlowLiteOn;
    }

    public void setTensorFlowLiteOn(boolean on) {
        mTensorFlowLiteOn = on;
    }

    public void setAudioRecord(IRecord audioRecord) {
        mAudioRecord = audioRecord;
    }

    public void setFileReadMode(boolean fileReadMode) {
        mFileReadMode = fileReadMode;
    }

    public void setSaveTriggerPcm(boolean save) {
        mSaveTriggerPcm = save;
    }

    public boolean isSaveTriggerPcmEnabled() {
        return mSaveTriggerPcm;
    }

    public void setTriggerAudioDir(String dirName) {
        mTriggerAudioDir = dirName;
    }

    public void startDecoding() {
        if (mTensorFlowLiteOn && mTFLiteWrapper == null) {
            try {
                mTFLiteWrapper = new TFLiteWrapper(mContext);
            } catch (Throwable e) {
                // The TensorFlow Lite or feature native library cannot be loaded here.
                Log.e(TAG, "TensorFlow Lite unavailable: " + e);
            }
        }
        if (mTFLiteWrapper != null) {
            mTFLiteWrapper.reset();
        }
        if (mFileReadMode) {
            mFileProvider = new FilePcmDataProvider();
            mFileProvider.init(mContext);
            mFileProvider.setDataListener(this);
            mFileProvider.start();
        } else {
            mAudioRecord.init(mContext);
            mAudioRecord.setRecordListener(this);
            mAudioRecord.startRecording();
        }
        if (mListener != null) {
            mListener.onDecodingStart();
        }
    }

    public void stopDecoding() {
        if (mFileProvider != null) {
            mFileProvider.stop();
            mFileProvider.release();
            mFileProvider = null;
        }
        if (mAudioRecord != null && mAudioRecord.isRecording()) {
            mAudioRecord.stopRecording();
        }
        if (mListener != null) {
            mListener.onDecodingStop();
        }
    }

    public void release() {
        if (mTFLiteWrapper != null) {
            mTFLiteWrapper.close();
            mTFLiteWrapper = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
    }

    /** Saves the kept audio, oldest first, as a .pcm file in the trigger audio folder. */
    public synchronized void saveTriggerAudio() {
        FileOutputStream fos = FileUtil.getOutputStream(mTriggerAudioDir, "trigger_" + System.currentTimeMillis() + ".pcm");
        if (fos == null) {
            return;
        }
        FileUtil.saveDataToFile(fos, java.util.Arrays.copyOfRange(mKeptAudio, mKeptPos, KEEP_BYTES), KEEP_BYTES - mKeptPos);
        FileUtil.saveDataToFile(fos, mKeptAudio, mKeptPos);
        FileUtil.closeOutputStream(fos);
    }

    @Override
    public void onRecordData(byte[] frame, int size, long audioTimestamp) {
        byte[] pcm = java.util.Arrays.copyOf(frame, size);
        synchronized (this) {
            for (byte b : pcm) {
                mKeptAudio[mKeptPos] = b;
                mKeptPos = (mKeptPos + 1) % KEEP_BYTES;
            }
        }
        if (mTensorFlowLiteOn && mTFLiteWrapper != null && mTFLiteWrapper.classifyFrame(pcm, mScores) >= 0
                && mListener != null) {
            mListener.onDecodingEvent(Constants.EVENT_DECODING_SCORE_CHANGED, mScores[1]);
        }
    }

    @Override
    public void onSpeechBegin() {
    }

    @Override
    public void onSpeechEnd() {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }
}
