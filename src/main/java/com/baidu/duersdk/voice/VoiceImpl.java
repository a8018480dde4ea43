/*
 * Turns speech-engine events into VoiceResult callbacks for one recognition session at a time, and
 * also bridges wake-up events and reloads the offline engine. startRecognition stores the
 * VoiceParam and IVoiceEventListener, creates and registers one WebViewAsrEventManagerListener on
 * first use, and asks VoiceRecognitionManager to start. The engine then calls onEvent with names
 * such as asr.ready, asr.begin, asr.partial, asr.finish and asr.exit. asr.begin resets the shared
 * buffers and DuerResult; asr.partial fills them from length-prefixed third_result chunks and from
 * final_result text; asr.finish reads them to build a FINISH or ERROR result, may send a confirm
 * message, and uploads the timings gathered in logInfo. destory unregisters the listener, so a
 * later start or reload registers a new one.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.duersdk.voice.statistics.LogInfoT112;
import com.baidu.duersdk.voice.statistics.VoiceStatisticsUtil;
import com.baidu.speech.EventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Engine control is delegated to the VoiceRecognitionManager singleton. The fields here are
 * written both by the public methods and by the engine callback, and no locking is shown.
 */
public class VoiceImpl implements VoiceInterface {
    private static final String TAG = "VoiceImpl";
    private static final String TAG_PCM = "Pcm";

    /**
     * A separate tag used only for the timestamped log of each recognition stage.
     */
    private static final String TAG_TIME = "VoiceImpl2";

    /**
     * 识别事件监听器对象
     */
    private WebViewAsrEventManagerListener mEventManagerListener;

    /**
     * 识别事件开始时接口回调监听器对象
     */
    private IVoiceEventListener eventStartListener;

    /**
     * dumi结果日志的序号
     */
    private int isLogDumiTimeIndex = 0;

    /**
     * 状态统计
     */
    private LogInfoT112 logInfo = new LogInfoT112();

    /**
     * Replaced on each startRecognition. asr.finish reads its network mode to choose between the
     * offline and online paths, while the other event branches read VoiceRecognitionManager's
     * current param instead.
     */
    private VoiceParam curVoiceParam = new VoiceParam();

    /**
     * The context is ignored. All setup waits for startRecognition or reloadOfflineEngine, which
     * register the event listener on first use.
     */
    public VoiceImpl(Context mContext) {

    }


    /**
     * A non-static inner class, so it reads and writes the outer session fields directly. Each
     * event name is tested with a separate if rather than else-if; because the names differ, one
     * branch runs per call.
     */
    public class WebViewAsrEventManagerListener implements EventListener {
        @Override
        public void onEvent(String name, String params, byte[] wpdata, int offset, int wplength) {
            // A new result is built for every event, so a listener never sees fields left over
            // from an earlier event.
            VoiceResult result = new VoiceResult();
            AppLogger.w(TAG, "event ：" + name);
            AppLogger.w(TAG, "params ：" + params);

            // READY is reported with empty text, empty id and zero volume, and only when a
            // listener is set.
            if ("asr.ready".equals(name)) {
                AppLogger.w(TAG, "start " + System.currentTimeMillis());
                AppLogger.w(TAG_TIME, "ASR_READY:" + System.currentTimeMillis());
                if (eventStartListener != null) {
                    result.setErrorCode(0);
                    result.setSpeakText("");
                    result.setSpeechId("");
                    result.setStatus(VoiceState.READY);
                    result.setVolume(0);
                    eventStartListener.onVoiceEvent(result);
                }
            }
            // Marks the start of an utterance. Both buffers and the DuerResult are cleared in
            // place, or created if absent, so chunks from the previous utterance cannot leak into
            // this one.
            if ("asr.begin".equals(name)) {
                AppLogger.w(TAG_TIME, "ASR_BEGIN:" + System.currentTimeMillis());
                if (partialDuerResultBuffer == null) {
                    partialDuerResultBuffer = new StringBuffer();
                } else {
                    partialDuerResultBuffer.delete(0, partialDuerResultBuffer.length());
                }
                if (partialVoiceResultBuffer == null) {
                    partialVoiceResultBuffer = new StringBuffer();
                } else {
                    partialVoiceResultBuffer.delete(0, partialVoiceResultBuffer.length());
                }
                if (duerResult == null) {
                    duerResult = new DuerResult();
                } else {
                    duerResult.clearData();
                }
                AppLogger.w(TAG, "speaking");
                if (eventStartListener != null) {
                    result.setErrorCode(0);
                    result.setSpeakText("");
                    result.setSpeechId("");
                    result.setStatus(VoiceState.BEGIN);
                    result.setVolume(0);
                    eventStartListener.onVoiceEvent(result);
                }
            }
            // The result is filled before the listener check, and the start time below is stamped
            // even when no listener is set.
            if ("asr.end".equals(name)) {
                AppLogger.w(TAG_TIME, "ASR_END:" + System.currentTimeMillis());
                AppLogger.w(TAG, "recognition");
                result.setErrorCode(0);
                result.setSpeakText("");
                result.setSpeechId("");
                result.setStatus(VoiceState.REC_END);
                result.setVolume(0);
                if (eventStartListener != null) {
                    eventStartListener.onVoiceEvent(result);
                }

                // speechStartTime is taken at asr.end, so the durations in uploadLog112 count from
                // the end of recording. Example: asr.end at 1000 ms and finish at 1800 ms give
                // speechalltime 800.
                logInfo.setSpeechStartTime(System.currentTimeMillis());
            }
            // If params is not valid JSON, the exception is swallowed and VOLUME is reported with
            // volume 0.
            if ("asr.volume".equals(name)) {
                int volume = 0;
                try {
                    JSONObject rsltObj = new JSONObject(params);
                    volume = rsltObj.optInt("volume-percent");
                    AppLogger.w(TAG_TIME, "ASR_VOLUME:" + volume + " " + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (eventStartListener != null) {
                    result.setErrorCode(0);
                    result.setSpeakText("");
                    result.setSpeechId("");
                    result.setStatus(VoiceState.VOLUME);
                    result.setVolume(volume);
                    eventStartListener.onVoiceEvent(result);
                }
            }
            // result_type selects one of three kinds: third_result carries a binary payload in
            // wpdata, final_result carries settled text, and anything else, including a missing
            // result_type, is treated as running partial text.
            if ("asr.partial".equals(name)) {
                String partialResult = "";
                AppLogger.w(TAG, "partial:" + params + " data:" + wpdata);

                JSONObject jsonObjectResult = null;
                try {
                    jsonObjectResult = new JSONObject(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //process the third_result data
                if (wpdata != null && jsonObjectResult != null && jsonObjectResult.optString("result_type") != null && jsonObjectResult.optString("result_type").equals("third_result")) {
                    try {
                        byte[] headBuffer = null;
                        // Bytes 0 to 3 form a little-endian length. (wpdata[2] << 24) >>> 8 moves
                        // byte 2 into bits 16 to 23 without sign extension. Example: bytes 0x2C,
                        // 0x01, 0x00, 0x00 give 0x12C = 300. The value is only logged.
                        int dataLength = (wpdata[0] & 0x000000FF) | ((wpdata[1] << 8) & 0x0000FF00) | ((wpdata[2] << 24) >>> 8) | (wpdata[3] << 24);
                        byte[] dataType = new byte[8];
                        // Bytes 4 to 11 are an eight-byte type tag, decoded with the platform
                        // default charset; only whether it contains "dumi" matters. A wpdata
                        // shorter than 12 bytes throws here and is swallowed by the outer catch.
                        System.arraycopy(wpdata, 4, dataType, 0, 8);
                        String dataTypeStr = new String(dataType);
                        if (AppLogger.getDEBUG()) {
                            AppLogger.w(TAG, "datalength:" + dataLength + " " + dataTypeStr + " all data len:" + wpdata.length);

                            headBuffer = new byte[12];
                            System.arraycopy(wpdata, 0, headBuffer, 0, headBuffer.length);
                            AppLogger.logByte(TAG, headBuffer);
                        }
                        //对于dumi类型
                        Integer idx = -1;
                        // A dumi chunk longer than the 12-byte head carries payload from offset
                        // 12. Payloads are appended, so one JSON document can arrive split across
                        // several events.
                        if (dataTypeStr.contains("dumi") && wpdata.length > 12) {
                            // The post-increment numbers each chunk in the timing log;
                            // startRecognition resets the counter to 0.
                            AppLogger.w(TAG_TIME, "ASR_DUMI_RESULT" + isLogDumiTimeIndex++ + ": " + System.currentTimeMillis());
                            byte[] cmdBuffer = new byte[wpdata.length - 12];
                            System.arraycopy(wpdata, 12, cmdBuffer, 0, cmdBuffer.length);
                            if (!TextUtils.isEmpty(new String(cmdBuffer))) {
                                partialDuerResultBuffer.append(new String(cmdBuffer));
                            }
                            AppLogger.w(TAG, "data:" + dataLength + " " + dataTypeStr + " " + partialDuerResultBuffer);
                        }
                        //解析dumi的内容，并保存
                        else if (dataTypeStr.contains("dumi") && wpdata.length == 12) {
                            try {
                                JSONObject json = new JSONObject(partialDuerResultBuffer.toString());
                                if (json.has("idx")) {
                                    // idx stays -1 when the document has no idx key.
                                    idx = json.optInt("idx");
                                }

                                duerResult.addDuerResult(idx, partialDuerResultBuffer.toString());
                                // confirm_idx and the document's own idx are both recorded;
                                // asr.finish compares the two to decide whether to call
                                // sendConfirmMsg.
                                if (json.has("confirm_idx")) {
                                    duerResult.setComfirmIdx(json.optInt("confirm_idx"));
                                    duerResult.setCofirmCurIdx(json.optInt("idx"));
                                }
                                // The buffer is cleared only after a successful parse. If parsing
                                // fails, the text stays and the next chunks are appended to it.
                                partialDuerResultBuffer.delete(0, partialDuerResultBuffer.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //process the final_result
                else if (jsonObjectResult != null && jsonObjectResult.optString("result_type") != null && jsonObjectResult.optString("result_type").equals("final_result")) {
                    // Only the first final_result of a session stamps these two times, because
                    // each is set only while it is still 0.
                    if(logInfo.getSpeechPatialFinalTime()==0)
                    {
                        logInfo.setSpeechPatialFinalTime(System.currentTimeMillis());
                    }
                    if(logInfo.getMsgStartTime()==0)
                    {
                        logInfo.setMsgStartTime(System.currentTimeMillis());
                    }
                    if (eventStartListener != null) {
                        String voiceText = "";
                        try {
                            voiceText = jsonObjectResult.optString("best_result");
                            AppLogger.w(TAG_TIME, "ASR_FINAL_RESULT: " + System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String speechid = "";
                        try {
                            // The sn path depends on result mode: VOICE_ONLY reads origin_result,
                            // while VOICE_DUER and VOICE_INPUT read original_result. If that
                            // object is absent, dereferencing it throws, the exception is caught,
                            // and speechid stays empty.
                            VoiceParam param = VoiceRecognitionManager.getInstance().getCurrentVoiceParam();
                            if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                                JSONObject object = jsonObjectResult.optJSONObject("origin_result");
                                speechid = object.optString("sn");
                            } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                JSONObject object = jsonObjectResult.optJSONObject("original_result");
                                speechid = object.optString("sn");
                            } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                                JSONObject object = jsonObjectResult.optJSONObject("original_result");
                                speechid = object.optString("sn");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Final text is appended, so several final_result events in one session
                        // are joined into the text that asr.finish reports online.
                        partialVoiceResultBuffer.append(voiceText);
                        AppLogger.w(TAG_TIME, "ASR_FINISH_RESULTQUERY: " + voiceText + " " + System.currentTimeMillis());
                        result.setErrorCode(0);
                        result.setSpeakText(voiceText);
                        result.setSpeechId(speechid);
                        result.setStatus(VoiceState.PARTIAL);
                        result.setVolume(0);
                        eventStartListener.onVoiceEvent(result);
                    }
                } else {
                    // The running hypothesis is reported as PARTIAL but never appended to the
                    // buffer, so only final results reach the finish text. VOICE_ONLY takes the
                    // first results_recognition element; the other modes take best_result.
                    if (eventStartListener != null) {
                        try {
                            VoiceParam param = VoiceRecognitionManager.getInstance().getCurrentVoiceParam();
                            if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                                JSONArray array = jsonObjectResult.optJSONArray("results_recognition");
                                if (array != null && array.length() >= 1) {
                                    partialResult = array.optString(0);
                                }
                            } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                partialResult = jsonObjectResult.optString("best_result");
                            } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                                partialResult = jsonObjectResult.optString("best_result");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String speechid = "";
                        try {
                            VoiceParam param = VoiceRecognitionManager.getInstance().getCurrentVoiceParam();
                            if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                                // For VOICE_ONLY, this branch reads sn one level deeper, under
                                // origin_result.result, than the final_result branch does.
                                JSONObject object = jsonObjectResult.optJSONObject("origin_result").optJSONObject("result");
                                speechid = object.optString("sn");
                            } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                speechid = jsonObjectResult.optJSONObject("original_result").optString("sn");
                            } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                                speechid = jsonObjectResult.optJSONObject("original_result").optString("sn");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result.setErrorCode(0);
                        result.setSpeakText(partialResult);
                        result.setSpeechId(speechid);
                        result.setStatus(VoiceState.PARTIAL);
                        result.setVolume(0);
                        eventStartListener.onVoiceEvent(result);
                    }
                }
            }

            // error defaults to 0 when the key is absent. An errCode of 0 leads to FINISH and
            // anything else leads to ERROR.
            if ("asr.finish".equals(name)) {
                AppLogger.w(TAG, "finished：" + params);
                AppLogger.w(TAG_TIME, "ASR_FINISH:" + System.currentTimeMillis());
                int errCode = 0;
                JSONObject json = null;
                String errMsg = "";
                int subErrorCode = 0;
                String speechId = "";
                try {
                    json = new JSONObject(params);
                    errCode = json.optInt("error", 0);
                    subErrorCode = json.optInt("sub_error", 0);
                    errMsg = json.optString("desc");
                    //获取语音编号
                    VoiceParam param = VoiceRecognitionManager.getInstance().getCurrentVoiceParam();
                    // sn is looked up first by network mode and then by result mode. The offline
                    // path always reads origin_result.result.sn, whatever the result mode.
                    if (param.getNetworkMode() == NETWORKMODE.NETWORKMODE_ONLINE) {
                        if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                            JSONObject object = json.optJSONObject("origin_result").optJSONObject("result");
                            speechId = object.optString("sn");
                        } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                            speechId = json.optJSONObject("origin_result").optString("sn");
                        } else if (param.getVoiceResultMode() == VOICERESULTMODE.VOICE_INPUT) {
                            JSONObject object = json.optJSONObject("origin_result").optJSONObject("result");
                            speechId = object.optString("sn");
                        }
                    }
                    //离线情况
                    else if (param.getNetworkMode() == NETWORKMODE.NETWORKMODE_OFFLINE) {
                        speechId = json.optJSONObject("origin_result").optJSONObject("result").optString("sn");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (errCode == 0) {
                    // When no final_result arrived, the first results_recognition entry from the
                    // finish params is used instead. If params failed to parse, json is null, the
                    // lookup throws and is caught, and the buffer stays empty.
                    if (partialVoiceResultBuffer != null && partialVoiceResultBuffer.length() == 0) {
                        try {
                            JSONArray array = json.getJSONArray("results_recognition");
                            partialVoiceResultBuffer.append(array.getString(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (eventStartListener != null) {
                        final long startTime = System.currentTimeMillis();
                        // duerResult was prepared by asr.begin, and the dumi documents stored
                        // during asr.partial are read back from it below.
                        duerResult.setVoiceSn(speechId);
                        //duer confirm 消息处理
                        String confirmContent = duerResult.getConfirmMsg();
                        try {
                            if (!TextUtils.isEmpty(confirmContent)) {
                                JSONObject object = new JSONObject(confirmContent);
                                duerResult.setConfirmLogId(object.optString("logid"));
                                duerResult.setConfirmSessionId(object.optString("session_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A confirm message is sent only when confirm content exists and the idx
                        // recorded with it differs from its confirm_idx.
                        if (!TextUtils.isEmpty(confirmContent) && duerResult.getCofirmCurIdx() != duerResult.getComfirmIdx()) {
                            sendConfirmMsg(duerResult.getConfirmSessionId(), duerResult.getConfirmLogId(), duerResult.getVoiceSn());
                        }

                        //直接获取的本地缓存，没有判断是否确认
                        if (curVoiceParam.getNetworkMode() == NETWORKMODE.NETWORKMODE_OFFLINE) {
                            String voiceResult = partialVoiceResultBuffer.toString();
                            result.setSpeakText(voiceResult);

                            if (curVoiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                                String offlineResult = DuerSDKImpl.getOfflinemsg().parseQueryResult(DuerSDKImpl.getInstance().getmContext(), voiceResult, null);
                                result.setDuerResult(offlineResult);
                            }
                        }
                        //在线情况时赋值
                        else {
                            // Online, the duer result is the confirm content and may be empty.
                            result.setDuerResult(confirmContent);
                            result.setSpeakText(partialVoiceResultBuffer.toString());
                        }
                        AppLogger.w(TAG, "语音解析结果为：" + "duer：" + result.getDuerResult() + " \n" + "voice:" + result.getSpeakText());
                        try {
                            JSONObject logObject = new JSONObject();
                            // An empty object stands in when there is no confirm content, so the
                            // logged logid is then "".
                            logObject = TextUtils.isEmpty(confirmContent) ? logObject : new JSONObject(confirmContent);
                            AppLogger.w(TAG_TIME, "ASR_DUMI_LOGID: " + logObject.optString("logid") + " " + System.currentTimeMillis());
                            AppLogger.w(TAG_TIME, "ASR_VOICE_SN: " + speechId + " " + System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppLogger.w(TAG_TIME, "countidtime: " + (System.currentTimeMillis() - startTime));
                        result.setSpeechId(speechId);
                        result.setStatus(VoiceState.FINISH);
                        result.setVolume(0);
                        // The audio stream is cleared before the listener is notified, on both the
                        // success and the error path.
                        VoiceAudioManager.getInstance().clearStream();
                        eventStartListener.onVoiceEvent(result);
                        // Statistics are uploaded after the callback and read the logid from the
                        // result's duer result.
                        uploadLog112(speechId, result);
                    }
                } else {
                    AppLogger.w(TAG, "错误码：" + errCode + "，错误信息:" + errMsg);

                    if (eventStartListener != null) {
                        result.setErrorCode(errCode);
                        result.setSubErrorCode(subErrorCode);
                        result.setErrorDesc(errMsg);
                        result.setSpeakText("");
                        result.setSpeechId(speechId);
                        result.setStatus(VoiceState.ERROR);
                        result.setVolume(0);
                        //验证音频数据清空
                        VoiceAudioManager.getInstance().clearStream();
                        eventStartListener.onVoiceEvent(result);
                    }
                    AppLogger.w(TAG, " VoiceRecognition Exception !  ");
                    //语音识别错误统计
                    try {
                        // Error statistics record recognizeResult as the string of an empty JSON
                        // array and errortype "1", with the engine error code in both objects.
                        JSONObject recognizeErrorObject = new JSONObject();
                        recognizeErrorObject.put("recognizeType", "VOICE_RECOGNIZEING_ERROR");
                        recognizeErrorObject.put("recognizeErrorCode", result.getErrorCode());
                        recognizeErrorObject.put("recognizeResult", new JSONArray().toString());

                        JSONObject jData = new JSONObject();
                        jData.put("errortype", "1");
                        jData.put("errorcode", "" + result.getErrorCode());
                        jData.put("errordesc", recognizeErrorObject.toString());
                        VoiceStatisticsUtil.uploadLog106(DuerSDKImpl.getInstance().getmContext(), jData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // EXIT is reported with empty text and zero volume, and only when a listener is set.
            if ("asr.exit".equals(name)) {
                if (eventStartListener != null) {
                    result.setErrorCode(0);
                    result.setSpeakText("");
                    result.setSpeechId("");
                    result.setStatus(VoiceState.EXIT);
                    result.setVolume(0);
                    eventStartListener.onVoiceEvent(result);
                }
            }
        }
    }

    /**
     * 语音识别开始
     */
    @Override
    public void startRecognition(Context mContext, VoiceParam param, IVoiceEventListener listener) {
        // A null param is replaced with a default VoiceParam. The param, the timing info and the
        // chunk counter are reset before starting. eventStartListener is assigned before
        // startVoiceReco so that the first events reach the new listener. Any exception is
        // swallowed.
        try {
            if (param == null) {
                param = new VoiceParam();
            }
            curVoiceParam = param;
            logInfo.reSetInfo();
            AppLogger.w(TAG_TIME, "startRecognition-1:" + System.currentTimeMillis());
            isLogDumiTimeIndex = 0;
            // The listener is registered once per VoiceImpl until destory; repeated starts reuse
            // it.
            if (mEventManagerListener == null) {
                mEventManagerListener = new WebViewAsrEventManagerListener();
                VoiceRecognitionManager.getInstance().registerEventManagerListener(mContext, mEventManagerListener);
            }

            //touch : 手动讲话（长按录音）；
            //model-vad： 主动说话（自动录音）
            String mode = "touch";
            if (param.getVoiceMode() != null) {
                switch (param.getVoiceMode()) {
                    case AUTO_REC:
                        mode = "model-vad";
                        break;
                    default:
                        break;
                }
            }
            AppLogger.w(TAG_TIME, "startRecognition-2:" + System.currentTimeMillis());

            eventStartListener = listener;
            VoiceRecognitionManager.getInstance().startVoiceReco(mContext, mode, param.getKeyworld(), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音识别手动按压录音完毕
     */
    @Override
    public void recognitionFinish(Context context) {
        AppLogger.w(TAG, "recognitionFinish");
        // Ends touch-mode recording. logInfo is then reset, just as in cancelRecognition.
        VoiceRecognitionManager.getInstance().speakTouchFinish();
        if (logInfo != null) {
            logInfo.reSetInfo();
        }
    }

    /**
     * 语音识别录音取消
     */
    @Override
    public void cancelRecognition(Context context) {
        // The stream is cleared first and any failure is swallowed, so cancelVoiceReco still runs.
        try {
            Log.i("VoiceImpl", "voice asr cancel");
            //验证音频数据清空
            VoiceAudioManager.getInstance().clearStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceRecognitionManager.getInstance().cancelVoiceReco();
        if (logInfo != null) {
            logInfo.reSetInfo();
        }
    }

    /**
     * 移除当前事件监听器
     */
    @Override
    public void destory() {
        // Unregisters and nulls both listeners so no more callbacks are delivered. The next
        // startRecognition or reloadOfflineEngine registers a new listener.
        VoiceRecognitionManager.getInstance().destoryEventManager(mEventManagerListener);
        mEventManagerListener = null;
        eventStartListener = null;
    }

    /**
     * 将唤醒词的事件回调出来
     */
    private IWakeUpEventListener wakeUpEventListener;
    /**
     * The engine-facing adapter, which forwards each event to wakeUpEventListener.
     */
    private EventListener speechWakeUpEventListener;

    /**
     * 注册唤醒监听器
     */
    @Override
    public boolean registerWpEventManagerListener(Context cxt, IWakeUpEventListener wakeUpEventListener) {
        // Returns false and changes nothing when either argument is null.
        if (cxt == null || wakeUpEventListener == null) {
            return false;
        }

        if (this.wakeUpEventListener != null) {
            this.wakeUpEventListener = null;
        }
        this.wakeUpEventListener = wakeUpEventListener;

        //注销之前的唤醒回调，并清空成员变量
        if (speechWakeUpEventListener != null) {
            VoiceRecognitionManager.getInstance().unRegisterWpEventManagerListener(speechWakeUpEventListener);
            speechWakeUpEventListener = null;
        }
        speechWakeUpEventListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] wpdata, int offset, int wplength) {
                // The field is read when each event arrives, so once
                // unRegisterWpEventManagerListener nulls it, events are dropped. Exceptions thrown
                // by the caller's listener are swallowed.
                if (VoiceImpl.this.wakeUpEventListener != null) {
                    try {
                        VoiceImpl.this.wakeUpEventListener.onEvent(name, params, wpdata, offset, wplength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        VoiceRecognitionManager.getInstance().registerWpEventManagerListener(cxt, speechWakeUpEventListener);
        return true;
    }

    /**
     * 注销唤醒监听器
     *
     * @param mEventListener 相关回调结果
     * @return 执行结果
     */
    @Override
    public boolean unRegisterWpEventManagerListener(IWakeUpEventListener mEventListener) {
        // The argument is checked only for null. Any non-null value clears the current listener.
        // The adapter field is kept and is unregistered again on the next register call.
        if (mEventListener == null) return false;
        this.wakeUpEventListener = null;
        if (speechWakeUpEventListener != null) {
            VoiceRecognitionManager.getInstance().unRegisterWpEventManagerListener(speechWakeUpEventListener);
        }
        return true;
    }

    /**
     * 开始唤醒词
     * startWakeUp
     */
    @Override
    public boolean startWakeUp(Context context, VoiceParam param) {
        // Returns true whenever the context is non-null, whatever the manager does.
        if (context == null) {
            return false;
        }
        VoiceRecognitionManager.getInstance().startWakeUp(context, param);
        return true;
    }

    /**
     * 停止唤醒词
     * stopWakeUp
     */
    @Override
    public boolean stopWakeUp() {
        // The wake stream is cleared before wake-up stops, and the call always returns true.
        try {
            VoiceWakeManager.getInstance().clearStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceRecognitionManager.getInstance().stopWakeUp();
        return true;
    }

    /**
     * write pcm data
     * writeWakeByte
     */
    @Override
    public boolean writeWakeByte(byte[] sampleData, int sampleBytes, int sampleLen) {
        // sampleData must be non-null, because its length is read for the log before the call is
        // delegated.
        AppLogger.w(TAG_PCM, "external write wake pcm, length:" + sampleData.length);
        return VoiceRecognitionManager.getInstance().writeWakeByte(sampleData, sampleBytes, sampleLen);
    }

    /**
     * 卸载离线引擎
     */
    @Override
    public void uninstallLoadOffline(NETWORKMODE networkmode) {
        AppLogger.w(TAG, "uninstallLoadOffline：voiceimpl");
        VoiceRecognitionManager.getInstance().uninstallLoadOffline(networkmode);
    }

    /**
     * 重新加载离线引擎，参数为NULL时也可以正常调用
     */
    @Override
    public void reloadOfflineEngine(Context context, HashMap<String, JSONArray> list) {
        // Unloads the offline engine and builds the slot JSON; a null list gives an empty object.
        // It then makes sure the event listener is registered so load events reach it, and starts
        // the offline load.
        try {
            VoiceRecognitionManager.getInstance().uninstallLoadOffline(NETWORKMODE.NETWORKMODE_OFFLINE);
            JSONObject jsonObject = new JSONObject();
            if (list != null) {
                try {
                    jsonObject = assembleOfflineReLoadParam(context, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mEventManagerListener == null) {
                mEventManagerListener = new WebViewAsrEventManagerListener();
                VoiceRecognitionManager.getInstance().registerEventManagerListener(context, mEventManagerListener);
            }
            // The load starts even if slot assembly failed, in which case it receives an empty
            // object or whatever was built before the failure.
            VoiceRecognitionManager.getInstance().startLoadOffline(context, NETWORKMODE.NETWORKMODE_OFFLINE, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The five built-in slots are put first and the caller's entries after, so a caller key with
     * the same name replaces the built-in array. Entries with a null key or value are skipped but
     * still logged.
     */
    private JSONObject assembleOfflineReLoadParam(Context context, HashMap<String, JSONArray> list) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contactname", DuerSDKImpl.getOfflinemsg().getOfflineContactJsonArray(context));
            jsonObject.put("songname", DuerSDKImpl.getOfflinemsg().getOfflineSongJsonArray(context));
            jsonObject.put("singername", DuerSDKImpl.getOfflinemsg().getOfflineSingerJsonArray(context));
            jsonObject.put("playlist", DuerSDKImpl.getOfflinemsg().getOfflinePlayJsonArray(context));
            jsonObject.put("appname", DuerSDKImpl.getOfflinemsg().getOfflineAppJsonArray(context));

            for (Map.Entry<String, JSONArray> entry : list.entrySet()) {
                String key = entry.getKey();
                JSONArray val = entry.getValue();
                if (key != null && val != null) {
                    jsonObject.put(key, val);
                }
                AppLogger.w(TAG, "slot:name=" + key + " value=" + (val == null ? "null" : val));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 外界喂入的音频数据
     */
    @Override
    public boolean writeAudioByte(byte[] pcmData, int length, int status) {
        // pcmData must be non-null, because its length is logged before delegation.
        AppLogger.w(TAG_PCM, "external write audio pcm, length:" + pcmData.length);
        return VoiceRecognitionManager.getInstance().writeAudioByte(pcmData, length, status);
    }

    /**
     * 外界方式可以正常使用
     */
    @Override
    public boolean isAvailable() {
        // Always reports true.
        return true;
    }


    /*** -----------------------------私有方法区---------------------------- ***/
    private StringBuffer partialDuerResultBuffer = new StringBuffer();

    /**
     * The dumi buffer collects chunk payloads between 12-byte terminators. This buffer collects
     * final_result text for asr.finish. asr.begin resets both.
     */
    private StringBuffer partialVoiceResultBuffer = new StringBuffer();

    /**
     * Null until the first asr.begin creates it.
     */
    private DuerResult duerResult;

    /**
     * 发送确认消息（dumi）
     *
     * @param sessionId dumi返回
     * @param strLogId  dumi返回
     * @param strSn     dumi返回
     */
    private void sendConfirmMsg(String sessionId, String strLogId, String strSn) {
        // Sends query type "0" with ais_switch 1, mod 2 and the three ids as extra params. The
        // send status is only logged; nothing waits on it.
        SendMessageData data = new SendMessageData();
        data.setQueryType("0");
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ais_switch", 1);
        hashMap.put("mod", 2);
        hashMap.put("session_id", sessionId);
        hashMap.put("logid", strLogId);
        hashMap.put("sn", strSn);
        data.setExtraParamMap(hashMap);
        DuerSDKImpl.getMessage().sendMessage(data, new ISendMessageFinishListener() {
            @Override
            public void messageSendStatus(MSG_SENDSTATUS status,
                                          DuerMessage message, JSONObject errorJson) {
                AppLogger.w(TAG, "sendConfirmMsg:status=" + status
                        + " errorJson="
                        + ((errorJson != null) ? errorJson.toString() : "null"));
            }
        });
    }


    /**
     * Stamps the end times now and derives three durations, each 0 when either endpoint is 0.
     * Example: speech start 1000, first final 1300, end 1800 gives speechtime 300 and
     * speechalltime 800.
     */
    private void uploadLog112(String sepeechid, VoiceResult stringResult) {
        try {
            logInfo.setSpeechEndTime(System.currentTimeMillis());
            logInfo.setSpeechId(sepeechid);
            logInfo.setMsgEndTime(System.currentTimeMillis());

            JSONObject jsonObjectimpl = new JSONObject();
            // The logid is reset to "", so an empty duer result reports an empty mesglogid.
            logInfo.setMesgLogId("");
            // recog_type defaults to "2" and is changed to "1" only for VOICE_ONLY; VOICE_INPUT
            // keeps "2".
            jsonObjectimpl.put("recog_type", "2");

            if (curVoiceParam != null) {
                if (curVoiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_DUER) {
                    jsonObjectimpl.put("recog_type", "2");
                } else if (curVoiceParam.getVoiceResultMode() == VOICERESULTMODE.VOICE_ONLY) {
                    jsonObjectimpl.put("recog_type", "1");
                }
            }
            if (!TextUtils.isEmpty(stringResult.getDuerResult())) {
                // A duer result that is not valid JSON throws here, and the whole upload is
                // skipped by the catch.
                JSONObject object1 = new JSONObject(stringResult.getDuerResult());
                if (object1.optString("logid") != null) {
                    logInfo.setMesgLogId(object1.optString("logid"));
                }
            }

            jsonObjectimpl.put("mesglogid", logInfo.getMesgLogId());
            jsonObjectimpl.put("speechid", logInfo.getSpeechId());


            if (logInfo.getSpeechEndTime() != 0 && logInfo.getSpeechStartTime() != 0) {
                jsonObjectimpl.put("speechalltime", logInfo.getSpeechEndTime() - logInfo.getSpeechStartTime());
            } else {
                jsonObjectimpl.put("speechalltime", 0);
            }

            if (logInfo.getSpeechPatialFinalTime() != 0 && logInfo.getSpeechStartTime() != 0) {
                jsonObjectimpl.put("speechtime", logInfo.getSpeechPatialFinalTime() - logInfo.getSpeechStartTime());
            } else {
                jsonObjectimpl.put("speechtime", 0);
            }

            // msgStartTime comes from the first final_result and msgEndTime from this call, so the
            // span covers the first final result up to finish.
            if (logInfo.getMsgStartTime() != 0 && logInfo.getMsgEndTime() != 0) {
                jsonObjectimpl.put("mesgtime", logInfo.getMsgEndTime() - logInfo.getMsgStartTime());
            } else {
                jsonObjectimpl.put("mesgtime", 0);
            }

            VoiceStatisticsUtil.uploadLog112(DuerSDKImpl.getInstance().getmContext(), jsonObjectimpl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
