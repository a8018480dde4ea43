/*
 * Runs a frame-by-frame feature pass over PCM audio, gated by an init step that loads two model
 * files. init succeeds only when both the asset gubm.bin and the file model.spk read as non-empty.
 * sendData then splits its input into 320-byte frames, runs native feature extraction on each one,
 * and fills speechScores for each frame.
 */
package com.lenovo.levoice.tfltrigger.model;

import android.content.Context;
import android.util.Log;

import com.lenovo.levoice.FeatureExtraction;
import com.lenovo.levoice.tfltrigger.common.FileUtil;
import com.lenovo.levoice.tfltrigger.common.Utils;

public class DecodeWrapper {
    private static final String TAG = "DecodeWrapper";

    private int mDecoderId;
    private boolean mInited = false;
    private Context mContext;

    public DecodeWrapper() {
    }

    /**
     * Only clears the flag, so later sendData calls return -1 until init succeeds again.
     */
    public void deinit() {
        if (mInited) {
            mInited = false;
        }
    }

    public boolean init(Context context) {
        mContext = context;
        byte [] ubmData = FileUtil.readFileFromAssets(context, "gubm.bin");
        if (ubmData == null || ubmData.length <= 0) {
            Log.w(TAG, "read ubm error");
            return false;
        }
        Log.d(TAG, "init(): read ubm length[" + ubmData.length + "]");

        byte[] spkData = FileUtil.readDataFromFile(context, "model.spk");
        if (spkData == null || spkData.length <= 0) {
            Log.w(TAG, "read spk error");
            return false;
        }
        Log.d(TAG, "init(): read spk length[" + spkData.length + "]");

        mInited = true;
        return true;
    }

    public float sendData(byte[] data, float [] scores, float [] speechScores) {
        if (!mInited) {
            Log.w(TAG, "error: decoder not initialized");
            return -1;
        }

        int frameLength = 320;
        if (data.length < frameLength) {
            Log.w(TAG, "error: buffer length[" + data.length + "] is less than expected");
            return -1;
        }

        // The leading remainder is skipped so that the last frame ends at the buffer's end. For
        // example, 1000 bytes gives start 40 and frames at 40, 360 and 680.
        int start = data.length % frameLength;
        if (start != 0) {
            Log.d(TAG, "buffer length[" + data.length + "], init from[" + start + "]");
        }
        byte[] featData = new byte[frameLength / 2];
        byte[] features = new byte[12];
        while (start < data.length) {
            byte[] pcmData = new byte[frameLength];
            System.arraycopy(data, start, pcmData, 0, frameLength);
            FeatureExtraction.getFeature(pcmData, frameLength, featData);

            // Each frame overwrites speechScores, which needs at least three slots, so the last
            // frame's values remain.
            speechScores[0] = Utils.byte2float(features, 0);
            speechScores[1] = Utils.byte2float(features, 4);
            speechScores[2] = Utils.byte2float(features, 8);

            start += frameLength;
        }

        // Returns 0 on success; -1 means not initialised or shorter than one frame.
        return 0;
    }
}
