/*
 * Runs a two-label TensorFlow Lite model over a sliding window of audio features. Each
 * classifyFrame call turns one PCM chunk into 40 natively extracted floats and appends them to a
 * 150-frame ring buffer. When the extractor's return value is a multiple of 10, it copies the
 * whole window into a direct input buffer and runs the interpreter. reset empties the window.
 * close frees the interpreter and the native extractor, after which classifyFrame returns -1.
 */
package com.lenovo.levoice.tfltrigger.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.levoice.FeatureExtraction;
import com.lenovo.levoice.tfltrigger.common.TriggerCircularBuffer;
import com.lenovo.levoice.tfltrigger.common.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.nnapi.NnApiDelegate;

public class TFLiteWrapper {
    private static final String TAG = "TFLiteWrapper";
    private Context mContext;

    private NnApiDelegate nnApiDelegate;

    /**
     * Output shape is [1][2]: one row, with one probability per label.
     */
    private final float[][] labelProbArray;   // output probability

    private static final String MODEL_PATH = "converted_model_xiaole.tflite"; /* model name in asset folder */
    private static final int TRIGGER_LABEL_NUM = 2;
    // every N sequence feature as inference input
    // only use the result with every M (stride) sequence feature
    private static final int STRIDE_NUM = 10;

    // extracted feature of one frame, raw bytes and floats
    private final byte[] featArrayByte;
    private final float[] featArrayFloat;

    private final TriggerCircularBuffer mTriggerCircularBuffer;
    private final FloatBuffer tfLiteInputBuffer;

    private Interpreter tflite;

    public TFLiteWrapper(Context context) {
        mContext = context;
        labelProbArray = new float[1][TRIGGER_LABEL_NUM];
        // 150 frames of 40 features, matching the 6000-float input buffer.
        mTriggerCircularBuffer = new TriggerCircularBuffer(150, 40);

        try {
            Interpreter.Options options = new Interpreter.Options();
            // A load failure is only logged, which leaves tflite null, so classifyFrame returns
            // -1.
            tflite = new Interpreter(loadModelFile(mContext), options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        featArrayByte = new byte[160];
        featArrayFloat = new float[40];

        // 4 bytes * 40 * 150 = 24000 bytes, which is 6000 floats in native byte order.
        tfLiteInputBuffer = ByteBuffer.allocateDirect(4 * 40 * 150).order(ByteOrder.nativeOrder()).asFloatBuffer();

        FeatureExtraction.newInstance();
        Log.d(TAG, "Audio feature extraction: " +
                "version code[" + FeatureExtraction.getVersionCode() + "], " +
                "version name[" + FeatureExtraction.getVersionName() + "]");
        Log.d(TAG, "Created a Tensorflow Lite Audio Classifier.");
    }

    /**
     * create a  model using bundle model file
     */
    private MappedByteBuffer loadModelFile(Context context) throws IOException {
        // openFd needs the asset stored uncompressed. The read-only mapping stays valid after the
        // descriptor, stream and channel are closed below.
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(MODEL_PATH);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        MappedByteBuffer retFile = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        fileDescriptor.close();
        inputStream.close();
        fileChannel.close();
        return retFile;
    }

    /**
     * invoke multiple-sequence-feature NN, get trigger scores
     *
     * @param pcmData pcm audio data
     * @param scores output receive scores of trigger
     * @return value representing execution time
     */
    public long classifyFrame(byte[] pcmData, float[] scores) {
        if (null == tflite) {
            Log.e(TAG, "Audio classifier has not been initialized; Skipped.");
            return -1;
        }
        if (pcmData == null || scores == null || pcmData.length <= 0) {
            Log.e(TAG, "invalid data");
            return -1;
        }

        // The 160 output bytes are decoded as 40 little-endian floats. The return value, not a
        // call count kept here, decides when inference runs.
        int featNum = FeatureExtraction.getFeature(pcmData, pcmData.length, featArrayByte);
        for (int i = 0; i < featArrayFloat.length; i++) {
            featArrayFloat[i] = Utils.byte2float(featArrayByte, 4 * i);
        }

        // The frame is stored even when inference is skipped, so the window stays current.
        mTriggerCircularBuffer.pushFeats(featArrayFloat, featArrayFloat.length);
        // non-STRIDE_NUM not inference
        if (featNum % STRIDE_NUM != 0) {
            return -1;
        }

        // Leaves the input at position 0 with limit 6000, ready for the interpreter to read.
        mTriggerCircularBuffer.getFeats(tfLiteInputBuffer);

        // Logs only at multiples of 500, such as 500 and 1000.
        if (featNum % (STRIDE_NUM * 50) == 0) {
            Log.d(TAG, "TensorflowLite inference running...");
        }
        final long startTime = SystemClock.uptimeMillis();
        tflite.run(tfLiteInputBuffer, labelProbArray);
        scores[0] = labelProbArray[0][0];
        scores[1] = labelProbArray[0][1];
        final long endTime = SystemClock.uptimeMillis();
        // Returns the inference time in milliseconds. scores must hold at least two slots.
        return (endTime - startTime);
    }

    /**
     * close NN
     */
    public void close() {
        if (tflite != null) {
            tflite.close();
            tflite = null;
        }
        if (nnApiDelegate != null) {
            nnApiDelegate.close();
            nnApiDelegate = null;
        }
        FeatureExtraction.delete();
    }

    /**
     * reset to init state
     */
    public void reset() {
        // Drops all buffered features and restarts the ring at index 0. Until 150 new frames
        // arrive, the window still contains zeros.
        mTriggerCircularBuffer.clear();
    }
}
