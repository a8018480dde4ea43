package com.lenovo.lasf.speech;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lasf.http.LasfHttpResponseAnv;
import com.lenovo.lasf.speech.io.SupportInterruptInputStream;
import com.lenovo.lasf.speech.model.EngineLog;
import com.lenovo.lasf.speech.model.LasfWebDecoderResult;
import com.lenovo.lasf.speech.net.LasfClient;
import com.lenovo.lasf.util.APNTool;
import com.lenovo.lasf.util.LasfContactsExpand;
import com.lenovo.lasf.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Decodes the "iat" (dictation) scene: the audio goes to the server in packets of up to 8000
 * bytes, each answer's text is a partial result, and the answer to the last packet is the result.
 */
public class LasfWebIatDecoderImpl extends AbsDecoder {

    private static final String TAG = "LasfWebIatDecoderImpl";
    private EngineLog.WebEngineLog mEngineLog;

    public LasfWebIatDecoderImpl(Context context) {
        super(context);
    }

    @Override
    public DecoderResult doTask(Config config, StreamQueue queue, PartResultListener listener) throws LasfException {
        if (APNTool.checkNetworkAvailable(getContext()) < 0) {
            throw new LasfException("can't connect to network", 2);
        }
        mEngineLog = new EngineLog.WebEngineLog(config.basic.vdm);
        SupportInterruptInputStream input = queue.popStream();
        if (input == null) {
            mEngineLog.finishFail();
            throw new LasfException("No speech", 7);
        }
        try {
            long uid = LasfContactsExpand.getUidOrSyncUid();
            long startTime = System.currentTimeMillis();
            byte[] bytes = new byte[8000];
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            String response = null;
            int index = 1;
            int len;
            while ((len = input.read(bytes, 0, bytes.length - packet.size())) != -1) {
                packet.write(bytes, 0, len);
                if (packet.size() >= 8000) {
                    response = send(config, uid, false, packet.toByteArray(), index++, startTime, listener);
                    packet.reset();
                }
            }
            response = send(config, uid, true, packet.toByteArray(), index, startTime, listener);
            LasfHttpResponseAnv anv = new LasfHttpResponseAnv(response, startTime);
            DecoderResult result = LasfWebDecoderResult.make(config, getDecoderName(), anv.rawResult);
            if (TextUtils.isEmpty(result.results[0])) {
                mEngineLog.finishFail("No speech");
                throw new LasfException("No speech", 7);
            }
            EngineLog.WebEngineLog.Package logPackage = new EngineLog.WebEngineLog.Package();
            JSONObject dur = new JSONObject(anv.rawResult);
            logPackage.finishSuccess(anv.getIxid(), dur.getLong("asrDur"), dur.getLong("allDur"));
            mEngineLog.pst.add(logPackage);
            mEngineLog.finishSuccess(result.scores[0], result.results[0]);
            return result;
        } catch (LasfException e) {
            throw e;
        } catch (Exception e) {
            Log.w(TAG, "doTask: " + e.getMessage());
            mEngineLog.finishFail();
            throw new LasfException(e.getMessage(), e, 2);
        }
    }

    private String send(Config config, long uid, boolean isLast, byte[] pcm, int index, long startTime,
                        PartResultListener listener) throws Exception {
        String response = LasfClient.asrForHttpClient(false, getContext(), config.basic.vdm, uid, isLast, pcm,
                index, startTime, true, config.basic.pkg, null);
        if ("-1".equals(response)) {
            throw new LasfException("anvResponse is null!", 4);
        }
        if (!isLast && !TextUtils.isEmpty(new JSONObject(response).optString("rawText"))) {
            listener.onPartResult(LasfWebDecoderResult.make4PartialResult(config, getDecoderName(), response));
        }
        return response;
    }

    @Override
    public EngineLog getEngineLog() {
        return mEngineLog;
    }

    @Override
    public boolean isSpeexDecoder() {
        return true;
    }
}
