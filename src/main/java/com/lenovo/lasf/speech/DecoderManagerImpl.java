/*
 * Fans every Decoder call out to the decoders named in config.basic.useDecoders, chosen from those
 * registered by name at construction, and acts as their listener, forwarding results and errors to
 * its own listener. After open, calls reach only decoders whose status is STATE_RUNING. An AsrLog
 * created in open records speech begin and end times and sends one statistics request per session,
 * marked success, abort, timeout or failed; mAsrLog is nulled after sending so a later path cannot
 * send again. Errors are reported upward only once every decoder in use has failed.
 */
package com.lenovo.lasf.speech;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.http.LasfHttpClient;
import com.lenovo.lasf.http.LasfHttpException;
import com.lenovo.lasf.http.LasfHttpRequest;
import com.lenovo.lasf.http.LasfHttpRequestAsrLog;
import com.lenovo.lasf.speech.model.EngineLog;
import com.lenovo.lasf.util.APNTool;
import com.lenovo.lasf.util.LasfFactory;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DecoderManagerImpl implements DecoderManager, DecoderListener {

	private static final String TAG = "DecoderManagerImpl";

	private ConcurrentLinkedQueue<Decoder> mUsingDecoders = new ConcurrentLinkedQueue<Decoder>();

	private Map<String, Decoder> mSupportDecoders = new HashMap<String, Decoder>();

	private DecoderListener mListener;
	private final Object LOCK = new Object();

	/**
	 * Decoders are keyed by their own name, so a later decoder with a duplicate name replaces the
	 * earlier one.
	 */
	public DecoderManagerImpl(Decoder... decoders) {
		for (Decoder d : decoders)
			mSupportDecoders.put(d.getDecoderName(), d);
	}

	@Override
	public void abortRecognize() throws LasfException {
		Log.d(TAG, " DecoderManagerImpl abortRecognize ");
		synchronized (LOCK) {
			Log.d(TAG, "abortRecognize: start : ");
			// The abort log is sent on the main thread and skipped after a VAD error; running
			// decoders are then aborted under the same lock.
			mMainThreadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mAsrLog != null && !LenovoSpeechRecognizer.getInstance().isVadErrorOccurred()) {
						Log.d(TAG, "run: mAsrLog " + mAsrLog);
						mAsrLog.asrlog("abort");
                        mAsrLog = null;
					}

				}
			});

			for (Decoder de : mUsingDecoders) {
				if (Decoder.STATE_RUNING == de.getStatus())
					de.abortRecognize();
			}
		}
	}

	@Override
	public void close() throws LasfException {
		Log.i(TAG, " DecoderManagerImpl close ");
		Log.d(TAG, "close");
		isCloseBefore = true;
		for (Decoder de : mUsingDecoders) {
			if (Decoder.STATE_RUNING == de.getStatus())
				de.close();
		}
		// After a VAD error the decoder list is kept instead of cleared.
		if (!LenovoSpeechRecognizer.getInstance().isVadErrorOccurred()) {
			synchronized (mUsingDecoders) {
				mUsingDecoders.clear();
			}
		}

	}

	@Override
	public EngineLog getEngineLog() {
		return null;
	}

	@Override
	public String getDecoderName() {
		throw new IllegalAccessError("getDecoderName() fail");
	}

	@Override
	public boolean isOpened() {
		boolean b = false;
		Log.d(TAG, " DecoderManagerImpl isOpened ");
		synchronized (mUsingDecoders) {
			for (Decoder de : mUsingDecoders) {
				b |= Decoder.STATE_RUNING == de.getStatus();
			}
		}
		return b;
	}

	@Override
	public void onError(final int errorCode) {
		Log.i(TAG, " DecoderManagerImpl = onError " + errorCode);
        final int size = mUsingDecoders.size();
        errorDecoders++;
		synchronized (LOCK) {
			if (size == errorDecoders) {
				mMainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mAsrLog != null) {
							String reason = (10000 == errorCode) ? "timeout" : "failed";
							mAsrLog.asrlog(reason);
							mAsrLog = null;
						}
						isCloseBefore = false;
						mListener.onError(errorCode);
					}

				});
			}
		}
	}

	@Override
	public void onPartialResult(DecoderResult partialResult, boolean isLastPartial) {
		mListener.onPartialResult(partialResult, isLastPartial);
	}

	@Override
	public void onResult(DecoderResult result, boolean isLast) {
		// Only the last result closes the log as success; partial and earlier results just pass
		// through.
		if (isLast && mAsrLog != null) {
            mAsrLog.asrlog("success");
			mAsrLog = null;
		}
		mListener.onResult(result, isLast);
	}

	@Override
	public void open(Config config) throws LasfException {
		Log.i(TAG, " DecoderManagerImpl open ");
		isCloseBefore = false;
		mAsrLog = new AsrLog();
		Log.d(TAG, " DecoderManagerImpl isOpened() " + isOpened());
		isOpened();
		synchronized (mUsingDecoders) {
			mUsingDecoders.clear();
			// A name with no registered decoder yields null, which ConcurrentLinkedQueue rejects
			// with a NullPointerException.
			for (String decoderName : config.basic.useDecoders) {
				Decoder decoder = mSupportDecoders.get(decoderName);
				Log.d(TAG, " mUsingDecoders.add " + decoderName);
				mUsingDecoders.add(decoder);
			}
		}
		for (Decoder decoder : mUsingDecoders) {
			decoder.open(config);
			// The listener is attached after each decoder opens, so events raised during open do
			// not reach this manager.
			decoder.setDecoderListener(this);
		}
		// Reset after opening so the error count starts fresh for the new set of decoders.
		errorDecoders = 0;
	}

	public int errorDecoders = 0;
	private AsrLog mAsrLog;
    private boolean isCloseBefore = false;
	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

	@Override
	public void processData(byte[] data, int offset, int length) throws LasfException {
		Log.d(TAG, " DecoderManagerImpl processData " + Thread.currentThread().getName());
		for (Decoder de : mUsingDecoders) {
			if (Decoder.STATE_RUNING == de.getStatus())
				de.processData(data, offset, length);
		}
	}

	@Override
	public void processSpeexData(byte[] data, int offset, int length) throws LasfException {
		for (Decoder de : mUsingDecoders) {
			if (Decoder.STATE_RUNING == de.getStatus())
				de.processSpeexData(data, offset, length);
		}
	}

	@Override
	public void setDecoderListener(DecoderListener listener) {
		this.mListener = listener;
	}

	@Override
	public void speechFinish() throws LasfException {
		Log.i(TAG, " DecoderManagerImpl speechFinish ");
		if (null != mAsrLog) {
			mAsrLog.eos = System.currentTimeMillis();
		}
		for (Decoder decoder : mUsingDecoders) {
			if (Decoder.STATE_RUNING == decoder.getStatus()) {
				decoder.speechFinish();
			}
		}
	}

	@Override
	public void startRecognize() throws LasfException {
		Log.i(TAG, " DecoderManagerImpl startRecognize ");
		isCloseBefore = false;
		if (null != mAsrLog) {
			mAsrLog.bos = System.currentTimeMillis();
		}
		for (Decoder decoder : mUsingDecoders) {
			if (Decoder.STATE_RUNING == decoder.getStatus())
				decoder.startRecognize();
		}
	}

	@Override
	public void stopRecognize() throws LasfException {
		Log.i(TAG, " DecoderManagerImpl stopRecognize ");
		if (null != mAsrLog) {
			mAsrLog.eos = System.currentTimeMillis();
		}
		for (Decoder de : mUsingDecoders) {
			if (Decoder.STATE_RUNING == de.getStatus())
				de.stopRecognize();
		}
	}

	@Override
	public int getStatus() {
		return Decoder.STATE_IDLE;
	}

	public class AsrLog {
		public long bos;
		public long eos;

		public void asrlog(final String stat) {
			// An eos never set by speechFinish or stopRecognize falls back to the send time.
			if (0 == eos) {
				eos = System.currentTimeMillis();
			}
			final LasfHttpClient client = LasfFactory.getLasfHttpClient();
			// Long.MIN_VALUE stands in when no uid has been stored.
			final long uid = SPUtil.getLong("uid", Long.MIN_VALUE);
			final List<EngineLog> logs = new ArrayList<EngineLog>();
			for (Decoder decoder : mUsingDecoders) {
				EngineLog engineLog = decoder.getEngineLog();
				if (null != engineLog) {
					logs.add(engineLog);
				}
			}
			final String nwt = APNTool.getNetWorkTypeLable(LenovoSTT.sContext);

			Log.w(TAG, "asrlog: stat : " + stat);
			final LasfHttpRequest request = new LasfHttpRequestAsrLog(uid, bos, eos, nwt, stat, logs);
			// The request is sent on its own thread, so callers on the main thread never block on
			// the network; failures are only logged.
			new Thread() {

				@Override
				public void run() {
					try {
						boolean successful = client.asrLog(request).successful();
						Log.i(TAG, "asrlog status:" + successful);
					} catch (LasfHttpException e) {
						Log.w(TAG, "asrLog error: " + e.getMessage());
					}
				}
			}.start();

		}
	}
}
