package com.lenovo.lasf.speech;

import android.content.Context;

import com.lenovo.lasf.speech.io.LasfPipedInputStream;
import com.lenovo.lasf.speech.io.SupportInterruptInputStream;
import com.lenovo.lasf.speech.model.EngineLog;
import com.lenovo.lasf.util.Log;

/**
 * Base of the decoders. startRecognize runs doTask on a thread of its own, reading the audio that
 * processData / processSpeexData write (speex decoders take the VAD's audio, the others the raw
 * audio) until speechFinish or stopRecognize closes it; the result or the error code goes to the
 * listener. The name of a decoder is its class name, as Config.useDecoders lists it.
 */
public abstract class AbsDecoder implements Decoder {

    private static final String TAG = "AbsDecoder";
    private final Context context;
    private volatile int status = STATE_IDLE;
    private DecoderListener listener;
    private Config config;
    private LasfPipedInputStream pipe;
    private SupportInterruptInputStream input;

    public AbsDecoder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract DecoderResult doTask(Config config, StreamQueue queue, PartResultListener listener) throws LasfException;

    public void doAbort() {
        if (input != null) {
            input.interrupt();
        }
    }

    public boolean isSpeexDecoder() {
        return false;
    }

    @Override
    public EngineLog getEngineLog() {
        return null;
    }

    @Override
    public String getDecoderName() {
        return getClass().getName();
    }

    @Override
    public void open(Config config) throws LasfException {
        this.config = config;
        status = STATE_RUNING;
    }

    @Override
    public void close() throws LasfException {
        doAbort();
        status = STATE_IDLE;
    }

    @Override
    public void startRecognize() throws LasfException {
        final LasfPipedInputStream taskPipe = new LasfPipedInputStream();
        final SupportInterruptInputStream taskInput = new SupportInterruptInputStream(taskPipe);
        pipe = taskPipe;
        input = taskInput;
        final Config taskConfig = config;
        new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                StreamQueue queue = new StreamQueue(taskInput);
                try {
                    DecoderResult result = doTask(taskConfig, queue, new PartResultListener() {
                        @Override
                        public void onPartResult(DecoderResult partResult) {
                            if (listener != null && taskPipe == pipe) {
                                listener.onPartialResult(partResult, false);
                            }
                        }
                    });
                    if (listener != null && taskPipe == pipe && status == STATE_RUNING) {
                        listener.onResult(result, true);
                    }
                } catch (LasfException e) {
                    Log.w(TAG, "doTask failed: " + e.getMessage() + " code " + e.getErrorCode());
                    if (listener != null && taskPipe == pipe && status == STATE_RUNING) {
                        listener.onError(e.getErrorCode());
                    }
                }
            }
        }.start();
    }

    @Override
    public void stopRecognize() throws LasfException {
        speechFinish();
    }

    @Override
    public void abortRecognize() throws LasfException {
        doAbort();
        status = STATE_IDLE;
    }

    @Override
    public void processData(byte[] data, int offset, int length) throws LasfException {
        if (!isSpeexDecoder() && pipe != null) {
            pipe.write(data, offset, length);
        }
    }

    @Override
    public void processSpeexData(byte[] data, int offset, int length) throws LasfException {
        if (isSpeexDecoder() && pipe != null) {
            pipe.write(data, offset, length);
        }
    }

    @Override
    public void setDecoderListener(DecoderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void speechFinish() throws LasfException {
        if (pipe != null) {
            pipe.closeWriter();
        }
    }

    /** Hands the audio of the session to doTask; popStream gives it once, then null. */
    public static class StreamQueue {
        private SupportInterruptInputStream stream;

        public StreamQueue(SupportInterruptInputStream stream) {
            this.stream = stream;
        }

        public synchronized SupportInterruptInputStream popStream() {
            SupportInterruptInputStream s = stream;
            stream = null;
            return s;
        }
    }

    public interface PartResultListener {
        void onPartResult(DecoderResult partResult);
    }
}
