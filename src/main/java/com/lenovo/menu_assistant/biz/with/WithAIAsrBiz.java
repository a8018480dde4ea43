package com.lenovo.menu_assistant.biz.with;

import android.content.Context;
import android.util.Log;

import com.lenovo.menu_assistant.biz.with.net.OnlyAsrNetBiz;

import unnamed.VolumeFadeUtil;

public enum WithAIAsrBiz {
    INIT;

    private static final String TAG = "WithAIAsrBiz";
    /**
     * Replaced on every startAsr; the recorder and network callbacks read this field at event
     * time, so events from an earlier session reach whichever callback was registered last.
     */
    private AIAsrCallback mAiAsrCallback;

    public interface AIAsrCallback {
        /**
         * 音量
         *
         * @param volume 音量大小
         */
        void onAsrVolume(int volume);

        /**
         * 当asr开始录音
         */
        void onStartRecord();

        /**
         * 实时结果
         *
         * @param result 识别结果
         */
        void onAsrResult(String result);

        /**
         * 识别结束的结果
         *
         * @param result 识别结果
         */
        void onAsrEnd(String result);

        /**
         * asr关闭
         */
        void onCloseAsr();
    }

    /**
     * Set by startAsr and cleared by stop, onEndAsr or onCloseAsr; volatile so a write made on a
     * callback thread is seen by isAsrStart callers on other threads.
     */
    private volatile boolean isAsrStart;

    public boolean isAsrStart() {
        return isAsrStart;
    }

    /**
     * 开始识别
     */
    public void startAsr(Context context, AIAsrCallback aiAsrCallback) {
        isAsrStart = true;
        mAiAsrCallback = aiAsrCallback;
        OnlyAsrNetBiz.INIT.doConnectAsr(context, new OnlyAsrNetBiz.AsrNetCallBack() {
            @Override
            public void onBeginRecord() {
                Log.i("TriggerDebug", "start record and asr.");
                WithRecordBiz.INIT.startRecord(context, new WithRecordBiz.RecordCallBack() {
                    @Override
                    public void onAsrVolume(int i) {
                        if (mAiAsrCallback != null) {
                            mAiAsrCallback.onAsrVolume(i);
                        }
                    }

                    @Override
                    public void sendPcm(byte[] pcmData, int offset, int length) {
                        OnlyAsrNetBiz.INIT.sendPcm(pcmData, offset, length);
                    }
                });
                if (aiAsrCallback != null) {
                    aiAsrCallback.onStartRecord();
                }
            }

            @Override
            public void onEndAsr(String result) {
                // Recording stops before the final result is handed on, and the flag is cleared
                // last, so isAsrStart still reads true while onAsrEnd runs.
                WithRecordBiz.INIT.stopRecord();
                if (mAiAsrCallback != null) {
                    mAiAsrCallback.onAsrEnd(result);
                }
                isAsrStart = false;
            }

            @Override
            public void onCloseAsr() {
                WithRecordBiz.INIT.stopRecord();
                if (mAiAsrCallback != null) {
                    mAiAsrCallback.onCloseAsr();
                }
                isAsrStart = false;
            }

            @Override
            public void onResults(String result) {
                VolumeFadeUtil.unduck();
                if (mAiAsrCallback != null) {
                    mAiAsrCallback.onAsrResult(result);
                }
            }
        });
    }

    /**
     * 停止识别
     */
    public void stop() {
        isAsrStart = false;
        OnlyAsrNetBiz.INIT.stop();
        WithRecordBiz.INIT.stopRecord();
    }
}
