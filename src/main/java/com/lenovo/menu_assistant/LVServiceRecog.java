/*
 * Runs one speech-recognition session at a time as a started Android service, choosing either an
 * online recognizer or an offline command engine from the start intent's action. Audio flows from
 * RecordUtil through recordListener into the VAD manager. The VAD's vadListener forwards each
 * speech chunk to whichever engine the session uses and signals end of speech. Online callbacks
 * reach this service's RecognitionListener methods directly, while offlineListener repacks offline
 * output into the same Bundle shape and calls those same handlers. Outcomes are broadcast tagged
 * with the session id, except that type 5 sends partials, results and errors to the
 * LVTTMMonitorWrapper callback. recogState (idle, listening, recognizing) decides whether a start
 * is accepted, whether a stop applies and whether error cleanup runs.
 */
package com.lenovo.menu_assistant;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.LasfException;
import com.lenovo.lasf.speech.LenovoSpeechRecognizer;
import com.lenovo.lasf.speech.VadListener;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.lasf_offline.LasfOfflineEngineWrapper;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;
import com.lenovo.menu_assistant.base.lv_util.VadManager;
import com.lenovo.menu_assistant.base.lv_util.VoiceActivationDetector;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AgentUtils;
import unnamed.AppUtil;
import unnamed.ContactUtil;
import unnamed.RomUtils;

/**
 * Serves as its own RecognitionListener, so online recognizer callbacks and offline results
 * repacked by offlineListener end up in the same handler methods.
 */
public class LVServiceRecog extends Service implements RecognitionListener {

    public Boolean enabled = false;
    public LenovoSpeechRecognizer speechRecognizer;
    /**
     * Session id taken from the start intent's KEY_ID and copied into every broadcast so receivers
     * can match events to a session; stop requests must carry the same id, and a matching stop
     * resets it to -1.
     */
    public long recogId;
    public Context context;
    public Handler handler;

    /**
     * Offline grammar templates whose characters are separated by spaces, with $ marking a slot;
     * they are passed to the engine right before the spaced-out contact names.
     */
    public static String[] callCommands = {"打 电 话 给 $", "给 $ 打 电 话"};
    /**
     * Same template form as callCommands; passed to the engine right before the spaced-out app
     * names.
     */
    public static String[] openCloseCommands = {"打 开 $", "关 闭 $"};
    /**
     * Fixed phrases for the offline grammar of types 1, 2 and 4; each is spaced out character by
     * character before being handed to the engine.
     */
    public static final String[] commandWords = new String[] {
            "播放音乐","确定","取消","关闭","退出","退出联想小天","启动对我说话模式","有什么事情",
            "我要拍照","我要自拍","第一个","第二个","第三个","第四个","第五个","第六个","第七个","第八个","第九个","第十个",
            "增大铃声音量","减小铃声音量","增大媒体音量","减小媒体音量","增大闹钟音量","减小闹钟音量","锁屏","连接网络","网络连接","开启网络",
            "屏幕变亮","屏幕变暗","最大屏幕亮度","最小屏幕亮度","最晓屏幕亮度","截屏","返回桌面","返回","切换窗口","清理缓存","关机","重启",
            "清理内存","内存加速",  "确认", "好的", "可以", "错误","错了" ,"停止","发送","重新输入","修改内容",
            "是","是的","否","不对","不行","错误","错了","修改","编辑","减查网络设置","检查网络设置",
            "小乐小乐"
    };

    /**
     * Holds, in the same order, the entries of listenSlotWords, affirmativeWords, replyWords and
     * answerWords.
     */
    public static final String[] listenPhrases = new String[] {
        "收听", "朗读", "念一下", "读一下", "读出来", "念出来", "听","好的","是","是的","没问题","肯定是","正确","可以","当然","肯定","发短信","写信息",
            "发送短信","发送信息","回短信","短信","回复","回信息","应答","接听","接电话","接通"
    };
    /**
     * Holds, in the same order, the entries of negativeWords, cancelWords and ignoreWords.
     */
    public static final String[] rejectWords = new String[] {
            "否","不对","不好","不行","错误","错了","修改","编辑","取消","停止","拒绝","拒接","挂断","忽视","忽略"
    };

    /**
     * Slot tables used by onResults: a final text that equals an entry exactly gets that list's
     * KEY_SLOT, so any extra character or punctuation prevents a match.
     */
    public static final List<String> listenSlotWords = Arrays.asList(
            "收听", "朗读", "念一下", "读一下", "读出来", "念出来", "听"
    );

    public static final List<String> affirmativeWords = Arrays.asList(
            "好的", "是", "是的", "没问题", "肯定是", "正确", "可以", "当然", "肯定"
    );

    public static final List<String> replyWords = Arrays.asList(
            "发短信", "写信息", "发送短信", "发送信息", "回短信", "短信", "回复", "回信息"
    );
    public static final List<String> answerWords = Arrays.asList(
            "应答", "接听", "接电话", "接通"
    );
    public static final List<String> negativeWords = Arrays.asList(
            "否", "不对", "不好", "不行", "错误","错了" ,"修改","编辑"
    );
    public static final List<String> cancelWords = Arrays.asList(
            "取消","停止"
    );
    public static final List<String> ignoreWords = Arrays.asList(
            "拒绝","拒接","挂断","忽视","忽略"
    );
    public RecordUtil recordUtil;

    /**
     * Set by onStartCommand from the action: 4 for PIN, 1 for TTM, 2 for CMD and 5 for LV_TTM use
     * the offline engine, while -1 for STT uses the online recognizer.
     */
    public int recogType;
    /**
     * Latest partial text of a session other than type 5; cleared to empty at each accepted start.
     */
    public String lastResult;
    /**
     * Moves from IDLE to LISTENING at start or on onReadyForSpeech, to RECOGNIZING at end of
     * speech, and back to IDLE on a result, an error or a stop.
     */
    public RecogState recogState;
    /**
     * Created by initVad at each start and cleared by releaseVad; recordListener writes captured
     * audio into it.
     */
    public VadManager vadManager = null;
    public LasfOfflineEngineWrapper offlineEngine;

    private VadManager getVadManager() {
        return vadManager;
    }

    private LenovoSpeechRecognizer getSpeechRecognizer() {
        return speechRecognizer;
    }

    private LasfOfflineEngineWrapper getOfflineEngine() {
        return offlineEngine;
    }

    private void setOfflineEngine(LasfOfflineEngineWrapper offlineEngineWrapper) {
        this.offlineEngine = offlineEngineWrapper;
    }

    private RecordUtil.OnRecordReceivedListener getRecordListener() {
        return recordListener;
    }

    private RecordUtil getRecordUtil() {
        return recordUtil;
    }

    public enum RecogState {
        STATE_IDLE,
        STATE_LISTENING,
        STATE_RECOGNIZING;
    }

    /**
     * The online path runs on the caller's thread, so its exceptions reach onStartCommand's catch
     * and are only logged. The offline path runs on its own thread and reports failures as
     * ERROR_CLIENT through onError. The online path sets recogState to listening just before
     * it starts listening.
     */
    public void startRecognition(boolean inSco) throws Exception {
        Log.i("LVServiceRecog", "startRecognition: " + recogType);
        // types 1, 2, 4 and 5 use the offline engine, everything else goes online
        if (recogType != 1 && recogType != 2 && recogType != 4 && recogType != 5) {
            // Created once and reused by later online sessions; only onDestroy destroys it and
            // clears the field.
            if (speechRecognizer == null) {
                Log.d("LVServiceRecog", "before create recognizer");
                ComponentName component = new ComponentName("com.lenovo.menu_assistant", "com.lenovo.lasf.speech.LenovoSTT");
                speechRecognizer = LenovoSpeechRecognizer.getInstance();
                speechRecognizer.init(getApplicationContext());
                speechRecognizer.setRecognitionListener(LVServiceRecog.this);
                Log.d("LVServiceRecog", "created recognizer object");
            }
                Log.d("LVServiceRecog", "startRecognition: start Recognition TTM ");

                // The extras describe the online session: scene iat, the caller's package and
                // version, the hotword setting and whether audio runs over SCO. The same intent
                // later builds the VAD Config.
                Intent intent = new Intent();
                intent.putExtra("speech_vdm", "all");
                intent.putExtra("speech_sce", "iat");
                String packagen = getPackageName();
                intent.putExtra("speech_pkg", packagen);
                PackageInfo pi = getPackageManager().getPackageInfo(packagen, 0);
                intent.putExtra("speech_pkgv", pi.versionName);
                intent.putExtra("is_moto_voice", RomUtils.hasHotwordDisabled());
                intent.putExtra("audio_troubleshooting", inSco);
                recogState = RecogState.STATE_LISTENING;
                // The listener is attached before recording starts, so captured buffers are
                // delivered to recordListener from the first one.
                recordUtil.setOnRecordReceivedListener(recordListener);
                speechRecognizer.setRecognitionListener(this);
                speechRecognizer.startListening(intent);
                recordUtil.startRecord(false, RomUtils.hasHotwordDisabled(), inSco, false, -1);
                // The VAD is opened last; its listener passes speech chunks to the recognizer and
                // reports end of speech.
                initVad(vadListener, intent);
        } else {
            // The state is set before the worker thread starts, so a start command that arrives
            // while the engine is still being set up gets ERROR_RECOGNIZER_BUSY.
            recogState = RecogState.STATE_LISTENING;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Engine type mapping: recogType 1 gives 2, 4 gives 1, and 2 or 5 keep 0, the
                    // same type onCreate uses.
                    int type = 0;
                    if (recogType == 1) {
                        type = 2;
                    } else if (recogType == 4) {
                        type = 1;
                    }
                    if (getOfflineEngine() == null) {
                        Log.d("LVServiceRecog", " lasf offline init: ");
                        setOfflineEngine(LasfOfflineEngineWrapper.getInstance());
                    }

                    // A session that is still running is released first, so the engine can be set
                    // up again with this session's type and offlineListener.
                    if (getOfflineEngine().isWorking()) {
                        getOfflineEngine().release();
                    }

                    getOfflineEngine().init(context, offlineListener, type);
                    Log.d("LVServiceRecog", "to start offline recognition");
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("speech_vdm", "all");
                        intent.putExtra("speech_sce", "cmd");
                        // Package name and version are optional here: if they cannot be read, the
                        // extras are left out and the session goes on.
                        try {
                            String pn = getPackageName();
                            intent.putExtra("speech_pkg", pn);
                            PackageInfo pi = getPackageManager().getPackageInfo(pn, 0);
                            intent.putExtra("speech_pkgv", pi.versionName);
                        } catch (Exception e) {
                        }
                        intent.putExtra("is_moto_voice", RomUtils.hasHotwordDisabled());
                        intent.putExtra("audio_troubleshooting", inSco);
                        intent.putExtra("commandID", recogType);
                        // recordListener is attached again only when RecordUtil reports that it
                        // needs it.
                        if (getRecordUtil().isNeedSetOnRecordReceivedListener()) {
                            getRecordUtil().setOnRecordReceivedListener(getRecordListener());
                        }
                        // Type 5 limits the grammar to the LVTTMConstant command set. The other
                        // offline types combine the fixed commands, the call templates with the
                        // current contact names, and the open/close templates with the installed
                        // app names.
                        if (recogType == 5) {
                            getOfflineEngine().setContactsAndApps(ContactUtil.spaceOutStrings(LVTTMConstant.TTM_COMMAND), null, null, null, null);
                        } else {
                            getOfflineEngine().setContactsAndApps(
                                    ContactUtil.spaceOutStrings(commandWords), callCommands,
                                    ContactUtil.spaceOutStrings(ContactUtil.getContactNames().toArray(new String[0])),
                                    openCloseCommands,
                                    ContactUtil.spaceOutStrings(AppUtil.getAppNames(getApplicationContext())));
                        }
                        // The engine starts first, then the recorder, then the VAD, the same order
                        // the online path uses.
                        getOfflineEngine().start();
                        getRecordUtil().startRecord(false, RomUtils.hasHotwordDisabled(), inSco, false, -1);
                        initVad(getVadListener(), intent);
                    } catch (Exception e) {
                        Log.w("LVServiceRecog", "catched:" + e.getMessage());
                        // onError also stops the recorder and sets the state back to idle, so the
                        // failed start does not block later requests.
                        onError(SpeechRecognizer.ERROR_CLIENT);
                    }
                }
            },"start recog thread")
                    .start();
        }
    }

    /**
     * Stops the recorder and the VAD only while a session is active, but always cancels the engine
     * that matches recogType, even when idle. It always returns true.
     */
    public final boolean stopRecognition() {
        Log.i("LVServiceRecog", "stopRecognition: ");

        if (recogState == RecogState.STATE_IDLE) {
            Log.d("LVServiceRecog", "RecogState not in right status: ");
        } else {
            getRecordUtil().stopRecord();
            releaseVad();
            recogState = RecogState.STATE_IDLE;
        }

        // The engine is chosen from recogType, which is the type of the last session started.
        if (recogType == 4 || recogType == 2
                || recogType == 1 || recogType == 5) {
            Log.d("LVServiceRecog", "to stop offline recognition");
            LasfOfflineEngineWrapper engine = getOfflineEngine();
            if (engine != null && engine.isWorking()) {
                engine.cancel();
            }
        } else {
            if (getSpeechRecognizer() != null) {
                Log.d("LVServiceRecog", "to stop online recognition");
                getSpeechRecognizer().cancel();
            }
        }

        return true;
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.i("LVServiceRecog", "onBeginningOfSpeech");
        try {
            // Every broadcast uses the VOICE_RECOGNIZE action with KEY_ID and KEY_EVENT, plus
            // KEY_VALUE when the event carries data.
            Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
            intent.putExtra("KEY_ID", recogId);
            intent.putExtra("KEY_EVENT", "ONBEGINNINGOFSPEECH");
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.w("LVServiceRecog", "catched:" + e.getMessage());
        }
    }

    /**
     * Used only as a started service; binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up the offline engine with type 0 and the shared RecordUtil ahead of time;
     * startRecognition sets the engine up again with the type each offline session needs.
     */
    @Override
    public void onCreate() {
        Log.i("LVServiceRecog", "onCreate");
        super.onCreate();
        try {
            recogState = RecogState.STATE_IDLE;
            context = this;
            handler = new Handler(getMainLooper());
            offlineEngine = LasfOfflineEngineWrapper.getInstance();
            offlineEngine.init(context,  offlineListener, 0);
            Log.d("LVServiceRecog", "created recognizer object");

            // recordListener is attached once here; startRecognition attaches it again for each
            // session.
            if (recordUtil == null) {
                recordUtil = RecordUtil.getInstance(this);
                recordUtil.setOnRecordReceivedListener(recordListener);
            }
        } catch (Exception e) {
            Log.w("LVServiceRecog", "catched:" + e.getMessage());
        }
    }

    /**
     * Tears down the recognizer, the recorder, the VAD and the offline engine, clearing each
     * field. A single try covers all four, so one failure skips the remaining steps, but
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        Log.i("LVServiceRecog", "onDestroy");
        try {
            if (getSpeechRecognizer() != null) {
                getSpeechRecognizer().destroy();
                speechRecognizer = null;
            }
            if (getRecordUtil() != null) {
                getRecordUtil().cancel();
                recordUtil = null;
            }
            releaseVad();

            if (getOfflineEngine() != null) {
                getOfflineEngine().release();
                offlineEngine = null;
            }
        } catch (Exception e) {
            Log.w("LVServiceRecog", "catched:" + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Reached from the VAD's end-of-speech callback. It moves to RECOGNIZING and stops capture
     * while the engine produces its result.
     */
    @Override
    public void onEndOfSpeech() {
        Log.i("LVServiceRecog", "onEndOfSpeech");
        try {
            recogState = RecogState.STATE_RECOGNIZING;
            Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
            intent.putExtra("KEY_ID", recogId);
            intent.putExtra("KEY_EVENT", "ONENDOFSPEECH");
            sendBroadcast(intent);
            if (recordUtil != null) {
                recordUtil.stopRecord();
            }
        } catch (Exception e) {
            Log.w("LVServiceRecog", "catched:" + e.getMessage());
        }
    }

    /**
     * Shared error handler for the recorder, the VAD, the offline engine and the start thread.
     * Cleanup runs only when the state is not idle, so a later error after the session has ended
     * does not stop the recorder again, but the error is still reported.
     */
    @Override
    public void onError(int i) {
        Log.i("LVServiceRecog", "onError: " + i);
        try {
            if (recogState == RecogState.STATE_IDLE) {
                Log.d("LVServiceRecog", "RecogState not in right status: ");
            } else {
                if (recordUtil != null) {
                    recordUtil.stopRecord();
                }
                recogState = RecogState.STATE_IDLE;
            }

            // Type 5 sessions cancel a running offline engine and report to the monitor callback
            // instead of broadcasting; if there is no monitor instance, the error is only logged.
            if (recogType == 5) {
                LasfOfflineEngineWrapper engine = getOfflineEngine();
                if (engine != null && engine.isWorking()) {
                    engine.cancel();
                }
                LVTTMMonitorWrapper ttm = LVTTMMonitorWrapper.getInstance();
                if (ttm != null) {
                    ttm.getServiceCallBack().onError(i);
                } else {
                    Log.d("LVServiceRecog", "ttm instance is null: ");
                }
            } else {
                Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
                intent.putExtra("KEY_ID", recogId);
                intent.putExtra("KEY_EVENT", "ONERROR");
                intent.putExtra("KEY_VALUE", i);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e("LVServiceRecog", "onError catch:" + e.getMessage());
        }
    }

    @Override
    public void onEvent(int i, Bundle bundle) {}

    @Override
    public void onPartialResults(Bundle bundle) {
        Log.d("LVServiceRecog", "onPartialResults");
        // Reads the first entry of results_recognition; a missing list or empty text is dropped.
        // Offline partials also arrive here, wrapped by offlineListener.
        ArrayList<String> list = bundle.getStringArrayList("results_recognition");
        String partialText = list != null ? list.get(0) : null;
        if (!StringUtil.isEmpty(partialText)) {
            if (recogType == 5) {
                LVTTMMonitorWrapper ttm = LVTTMMonitorWrapper.getInstance();
                if (ttm != null) {
                    ttm.getServiceCallBack().onPartialResult(partialText);
                } else {
                    Log.d("LVServiceRecog", "ttm instance is null: ");
                }
            } else {
                // Only sessions other than type 5 update lastResult.
                lastResult = partialText;
                Log.d("LVServiceRecog", "onPartialResults: " + lastResult);
                try {
                    Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
                    intent.putExtra("KEY_ID", recogId);
                    intent.putExtra("KEY_EVENT", "ONPARTIALRESULTS");
                    intent.putExtra("KEY_VALUE", partialText);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    Log.w("LVServiceRecog", "catched:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        Log.i("LVServiceRecog", "onReadyForSpeech");
        try {
            // For online sessions, this callback confirms the listening state.
            recogState = RecogState.STATE_LISTENING;
            // Listeners are told first; then the online recognizer is told that speech has begun.
            Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
            intent.putExtra("KEY_ID", recogId);
            intent.putExtra("KEY_EVENT", "ONREADYFORSPEECH");
            sendBroadcast(intent);
            if (speechRecognizer != null) {
                speechRecognizer.onBeginningOfSpeech();
            }
        } catch (Exception e) {
            Log.w("LVServiceRecog", "catched:" + e.getMessage());
        }
    }

    @Override
    public void onResults(Bundle bundle) {
        Log.i("LVServiceRecog", "onResults");
        try {
            // A final result ends the session: the state becomes idle and the VAD is released
            // before the text is read.
            recogState = RecogState.STATE_IDLE;
            releaseVad();
            // A missing or empty result list throws here; the exception is caught below and only
            // logged, and the session stays idle.
            ArrayList<String> results = bundle.getStringArrayList("results_recognition");
            String resultText = results.get(0);
            int resultLength = resultText.length();
            // A trailing full-width comma becomes a full-width full stop. For example, a
            // four-character text ending in '，' keeps its first three characters and gains '。'.
            // Empty text is left as it is.
            if (resultLength >= 1 && resultText.charAt(resultLength - 1) == '，') {
                resultText = resultText.substring(0, resultLength - 1) + "。";
            }
            Log.d("LVServiceRecog", "onResults: " + resultText);
            if (recogType == 5) {
                LVTTMMonitorWrapper ttm = LVTTMMonitorWrapper.getInstance();
                if (ttm != null) {
                    ttm.getServiceCallBack().onResults(resultText);
                } else {
                    Log.d("LVServiceRecog", "ttm instance is null: ");
                }
            } else {
                Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
                intent.putExtra("KEY_ID", recogId);
                intent.putExtra("KEY_EVENT", "ONRESULTS");
                intent.putExtra("KEY_VALUE", resultText);
                // The slot lists are tried in this order, and the first exact match sets KEY_SLOT;
                // for example, the result 好的 matches affirmativeWords and gets the slot
                // affirmative. Text that matches no list is broadcast without KEY_SLOT.
                if (listenSlotWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "listen");
                } else if (affirmativeWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "affirmative");
                } else if (replyWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "reply");
                } else if (answerWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "answer");
                } else if (negativeWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "negative");
                } else if (cancelWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "cancel");
                } else if (ignoreWords.contains(resultText)) {
                    intent.putExtra("KEY_SLOT", "ignore");

                }
                sendBroadcast(intent);
            }

        } catch (Exception e) {
            Log.w("LVServiceRecog", "catched:" + e.getMessage());
        }
    }

    @Override
    public void onRmsChanged(float v) {
        try {
            // Broadcasts every level update for every recognition type, with the float level as
            // KEY_VALUE.
            Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
            intent.putExtra("KEY_ID", recogId);
            intent.putExtra("KEY_EVENT", "ONRMSCHANGED");
            intent.putExtra("KEY_VALUE", v);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("LVServiceRecog", "onRmsChanged error: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LVServiceRecog", "onStartCommand: " + intent);
        // Each start intent falls into one of three cases: a stop request, a new session while
        // idle, or a busy reply.
        if (intent != null) {
            try {
                String action = intent.getAction();
                Log.d("LVServiceRecog", "onStartCommand: action : " + action);
                long recogID = intent.getLongExtra("KEY_ID", -1L);
                boolean inSco = intent.getBooleanExtra("KEY_IN_SCO", false);
                if ("com.lenovo.levoice.action.VOICE_STOP".equalsIgnoreCase(action)) {
                    Log.d("LVServiceRecog", "onStartCommand: mRecogID = " + this.recogId + ", recogID = "
                            + recogID + ", mRecogState = " + recogState);
                    // A stop applies only to the current session id while a session is active. For
                    // example, with id 7 listening, a stop with id 7 stops the session, and a stop
                    // with id 6 does nothing.
                    if (this.recogId == recogID && recogState != RecogState.STATE_IDLE) {
                        stopRecognition();
                        this.recogId = -1L;
                        recogState = RecogState.STATE_IDLE;
                    }
                } else if (this.recogState == RecogState.STATE_IDLE) {
                    // A known action picks recogType; the new session id is then recorded and
                    // lastResult cleared before starting.
                    if ("com.lenovo.levoice.action.VOICE_PIN".equalsIgnoreCase(action)) {
                        recogType = 4;
                    } else if ("com.lenovo.levoice.action.VOICE_TTM".equalsIgnoreCase(action)) {
                        recogType = 1;
                    } else if ("com.lenovo.levoice.action.VOICE_CMD".equalsIgnoreCase(action)) {
                        recogType = 2;
                    } else if ("com.lenovo.levoice.action.VOICE_STT".equalsIgnoreCase(action)) {
                        recogType = -1;
                    } else if ("com.lenovo.levoice.action.VOICE_LV_TTM".equalsIgnoreCase(action)) {
                        recogType = 5;
                    } else {
                        // For an unknown action nothing is started and the state stays unchanged.
                        return super.onStartCommand(intent, 2,
                                startId);
                    }

                    recogId = recogID;
                    lastResult = "";
                    startRecognition(inSco);
                } else {
                    // Any request other than a stop, made while a session runs, gets
                    // ERROR_RECOGNIZER_BUSY tagged with the requester's id, not the id of the
                    // running session.
                    Intent sendIntentError = AgentUtils.createActionIntent("com.lenovo.levoice.event.VOICE_RECOGNIZE", -200);
                    sendIntentError.putExtra("KEY_ID", recogID);
                    sendIntentError.putExtra("KEY_EVENT", "ONERROR");
                    sendIntentError.putExtra("KEY_VALUE", SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
                    sendBroadcast(sendIntentError);
                }
            } catch (Exception e) {
                Log.w("LVServiceRecog", "catched:" + e.getMessage());
            }
        }

        // The return value comes from the base Service implementation.
        return super.onStartCommand(intent, 2,
                startId);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {}
    /**
     * Cancels and then closes the VAD and clears the field; with no VAD it does nothing, so
     * calling it again is harmless.
     */
    public final void releaseVad() {
        if (vadManager != null) {
            vadManager.cancel();
            vadManager.close();
            vadManager = null;
        }
    }
    /**
     * Takes the shared VoiceActivationDetector instance and builds its Config from the session
     * intent. Errors are logged and not rethrown.
     */
    public final void initVad(VadListener vadListen, Intent intent) {
        try {
            Log.d("LVServiceRecog", "initVad: ");
            vadManager = VoiceActivationDetector.getInstance();
            vadManager.setVadListener(vadListen);
            vadManager.setIsSpeex(false);
            Config config = new Config(intent);
            vadManager.open(false, config);
        } catch (Exception e) {
            Log.e("LVServiceRecog", "initVad error: " + e.getMessage());
        }
    }
    private VadListener getVadListener() {
        return vadListener;
    }

    /**
     * Receives the VAD's output: speech chunks go to the engine in use, and end of speech closes
     * capture on both engines.
     */
    public VadListener vadListener = new VadListener() {

        @Override
        public void onAudioBufferReceived(byte[] buffer, int offset, int len) throws LasfException {
        }

        @Override
        public void onBeginPieceOfData() throws LasfException {
            Log.d("LVServiceRecog", "vad onBeginPieceOfData ");
        }

        @Override
        public void onBeginningOfSpeech() throws LasfException {
            Log.i("LVServiceRecog", "vad onBeginningOfSpeech: ");
        }

        // Order: tell the online recognizer, run this service's end-of-speech handling (state
        // RECOGNIZING, broadcast, recorder stopped), then ask the offline engine to finish. Each
        // engine is called whenever its field is non-null, regardless of recogType.
        @Override
        public void onEndOfSpeech() throws LasfException {
            Log.i("LVServiceRecog", " vad onEndOfSpeech ");
            try {
                if (getSpeechRecognizer() != null) {
                    getSpeechRecognizer().onEndOfSpeech();
                }

                LVServiceRecog.this.onEndOfSpeech();
                if (getOfflineEngine() != null) {
                    Log.d("LVServiceRecog", "speakFinish()");
                    getOfflineEngine().stop4ASR();
                }
            } catch (Exception e) {
                Log.e("LVServiceRecog", "onEndOfSpeech error: " + e.getMessage());
            }
        }

        @Override
        public void onEndPieceOfData() throws LasfException {
            Log.d("LVServiceRecog", "vad onEndPieceOfData ");
            if (getSpeechRecognizer() != null) {
                getSpeechRecognizer().onEndPieceOfData();
            }
        }

        @Override
        public void onSpeexBufferReceived(byte[] speexByte, int offset, int len) throws LasfException {
            // Null or empty chunks are dropped. Only type -1 sends audio to the online recognizer,
            // and only while a session is active; every other type sends it to the offline engine.
            if (speexByte != null && len != 0) {
                if (recogType == -1) {
                    Log.d("LVServiceRecog", "sendVoiceData: mRecogState " + recogState);
                    if (recogState != RecogState.STATE_IDLE) {
                        getSpeechRecognizer().onSpeexBufferReceived(speexByte, 0, len);
                    }
                } else if (getOfflineEngine() != null) {
                    getOfflineEngine().sendData(speexByte, len);
                }
            }
        }

        @Override
        public void onVadError(int error) throws LasfException {
            Log.i("LVServiceRecog", "vad onVadError " + error);
            // The service handles the error first, and only then is the online recognizer told.
            LVServiceRecog.this.onError(error);
            if (getSpeechRecognizer() != null) {
                getSpeechRecognizer().onVadError(error);
            }
        }

    };
    /**
     * Links the recorder to the VAD: captured buffers are written to the current VadManager, and
     * recorder errors go to onError.
     */
    public RecordUtil.OnRecordReceivedListener recordListener = new RecordUtil.OnRecordReceivedListener() {
        @Override
        public void onError(int i) {
            Log.i("LVServiceRecog", "onRecordError i : " + i);
            LVServiceRecog.this.onError(i);
        }

        @Override
        public void onReadyForSpeech() {
            Log.i("LVServiceRecog", "onReadyForSpeech: vad listener ");
        }

        @Override
        public void checkRmsChanged(float avgPow) {
        }

        @Override
        public void sendVoiceData(byte[] buffer, int pos, int len) {
            // Zero-length buffers are skipped; pos and len are passed on unchanged.
            if (buffer.length > 0) {
                getVadManager().write(buffer, pos, len);
            }
        }
    };
    /**
     * Adapts offline engine callbacks to the RecognitionListener handlers by wrapping each text in
     * a one-item results_recognition list.
     */
    public LasfOfflineEngineWrapper.LasfOfflineRecognitionListener offlineListener = new LasfOfflineEngineWrapper.LasfOfflineRecognitionListener() {
        @Override
        public void onError(int i, String content, int mode) {
            Log.i("LVServiceRecog", "onError: " + i);
            LVServiceRecog.this.onError(i);
        }

        @Override
        public void onPartialResult(String result, String content, int mode) {
            Log.i("LVServiceRecog", "onPartialResult: " + result);
            ArrayList<String> resultList = new ArrayList<String>();
            resultList.add(result);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("results_recognition", resultList);
            onPartialResults(bundle);
        }

        @Override
        public void onResult(String result, String content, int mode) {
            Log.i("LVServiceRecog", "onResult: " + result);
            // The string ERROR marks a failed match. It is reported as ERROR_NO_MATCH from a new
            // thread rather than from the engine's callback thread.
            if ("ERROR".equals(result)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LVServiceRecog.this.onError(SpeechRecognizer.ERROR_NO_MATCH);
                    }
                }).start();
            } else {
                //return result
                ArrayList<String> resultList = new ArrayList<String>();
                resultList.add(result);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("results_recognition", resultList);
                // A final text goes through the partial handler first and then the result handler,
                // so receivers see ONPARTIALRESULTS (or onPartialResult for type 5) before the
                // final result.
                onPartialResults(bundle);
                onResults(bundle);
            }
        }
    };
}
