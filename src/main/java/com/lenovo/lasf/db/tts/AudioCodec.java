/*
 * Decodes the first audio track of a media file on a background thread and passes each decoded
 * output chunk to a listener. The expected order is setOnDecodingListener, then prepare with the
 * file path, then startAsync. The decode thread feeds extractor samples into the MediaCodec,
 * drains its output after every input, and drains to the end-of-stream flag once the samples run
 * out. The volatile flag codeOver is shared between the caller and the decode thread, and release
 * uses it to stop the loop. At the end the thread frees the codec and extractor, then calls
 * completed, or onError if an exception occurred.
 */
package com.lenovo.lasf.db.tts;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import java.nio.ByteBuffer;

public class AudioCodec {
    private static final String TAG = "AudioCodec";
    private MediaExtractor mediaExtractor;
    private MediaCodec mMediaDecoder;
    private MediaCodec.BufferInfo decodeBufferInfo;
    private OnDecodingListener onDecodingListener;
    /**
     * Stop flag checked on every loop pass. startAsync clears it, and release, destroy, end of
     * stream and errors set it. It is volatile so that a write from another thread reaches the
     * decode thread.
     */
    private volatile boolean codeOver = false;
    /**
     * Set once the decoder has started. release clears it, which also keeps completed from being
     * called.
     */
    private volatile boolean hasStart = false;

    //信息
    public interface OnDecodingListener {
        void getDecodingData(byte[] data);

        void completed();

        void onError();
    }

    //初始化
    private void initMediaDecoder(String decodingFilePath) throws Exception {
        Log.i(TAG, "initMediaDecoder: ");
        mediaExtractor = new MediaExtractor();
        if (!StringUtil.isEmpty(decodingFilePath)) {
            mediaExtractor.setDataSource(decodingFilePath);
        } else {
            Log.d(TAG, "file path is null: ");
            return;
        }
        // Only the first track whose MIME type starts with "audio" is selected. It is configured
        // with no surface, and the break skips any other track.
        for (int index = 0; index < mediaExtractor.getTrackCount(); ++index) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
            String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mimeType != null && mimeType.startsWith("audio")) {
                mediaExtractor.selectTrack(index);
                mMediaDecoder = MediaCodec.createDecoderByType(mimeType);
                mMediaDecoder.configure(mediaFormat, null, null, 0);
                break;
            }
        }
        if (mMediaDecoder == null) {
            Log.e(TAG, "create mMediaDecoder failed");
            return;
        }
        mMediaDecoder.start();
        hasStart = true;
        decodeBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Stops and releases the codec, then the extractor, and nulls both so a repeat call leaves
     * them alone. Any exception is only logged. It runs on the decode thread when run ends.
     */
    private void destroy() {
        try {
            if (mMediaDecoder != null) {
                mMediaDecoder.stop();
                mMediaDecoder.release();
                mMediaDecoder = null;
            }

            if (this.mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }
            codeOver = true;
        } catch (Exception e) {
            Log.e(TAG, "destroy: " + e.getMessage());
        }
    }

    public static AudioCodec newInstance() {
        return new AudioCodec();
    }

    public void prepare(String decodingFilePath)
            throws Exception {
        initMediaDecoder(decodingFilePath);
    }

    /**
     * Does not free the codec itself. It only signals the decode thread through codeOver and drops
     * the listener, and that thread calls destroy the next time it checks the flag. If the codec
     * never started, only a warning is logged.
     */
    public synchronized void release() {
        try {
            if (hasStart){
                hasStart = false;
                codeOver = true;
                if (onDecodingListener != null) {
                    onDecodingListener = null;
                }
                Log.i(TAG, "release: ");
            }else {
                Log.w(TAG, "don't start can't release: ");
            }
        } catch (Exception e) {
            Log.e(TAG, "release error: " + e.toString());
        }
    }

    public void setOnDecodingListener(OnDecodingListener onDecodingListener) {
        this.onDecodingListener = onDecodingListener;
    }

    /**
     * Each call starts a new thread over the same codec and extractor, so it should follow one
     * successful prepare.
     */
    public void startAsync() {
        Log.d(TAG, "startAsync: ");
        codeOver = false;
        Thread decodeThread = new Thread(new DecodeRunnable());
        decodeThread.start();
    }

    public class DecodeRunnable implements Runnable {
        private DecodeRunnable() {
        }

        /**
         * Runs after the end-of-stream input has been queued. It keeps dequeuing output with a 10
         * ms timeout, retries negative indices (timeouts and format or buffer changes), and
         * delivers each non-empty buffer until one carries the end-of-stream flag or codeOver is
         * set.
         */
        private void drainToEnd() {
            while (!codeOver) {
                int index = mMediaDecoder.dequeueOutputBuffer(decodeBufferInfo, 10000L);
                if (index < 0) {
                    continue;
                }
                ByteBuffer outputBuffer = mMediaDecoder.getOutputBuffer(index);
                byte[] chunk = null;
                if (decodeBufferInfo.size != 0 && outputBuffer != null) {
                    // Limits the buffer to the valid range, so offset 0 and size 4096 give a
                    // 4096-byte chunk.
                    outputBuffer.position(decodeBufferInfo.offset);
                    outputBuffer.limit(decodeBufferInfo.offset + decodeBufferInfo.size);
                    chunk = new byte[decodeBufferInfo.size];
                    outputBuffer.get(chunk);
                }
                // The chunk is copied and the flag is read before the buffer goes back to the
                // codec, which may reuse it once released. The listener only ever sees the copy.
                boolean end = (decodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                mMediaDecoder.releaseOutputBuffer(index, false);
                if (chunk != null && onDecodingListener != null) {
                    onDecodingListener.getDecodingData(chunk);
                }
                if (end) {
                    return;
                }
            }
        }

        @Override
        public void run() {
            try {
                Log.i(TAG, "start decode: " + codeOver);
                while (!codeOver) {
                    // A timeout of -1 blocks until an input buffer is free.
                    int inputIndex = mMediaDecoder.dequeueInputBuffer(-1L);
                    if (inputIndex >= 0) {
                        ByteBuffer inputDecoderBuffer = mMediaDecoder.getInputBuffer(inputIndex);
                        //noinspection ConstantConditions
                        if (inputDecoderBuffer != null) {
                            int sampleSize = mediaExtractor.readSampleData(inputDecoderBuffer, 0);
                            // A negative size means the extractor has no more samples. The end of
                            // stream is queued, pending output is drained, and the loop ends here.
                            if (sampleSize < 0) {
                                mMediaDecoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                drainToEnd();
                                codeOver = true;
                                break;
                            }
                            long presentationTimeUs = mediaExtractor.getSampleTime();
                            mMediaDecoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0);
                            mediaExtractor.advance();
                        }
                    } else {
                        // A negative input index ends the loop after the output drain below.
                        codeOver = true;
                    }
                    // Output is drained after each input with a 10 ms wait so decoding keeps pace
                    // with feeding. The inner loop stops at the first negative index, for example
                    // when no output is ready yet.
                    int outputDecodeIndex = mMediaDecoder.dequeueOutputBuffer(decodeBufferInfo, 10000L);

                    while (outputDecodeIndex >= 0) {
                        ByteBuffer outputBuffer = mMediaDecoder.getOutputBuffer(outputDecodeIndex);

                        boolean doRender = decodeBufferInfo.size != 0;

                        if (doRender && outputBuffer != null) {
                            outputBuffer.position(decodeBufferInfo.offset);
                            outputBuffer.limit(decodeBufferInfo.offset + decodeBufferInfo.size);
                            byte[] chunk = new byte[decodeBufferInfo.size];
                            outputBuffer.get(chunk);
                            outputBuffer.clear();
                            // The buffer is released and the next index fetched before the
                            // listener runs, so a slow listener does not hold a codec buffer.
                            mMediaDecoder.releaseOutputBuffer(outputDecodeIndex, false);
                            outputDecodeIndex = mMediaDecoder.dequeueOutputBuffer(decodeBufferInfo, 10000L);
                            if (onDecodingListener != null) {
                                onDecodingListener.getDecodingData(chunk);
                            }
                        } else {
                            // empty output buffer: hand it back and move on
                            mMediaDecoder.releaseOutputBuffer(outputDecodeIndex, false);
                            outputDecodeIndex = mMediaDecoder.dequeueOutputBuffer(decodeBufferInfo, 10000L);
                        }
                    }
                }
                // Reached after end of stream or after release has set codeOver. The codec and
                // extractor are freed on this thread.
                destroy();
                Log.i(TAG, "finish decode: " + hasStart);
                // completed fires only if release was not called, because release clears both
                // hasStart and the listener.
                if (onDecodingListener != null && hasStart) {
                    onDecodingListener.completed();
                }
            } catch (Exception e) {
                // Any codec or extractor exception, including one from a decoder that was never
                // created, stops decoding, frees the resources and reports onError.
                Log.e(TAG, "decode thread error: " + e.getMessage());
                codeOver = true;
                destroy();
                if (onDecodingListener != null) {
                    onDecodingListener.onError();
                }
            }
        }
    }

}
