/*
 * Process-wide singleton that turns a DecodeControl's decoding callbacks into start, detected and
 * stop events for one EventListener. init must run first: it builds the DecodeControl and
 * registers the internal listener. The setters only forward to DecodeControl once it exists, so
 * calls made before init are dropped. start and stop flip mIsRunning and start or stop decoding.
 * release stops decoding, discards the control and the listener, and clears mIsInit so init can
 * run again. Each score event is compared with mTriggerThreshold, and a detection fires once each
 * time the score rises to the threshold.
 */
package com.lenovo.levoice.tfltrigger;

import android.content.Context;
import android.util.Log;

import com.lenovo.levoice.tfltrigger.common.Constants;
import com.lenovo.levoice.tfltrigger.interfaces.IDecodeListener;
import com.lenovo.levoice.tfltrigger.model.IRecord;
import com.lenovo.levoice.tfltrigger.presenter.DecodeControl;

public class TFLiteTrigger {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Counts score events so that a heartbeat line is logged only on every 100th one.
     */
    private int count = 0;

    private static final float DEFAULT_TRIGGER_THRESHOLD = 0.82f;
    private float mTriggerThreshold = DEFAULT_TRIGGER_THRESHOLD;
    /**
     * Latch flag, true from a detection until a score falls below the threshold again, so one
     * sustained peak gives one onTriggerDetected.
     */
    private volatile boolean mIsTriggered;
    private volatile boolean mIsRunning;
    private volatile boolean mIsInit;
    private DecodeControl mDecodeControl;
    private EventListener mListener;

    private TFLiteTrigger() {
    }

    /**
     * Holder class: the JVM initializes it, and so creates INSTANCE, on first access such as
     * getInstance, with no locking in this code.
     */
    public static final class InstanceHolder {
        private InstanceHolder() {
        }

        public static final TFLiteTrigger INSTANCE = new TFLiteTrigger();
    }

    public static TFLiteTrigger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // Repeated calls are ignored until release resets mIsInit, which also keeps the existing
        // DecodeControl and its listener.
        if (mIsInit)
            return;

        mIsInit = true;
        mDecodeControl = new DecodeControl(context);
        mDecodeControl.init(mDefaultListener);
    }

    public interface EventListener {
        void onTriggerStart();
        void onTriggerDetected();
        void onTriggerStop();
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isTensorFlowLiteOn() {
        if (mDecodeControl != null)
            return mDecodeControl.isTensorFlowLiteOn();

        return false;
    }

    public void release() {
        // Clearing mIsInit lets a later init build a fresh DecodeControl; the listener must be set
        // again after that.
        mIsInit = false;
        mIsRunning = false;

        if (mDecodeControl != null) {
            mDecodeControl.stopDecoding();
            mDecodeControl.release();
            mDecodeControl = null;
        }

        if (mListener != null)
            mListener = null;
    }

    public void setAudioRecord(IRecord audioRecord) {
        if (mDecodeControl != null)
            mDecodeControl.setAudioRecord(audioRecord);
    }

    public void setFileReadMode(boolean isFileMode) {
        if (mDecodeControl != null)
            mDecodeControl.setFileReadMode(isFileMode);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setSaveTriggerPcm(boolean saveTriggerPcm) {
        if (mDecodeControl != null)
            mDecodeControl.setSaveTriggerPcm(saveTriggerPcm);
    }

    public void setTensorFlowLiteOn(boolean isTfLiteOn) {
        if (mDecodeControl != null)
            mDecodeControl.setTensorFlowLiteOn(isTfLiteOn);
    }

    public void setTriggerAudioDir(String dirName) {
        if (mDecodeControl != null)
            mDecodeControl.setTriggerAudioDir(dirName);
    }

    /**
     * Accepts thresholds in (0, 1], so 1.0 is kept while 0 or 1.2 throws. The new value is used
     * from the next score event onward.
     */
    public void setWakeupThreshold(float threshold) {
        if (threshold <= 0 || threshold > 1)
            throw new RuntimeException("invalid threshold");

        mTriggerThreshold = threshold;
    }

    public void start() {
        if (mIsRunning) {
            Log.w(TAG, "Trigger already started");
            return;
        }

        mIsRunning = true;
        mDecodeControl.startDecoding();
    }

    public void stop() {
        if (!mIsRunning) {
            Log.w(TAG, "Trigger already stopped");
            return;
        }

        mIsRunning = false;
        mDecodeControl.stopDecoding();
    }

    /**
     * Given to DecodeControl in init. It forwards start and stop to mListener only when one is
     * set.
     */
    private IDecodeListener mDefaultListener = new IDecodeListener() {
        @Override
        public void onDecodingStart() {
            if (mListener != null) {
                mListener.onTriggerStart();
            }
        }

        @Override
        public void onDecodingStop() {
            if (mListener != null) {
                mListener.onTriggerStop();
            }
        }

        @Override
        public void onDecodingEvent(int event, float score) {
            switch (event){
                case Constants.EVENT_DECODING_SCORE_CHANGED:
                    count++;
                    if (count % 100 == 0) {
                        Log.d(TAG, "onDecodingEvent: running......");
                    }
                    // Scores above 0.5 that stay below the threshold are logged as near misses.
                    if (score > 0.5 && score < mTriggerThreshold) {
                        Log.d(TAG, "onDecodingEvent: " + score);
                    }
                    // With threshold 0.82, the scores 0.70, 0.85, 0.90, 0.60, 0.83 give a
                    // detection at 0.85, stay latched at 0.90, re-arm at 0.60 and detect again at
                    // 0.83. Audio is saved before the listener is told, and it is saved even when
                    // no listener is set.
                    if ((!mIsTriggered) && score >= mTriggerThreshold) {
                        mIsTriggered = true;
                        if (mDecodeControl.isSaveTriggerPcmEnabled()) {
                            mDecodeControl.saveTriggerAudio();
                        }
                        if (mListener != null) {
                            mListener.onTriggerDetected();

                            Log.d(TAG, "wake up score: " + score);
                        }
                    } else if (mIsTriggered && score < mTriggerThreshold) {
                        mIsTriggered = false;
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
