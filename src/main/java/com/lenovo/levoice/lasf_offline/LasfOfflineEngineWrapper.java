/*
 * Wraps the native offline recognizer Lvosr as a process-wide singleton with a small status
 * machine. Callers set the command, contact and app lists, call init, then start, feed PCM through
 * sendData, end with stop4ASR or cancel, and finally release. The synchronized methods share their
 * state with the native callback. That callback drops repeated messages, sorts each message by the
 * suffix of its type, and posts listener calls to the main thread. isFinishedOnce records whether
 * the current session has reached an end, and isWorking reports it.
 */
package com.lenovo.levoice.lasf_offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.Lvosr;

import java.io.FileOutputStream;

import unnamed.AppContext;
import unnamed.StoragePathHelper;

public class LasfOfflineEngineWrapper {
    private final String TAG = "OfflineAsr";
    private static LasfOfflineEngineWrapper instance;
    /**
     * Transitions: init moves IDLE to INIT, start sets WORKING, stop4ASR and stopForce set STOP,
     * cancel sets CANCEL, and release returns to IDLE.
     */
    private final int ASR_STATUS_IDLE = 0;
    private final int ASR_STATUS_INIT = 1;
    private final int ASR_STATUS_WORKING = 2;
    private final int ASR_STATUS_CANCEL = 3;
    private final int ASR_STATUS_STOP = 4;
    private int currentStatus = 0;
    private static final int ASR_NOSPEECH = 0;
    private static final int ASR_RESULT = 1;
    private LasfOfflineRecognitionListener mLasfOfflineRecognitionListener;

    private String[] cmds;
    private String[] contact_ops;
    private String[] contacts;
    private String[] app_ops;
    private String[] apps;
    /**
     * True while no session is running. start clears it; a final or nomatch message, no_match
     * text, a message during cancel, cancel itself and release all set it.
     */
    private boolean isFinishedOnce = true;

    public int prev_status = 0;
    /**
     * ASR_TYPE_PIN selects the pin start in start(); any other value runs normal recognition.
     */
    public int asr_type = 0;
    public final static int ASR_TYPE_NORMAL = 0;
    public final static int ASR_TYPE_PIN = 1;
    public final static int ASR_TYPE_YESNO = 2;

    private boolean isReleaseVad = false;
    private VREngineStartRecord mVREngineStartRecord;

    public final  static String BASE_WORK_PATH = StoragePathHelper.getStorageDir(AppContext.getContext()).getAbsolutePath() +"/lasf/pcms";

    private FileOutputStream fospcmSave = null;
    private long waitStartTime,waitEndTime;

    public interface LasfOfflineRecognitionListener {

        void onPartialResult(String text, String cmd, int cmdType);

        void onResult(String results, String cmd,int cmdType);

        void onError(int type, String cmd, int cmdType);

    }

    public interface VREngineStartRecord {
        public void onReady4StartRecord();
    }

    private LasfOfflineEngineWrapper() {

    }

    /**
     * Fixed entries, in space-separated form, appended after the installed-app names by
     * setContactsAndApps.
     */
    private String [] mSysApps = new String[]{"N F C","手 机 定 位","定 位 服 务",
            "自 动 亮 度","屏 幕 旋 转","飞 行 模 式",
            "振 动 模 式","勿 扰 模 式","省 电 模 式",
            "所 有 应 用","无 线","移 动 网 络",
            "蓝 牙","wifi","歪 伐",
            "数 据 连 接","手 电 筒","手 电",
            "乐 语 音","语 音 小 助 手","语 音 助 手",
            "网 络","wifi 热 点"};

    /**
     * Creates the single instance lazily. The lock is taken only while the instance is still null.
     */
    public static LasfOfflineEngineWrapper getInstance() {
        if (LasfOfflineEngineWrapper.instance == null) {
            synchronized (LasfOfflineEngineWrapper.class) {
                if (LasfOfflineEngineWrapper.instance == null) {
                    LasfOfflineEngineWrapper.instance = new LasfOfflineEngineWrapper();
                }
            }
        }
        return LasfOfflineEngineWrapper.instance;
    }

    public void init(Context context, LasfOfflineRecognitionListener listener, int type) {
        Log.i(TAG, "init: begin " + currentStatus);
        asr_type = type;
        mLasfOfflineRecognitionListener = listener;
        // Native init happens only from IDLE. Calling init again in any other status only replaces
        // the type and the listener.
        if (currentStatus == ASR_STATUS_IDLE) {
            currentStatus = ASR_STATUS_INIT;
            Lvosr.init();

        }
        Log.i(TAG, "init: end lvosr ");
    }

    public void setContactsAndApps(String[] cmds, String[] contact_ops,
                                   String[] contacts, String[] app_ops,
                                   String[] apps) {
        this.cmds = cmds;
        this.contact_ops = contact_ops;
        this.contacts = contacts;
        this.app_ops = app_ops;
        // For example, 10 app names become 33 entries with the 23 system entries after them. A
        // null apps argument stores the mSysApps array itself.
        if (apps != null){
            this.apps = concat(apps,mSysApps);
        }else{
            this.apps = mSysApps;
        }

    }
    /**
     * Concatenates two string arrays into a new array.
     */
    public static String[] concat(String[] a, String[] b) {
        // For lengths 2 and 3 the result has length 5: a fills indexes 0 to 1 and b fills 2 to 4.
        // A null argument throws NullPointerException.
        String[] answer = new String[a.length + b.length];
        System.arraycopy(a, 0, answer, 0, a.length);
        System.arraycopy(b, 0, answer, a.length, b.length);
        return answer;
    }

    public void init(Context context, Handler handler, String[] cmds, String[] contact_ops, String[] contacts, String[] app_ops, String[] apps, int type) {
        setContactsAndApps(cmds, contact_ops, contacts, app_ops, apps);
        // This passes a null listener, so the callback returns -1 until
        // setLasfOfflineRecognitionListener is called.
        init(context, null, type);
    }

    public synchronized void start() {
        Log.i(TAG, "start, current status:" + currentStatus + " asr type:" + asr_type);

        isReleaseVad = false;
        // Makes the callback forget the previous session's last message. Without it, a first
        // message equal to that last message would be dropped as a repeat.
        resetLastResult = true;
        if (mVREngineStartRecord != null) {
            // The record listener is told before the native engine starts.
            mVREngineStartRecord.onReady4StartRecord();
        }
        int n;
        if (asr_type == ASR_TYPE_PIN) {
            Log.d(TAG, "Start: pin码识别 ");
            // Pin recognition passes only the command list.
            n = Lvosr.aiengine_startpin(cmds, callback);
        } else {
            Log.d(TAG, "Start: 普通识别 ");
            n = Lvosr.aiengine_start(cmds, contact_ops, contacts, app_ops, apps, callback);
        }

        // The status becomes WORKING whatever value n has; n is only logged.
        currentStatus = ASR_STATUS_WORKING;
        Log.d(TAG, "engine start: " + n);

        isFinishedOnce = false;
        // Feeding is allowed only after the engine has been started.
        isCanSendVoiceData2Engine = true;

    }

    public synchronized void sendData(byte[] data, int len) {
        // Optional copy of the PCM to a file. A write failure is only logged, and the data is
        // still fed to the engine.
        if(fospcmSave!= null){
            try{
                fospcmSave.write(data,0,len);
                fospcmSave.flush();
            }catch (Exception e){
                Log.e(TAG, "sendData have a exception: " + e.getMessage());
            }
        }

        // Data that arrives before start or after a stop is dropped.
        if (isCanSendVoiceData2Engine) {
            Lvosr.aiengine_feed(data, len);
        }

    }

    public synchronized void stop4ASR() {
        Log.i(TAG, "stop4ASR: " + currentStatus);
        // Acts only in INIT or WORKING, so a repeated stop does nothing. stopForce below skips
        // this check.
        if (currentStatus == ASR_STATUS_INIT || currentStatus == ASR_STATUS_WORKING) {
            isCanSendVoiceData2Engine = false;
            Lvosr.aiengine_stop();
            currentStatus = ASR_STATUS_STOP;
        }
        Log.d(TAG, "stop4ASR finish: ");

    }

    public void stopForce() {
        synchronized (this) {
            Log.d(TAG, "stopForce: " + currentStatus);
            isCanSendVoiceData2Engine = false;
            Lvosr.aiengine_stop();
            currentStatus = ASR_STATUS_STOP;
        }
        Log.d(TAG, "stopForce finish: ");

    }

    public synchronized void cancel() {
        Log.i(TAG, "cancel: " + currentStatus);
        // Acts only in INIT or WORKING. The status is set to CANCEL before the native cancel, so
        // messages that arrive afterwards are swallowed by the callback.
        if (currentStatus == ASR_STATUS_INIT || currentStatus == ASR_STATUS_WORKING) {
            isFinishedOnce = true;
            currentStatus = ASR_STATUS_CANCEL;
            int n = Lvosr.aiengine_cancel();
            Log.d(TAG, "cancel: n = " + n);
        }
        Log.d(TAG, "cancel finish: ");
    }

    public synchronized void release() {
        Log.i(TAG, "release: " + currentStatus);
        // Skipped in CANCEL and IDLE. After a cancel the status stays CANCEL, so a later init does
        // not call Lvosr.init again.
        if (currentStatus != ASR_STATUS_CANCEL && currentStatus != ASR_STATUS_IDLE) {
            isFinishedOnce = true;
            try {
                // A native failure is logged, and the lists and status are still reset.
                Lvosr.aiengine_Release();
            } catch (Exception e) {
                Log.e(TAG, "lvsor release error: " + e.getMessage());
            }
            cmds = null;
            contact_ops = null;
            contacts = null;
            app_ops = null;
            apps = null;
            currentStatus = ASR_STATUS_IDLE;
        }
        Log.d(TAG, "release finish: ");
    }

    public boolean isWorking() {
        Log.d(TAG, "isWorking: " + !isFinishedOnce);
        return !isFinishedOnce;
    }

    private boolean isCanSendVoiceData2Engine = false;

    /**
     * Written by start and read in the callback, which does not take the lock.
     */
    private volatile boolean resetLastResult = false;

    public void setLasfOfflineRecognitionListener(LasfOfflineRecognitionListener listener) {
        mLasfOfflineRecognitionListener = listener;
    }

    public void setVREngineStartRecord(VREngineStartRecord listener) {
        mVREngineStartRecord = listener;
    }

    private final Lvosr.aiengine_callback callback = new Lvosr.aiengine_callback() {
        // Type and text of the last message handled, used to drop repeats.
        public String result = "";

        public String resultType = "";

        @Override
        public int run(final byte[] type, final int msgtype, byte[] data, final int len) {
            try {
                // Returns -1 for non-plain messages or when there is no listener. Otherwise it
                // returns 0, including for repeats and after a caught exception.
                if (msgtype != Lvosr.AIENGINE_MESSAGE_TYPE_PLAIN) {
                    Log.w(TAG, "Unsupported type: %s", msgtype);
                    return -1;
                }
                if (mLasfOfflineRecognitionListener == null) {
                    Log.w(TAG, "no listener, abort.");
                    return -1;
                }
                final String typeString = new String(type).trim();
                String resultString = new String(data, 0, len).trim();
                if (resetLastResult) {
                    resetLastResult = false;
                    result = "";
                    resultType = "";
                }
                // For example, two "partial" messages both carrying "hello" in a row: the second
                // returns 0 and posts nothing.
                if (typeString.equals(resultType) && resultString.equals(result)) {
                    return 0;
                } else {
                    result = resultString;
                    resultType = typeString;
                }
                Log.v(TAG, "callback: %s, %s, %s, %s", typeString, msgtype, result, len);
                // During cancel, any new message marks the session finished and nothing is posted.
                if (currentStatus == ASR_STATUS_CANCEL) {

                    isFinishedOnce = true;
                    return 0;
                }
                // A literal no_match text becomes ERROR_NO_MATCH. Unlike the other branches, it
                // passes the raw untrimmed type.
                if (result.equals("no_match")) {
                    isFinishedOnce = true;

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLasfOfflineRecognitionListener != null) {
                                mLasfOfflineRecognitionListener.onError(SpeechRecognizer.ERROR_NO_MATCH, new String(type), msgtype);
                            }
                        }
                    });
                } else {
                    //替换空格
                    final String text = result.replaceAll("\\s*", "");
                    // Text has all whitespace removed, so "a b c" becomes "abc". A type ending in
                    // final ends the session with onResult, or with ERROR_NO_MATCH when nothing is
                    // left after stripping.
                    if (resultType.endsWith("final")) {
                        isFinishedOnce = true;
                        // These runnables use the type captured for this message, not the
                        // resultType field when they run on the main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLasfOfflineRecognitionListener != null) {
                                    if (TextUtils.isEmpty(text)) {
                                        mLasfOfflineRecognitionListener.onError(SpeechRecognizer.ERROR_NO_MATCH, typeString, msgtype);
                                    } else {
                                        mLasfOfflineRecognitionListener.onResult(text, typeString, msgtype);
                                    }
                                }
                            }
                        });

                    } else if (resultType.endsWith("nomatch")) {
                        // A type ending in nomatch ends the session with ERROR_NO_MATCH.
                        isFinishedOnce = true;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLasfOfflineRecognitionListener != null) {
                                    mLasfOfflineRecognitionListener.onError(SpeechRecognizer.ERROR_NO_MATCH, typeString, msgtype);
                                }
                            }
                        });
                    } else if (resultType.endsWith("partial")) {
                        // A partial message leaves the session running. Types with any other
                        // suffix post nothing.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLasfOfflineRecognitionListener != null) {
                                    mLasfOfflineRecognitionListener.onPartialResult(text, typeString, msgtype);
                                }
                            }
                        });
                    }
                }
                waitEndTime = System.currentTimeMillis();
                Log.d(TAG, "wait time for result: " + (waitEndTime - waitStartTime));
            } catch (Exception e) {
                // Exceptions are only logged, and the callback still returns 0.
                Log.w(TAG, "handle offline result error:" + e.getMessage());
            }

            return 0;
        }
    };

}
