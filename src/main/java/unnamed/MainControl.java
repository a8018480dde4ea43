/*
 * Runs the voice assistant's listen, understand and speak cycle from one shared instance. init
 * stores the application context, preloads the sound manager and bluetooth receiver on a separate
 * thread, and may schedule an update check. prepare and startAsr start audio routing and speech
 * recognition on the work thread, and handleAsrResult turns the recognized text into a skill
 * through the rule formatter. speak and speakLocal decide whether to stay silent, play a bundled
 * clip, or use the TTS engine, and speak rebuilds the engine when it is missing or fails. The
 * recordingMode and recognizing flags, the tts, mediaPlayer and ruleFormater fields, and the
 * listener set are shared across the caller, work, bt and main threads, and init must run before
 * the other methods because it is the only place the context is set.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.lenovo.lasf.db.tts.LeTextToSpeech;
import com.lenovo.lasf.speech.LenovoSTT;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.SPUtil;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.asr.ASRUtils;
import com.lenovo.levoice.trigger.InAppTrigger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.menu_assistant.base.lv_rules.DumiAdapter;
import com.lenovo.menu_assistant.base.lv_rules.NLPAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.bean.AppUpdateBean;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MainControl{
    /**
     * Log tag used by the outer class and by every anonymous runnable and listener inside it.
     */
    public static String tag = "MainControl";
    /**
     * Filled by the first getInstance call and returned unchanged after that.
     */
    public static MainControl instance = null;
    /**
     * Application context set once in init. Until then it is null, so calls made before init fail
     * inside their own catch blocks.
     */
    public Context context;
    /**
     * Also marks that init has run, because init does its work only while this field is null.
     */
    public Application application;
    /**
     * Speech engine. startAsr creates it lazily and reInitTtsAndSpeak replaces it. When it is
     * null, speak goes straight to a rebuild.
     */
    public LeTextToSpeech tts;
    /**
     * Recognizer, created on the work thread by the first startAsr call. stopListening and
     * cancelAsr do nothing while it is null.
     */
    public ASRUtils asrUtils;
    /**
     * Assigned on the bt thread in init. Work-thread code that reads it earlier throws, and that
     * exception is logged.
     */
    public SoundManager soundManager;
    /**
     * Single background thread. ASR setup, stop and cancel, release and engine rebuilds run on it
     * one at a time in queue order.
     */
    public Handler workHandler;
    /**
     * Separate thread for the sound manager preload and the bluetooth receiver registration, so
     * that work never waits behind the work queue.
     */
    public Handler btHandler;
    /**
     * Main looper. It delivers the delayed onDone calls used whenever speaking is skipped.
     */
    public Handler mainHandler;
    /**
     * Message code that release removes from the work queue and that releaseTask checks before
     * unloading.
     */
    public int releaseWhat = 255;
    /**
     * Callbacks registered by the online path of speak. That path's progress listener forwards
     * done and error events only to callbacks in this set. In this class the set is only added to
     * in speak and only emptied by stopTts, and adding a callback that is already present stores
     * it once.
     */
    public HashSet<SpeakCallback> speakListeners = new HashSet<>();
    /**
     * Player for the most recent bundled clip. Each playLocal call replaces it.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * stopTts sets this to true and a clip start sets it back to false. While it is true, the clip
     * listeners do not call the callback.
     */
    public boolean ttsStopped = false;
    public boolean bluetoothReceiverRegistered = false;
    /**
     * True when prepare saw the VOICE_COMMAND action. It decides whether audio routing is started
     * and whether reInitTtsAndSpeak waits for SCO.
     */
    public boolean recordingMode;
    /**
     * Volatile because it is written on the work thread and may be read elsewhere. prepare sets it
     * after starting routing, so the next startAsr does not start routing a second time.
     */
    public volatile boolean recognizing;
    /**
     * On restricted devices, speak drops its text while this module is active and reports that it
     * cannot speak.
     */
    public BaseSkill currentModule = null;
    public Intent intent = null;
    /**
     * One-shot flag. The next speak call clears it, and if that text is one of three short
     * acknowledgements, nothing is played.
     */
    public boolean okPending = false;
    /**
     * handleAsrResult reads this flag before and after parsing, and clears it when it finds it
     * set.
     */
    public AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Posted to the work thread by release with a one-second delay. It unloads the third-party
     * adapters from the rule formatter.
     */
    public Runnable releaseTask = new Runnable() {
        public void run() {

            try {
                // Another queued message with the release code counts as a cancel, so in that case
                // the adapters stay loaded.
                if (MainControl.this.workHandler.hasMessages(MainControl.this.releaseWhat)) {
                    Log.i(MainControl.tag, "cancelled release, do nothing");
                } else {
                    Log.d(MainControl.tag, "release data");
                    if (MainControl.this.ruleFormater != null) {
                        MainControl.this.ruleFormater.unInitThirdPartyAdapter();

                    }
                }
            } catch (Exception e) {
                Log.w(MainControl.tag, "catched:" + e.getMessage());
            }

        }
    };
    /**
     * Created lazily by initRule from whichever path needs it first: handleAsrResult, prepare,
     * startAsr or getWeatherInfo.
     */
    public RuleFormater ruleFormater = null;

    /**
     * Creates the two background loopers and the main-thread handler. If creating a thread throws,
     * the handlers stay null, and later posts to them fail inside their callers' catch blocks.
     */
    public MainControl() {
        Log.i(tag, "constructure start");

        try {
            // Each HandlerThread must be started before getLooper returns a usable looper.
            HandlerThread workThread = new HandlerThread("MainControl working");
            workThread.start();
            this.workHandler = new Handler(workThread.getLooper());
            HandlerThread btThread = new HandlerThread("MainControl bt_cdt");
            btThread.start();
            this.btHandler = new Handler(btThread.getLooper());
            this.mainHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

        Log.i(tag, "constructure end");
    }

    /**
     * Synchronized on the class, so threads racing on the first call still get one instance.
     * Creating it does not call init, so callers must call init themselves.
     */
    public static synchronized MainControl getInstance() {
        if (instance == null) {
            instance = new MainControl();
        }

        return instance;
    }

    /**
     * Shows the previous skill result in the chat, then parses the text with the current NLU mode,
     * the chat's network type and the action, and returns the skill to run. An exception outside
     * the parse call, for example from appendAnswer or initRule, leaves ret null, and the method
     * then returns null.
     */
    public BaseSkill handleAsrResult(final ChatController chat, SkillResult result, final String text, final String action) {
        Object ret = null;

        try {
            Log.d(tag, "handle result: " + text);
            // Reading the flag also clears it, so a single stop request affects only the call that
            // sees it. That call returns a skill that shows the stopped title instead of parsing.
            if (this.stopRequested.get()) {
                this.stopRequested.set(false);
                return new BaseSkill() {
                    public SkillResult execute(ChatController chatController) throws Exception {
                        return new DialogTitleItem("已停止回答");
                    }
                };
            }

            if (result != null) {
                chat.appendAnswer(result, false);
            }

            // Called on every result, before the formatter is used.
            DumiAdapter.initDuerSDK(this.application);
            if (this.ruleFormater == null) {
                this.initRule();
            }

            try {
                // A parse failure is logged and leaves ret null, which leads to the random-answer
                // fallback below.
                ret = (BaseSkill) this.ruleFormater.parseModule(Settings.getNluMode(), text, chat.getNetworkType(), action);
            } catch (Exception e) {
                Log.w(tag, "catched: " + e.getMessage());
            }

            Log.d(tag, "in: " + ret);
            // Example: when the parser returns a NetworkSkill and chat reports network type 1, a
            // RandomAnswerSkill is used instead. Both fallbacks keep the raw text in extras under
            // rule_raw.
            if (ret instanceof NetworkSkill && chat.getNetworkType() != 0) {
                ret = new RandomAnswerSkill();
                ((RandomAnswerSkill) ret).extras.putExtra("rule_raw", text);
            } else if (ret == null) {
                ret = new RandomAnswerSkill();
                ((RandomAnswerSkill) ret).extras.putExtra("rule_raw", text);
            }

            // Checked a second time because parsing runs on the calling thread and can take a
            // while, so a stop that arrives during parsing still takes effect.
            if (this.stopRequested.get()) {
                this.stopRequested.set(false);
                return new BaseSkill() {
                    public SkillResult execute(ChatController chatController) throws Exception {
                        return new DialogTitleItem("已停止回答");
                    }
                };
            }

            Log.d(tag, "handleASRResult: " + ret);
        } catch (Exception e) {
            Log.w(tag, " catched: " + e.getMessage());
        }

        return (BaseSkill) ret;
    }

    /**
     * Builds a new formatter from the shared rule config and registers one NLP adapter on it. Any
     * formatter already in place is replaced, which is why callers check for null first.
     */
    public final void initRule() {
        Log.d(tag, "to init rule");
        this.ruleFormater = new RuleFormater(this.context, BaseSkill.ruleConfig);
        NLPAdapter nlpAdapter = new NLPAdapter(this.context, this.application);
        this.ruleFormater.addAdapter(nlpAdapter);
        Log.d(tag, "inited rule");
    }

    /**
     * Online, the local player is checked before the engine; offline, only the local player. The
     * network state is read now, not when speech started. Any exception or a missing player yields
     * false.
     */
    public boolean isTtsPlaying() {
        try {
            boolean online = NetworkUtils.getNetworkType(this.context) != 0;
            Log.d(tag, "isTTSPlaying: " + online);
            if (online) {
                try {
                    // isPlaying on a released player throws. The exception is caught here so that
                    // the engine check below still runs.
                    if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                        return true;
                    }
                } catch (Exception e) {
                    Log.d(tag, "mediaPlayer is released");
                }

                if (this.tts != null) {
                    return this.tts.isSpeaking();
                }

                Log.d(tag, "mTts is null: ");
            } else {
                // Offline, the engine is not asked at all. Only a local clip counts as playing.
                try {
                    if (this.mediaPlayer != null) {
                        return this.mediaPlayer.isPlaying();
                    }

                    Log.d(tag, "mediaPlayer is null: ");
                } catch (Exception e) {
                    Log.e(tag, "mediaPlayer is prepared");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Synchronized and effective once. If a step after the application assignment throws, the
     * field is already set, so later calls do not retry. The work is split across three threads:
     * the calling thread sets the contexts, the bt thread handles audio and the receiver, and a
     * new thread checks for updates.
     */
    public synchronized void init(Application app) {
        if (this.application == null) {
            try {
                this.application = app;
                this.context = app.getApplicationContext();
                AppContext.setContext(this.context);
                LenovoSTT.sContext = this.context;
                // Stores the ROM check result under the IS_GAME_MODE preference for other code to
                // read.
                boolean gameMode = RomUtils.isZuiOrPadRom();
                SPUtil.putBoolean("IS_GAME_MODE", gameMode);
                Log.d(tag, "for data persistence");
                DataPersistence.init(this.context);
            } catch (Exception e) {
                Log.w(tag, "catched:" + e.getMessage());
            }

            // Runs on the bt thread, so soundManager may still be null when work-thread code first
            // reads it.
            this.btHandler.post(new Runnable() {
                public void run() {
                    try {
                        Log.d(MainControl.tag, "preload sound manager");
                        MainControl.this.soundManager = SoundManager.getInstance();
                        // Only this runnable sets the flag, so repeating the post cannot register
                        // the receiver twice.
                        if (!MainControl.this.bluetoothReceiverRegistered) {
                            // Listens for headset profile, A2DP profile and adapter state changes.
                            IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                            filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
                            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                            Log.d(MainControl.tag, "register bt receiver: ");
                            MainControl.this.context.registerReceiver(BtStateReceiver.getInstance(), filter);
                            MainControl.this.bluetoothReceiverRegistered = true;
                        }
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched:" + e.getMessage());
                    }

                }
            });
            (new Thread(new Runnable() {
                public void run() {
                    // shouldUpdateApp writes the current time whenever it is called. Because it
                    // sits after the agreement check in the && chain, the stored time only moves
                    // forward once the agreement is accepted.
                    if (PrefsUtil.getBoolean(MainControl.this.context, "agreement_is_checkbox", false)
                            && MainControl.this.shouldUpdateApp() && SystemStateUtil.isAgentCompatible(MainControl.this.context)) {
                        AppUpdateUtil.scheduleUpdateCheck(MainControl.this.context);
                    }

                    // Example: a forced update that targets version "120" on an install whose
                    // version code is 120 or higher turns off the update prompt.
                    AppUpdateBean ab = Settings.getUpdateVersion();
                    if (ab.isForceUpdate() && Integer.parseInt(ab.getTgtVersion()) <= AppUtil.getVersionCode(MainControl.this.context)) {
                        Settings.setNeedShowUpdate(false);
                    }

                }
            }, "MainControl init thread")).start();
        }
    }

    /**
     * Returns true on the first call, or when more than two hours have passed since the previous
     * call. It writes the current time before comparing, so the interval is always measured from
     * the last call, even when that call returned false.
     */
    public final boolean shouldUpdateApp() {
        long timeLast = DataPersistence.getLongData("update_app_time", 0L);
        long now = System.currentTimeMillis();
        DataPersistence.setLongData("update_app_time", now);
        if (timeLast == 0L) {
            Log.d(tag, "Hour form last: first");
            return true;
        }

        // Example: a gap of 7,300,000 ms gives about 2.03 h and returns true, while exactly
        // 7,200,000 ms gives 2.0 and returns false. A clock that moved backward gives a negative
        // value and returns false.
        float h = Float.parseFloat(Long.toString(now - timeLast)) / 3600000.0F;
        Log.d(tag, "Hour form last: " + h);
        return h > 2.0F;
    }

    /**
     * Synchronized. It marks that voice recognition is active, then hands routing and rule setup
     * to the work thread and the one-time music source upload to a new thread. It returns without
     * waiting for either.
     */
    public synchronized void prepare(final String action, int callSource) {
        try {
            Log.i(tag, "prepare");
            RecognitionView.setIsVoiceRecognition(Boolean.TRUE);
            // On API 28 and lower, the in-app trigger is stopped before recording begins.
            // cancelAsr may start it again later.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (InAppTrigger.getInstance().isRunning()) {
                    InAppTrigger.getInstance().stop();
                }
            }

            this.workHandler.post(new Runnable() {
                public void run() {
                    try {
                        Log.i(MainControl.tag, "to start recorder");
                        // The comparison ignores case, and a null action gives false, which leaves
                        // recording mode off.
                        MainControl.this.recordingMode = "android.intent.action.VOICE_COMMAND".equalsIgnoreCase(action);
                        boolean enableAudioRecordVoiceCommand = Settings.isEnableAudioRecordVoiceCommand();
                        if (MainControl.this.recordingMode) {
                            // Set before routing starts so that startAsr, which runs later on this
                            // same thread, skips starting routing again.
                            MainControl.this.recognizing = true;
                            if (enableAudioRecordVoiceCommand) {
                                Log.i(MainControl.tag, "sound manager start sco");
                                // soundManager is assigned on the bt thread in init. If that has
                                // not run yet, this call throws and the exception is logged below.
                                MainControl.this.soundManager.startSco();
                            } else {
                                Log.i(MainControl.tag, "sound manager start without sco");
                                MainControl.this.soundManager.startWithoutSco();
                            }
                        } else {
                            MainControl.this.recognizing = false;
                        }
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched: " + e.getMessage());
                    }

                    // A separate try, so a failure in audio routing still lets the rule formatter
                    // be built.
                    try {
                        if (MainControl.this.ruleFormater == null) {
                            MainControl.this.initRule();
                        }
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched:" + e.getMessage());
                    }

                    AnalyticsReporter.trackEventWithValue("main_control", "prepare", "", 0);
                }
            });
            (new Thread(new Runnable() {
                public void run() {
                    // Runs on every prepare until the preference is true.
                    if (!PrefsUtil.getBoolean(AppContext.getContext(), "HAS_UPLOAD_MUSIC_SOURCE", false)) {
                        Log.d(MainControl.tag, "to upload music source: ");
                        SystemStateUtil.uploadMusicSourceInBackground();
                        Log.d(MainControl.tag, "upload music source end: ");
                    }

                }
            }, "main control upload music")).start();
        } catch (Exception e) {
            Log.w(tag, "catched: " + e.getMessage());
        }

    }

    /**
     * Shuts down the current engine, builds a new one, and waits up to one second for it to report
     * initialization before speaking. It returns the engine's speak result, or -1 if any step
     * throws. It blocks its thread, so speak runs it on the work thread. params is changed in
     * place.
     */
    public final int reInitTtsAndSpeak(String text, int queueMode, HashMap<String, String> params, final SpeakCallback callback) {
        // The calling thread object is used as the monitor for the init wait and notify below.
        final Thread callerThread = Thread.currentThread();
        try {
            Log.d(tag, " reInitTTSAndSpeak ");
            // The listener is detached first, so the old engine's final events do not reach any
            // callback.
            if (this.tts != null) {
                this.tts.setOnUtteranceProgressListener(null);
                this.tts.shutdown();
                this.tts = null;
            }
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

        try {
            this.tts = new LeTextToSpeech(this.context, new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    Log.d(MainControl.tag, "reInit tts: " + (status == 0 ? "success" : Integer.valueOf(status)));
                    // notify needs the monitor held, or it throws IllegalMonitorStateException.
                    // The wait below is bounded, so speaking goes ahead even if the notify never
                    // arrives.
                    synchronized (callerThread) {
                        callerThread.notify();
                    }
                }
            }, Settings.getTtsEngineSel());
            SoundManager manager = SoundManager.getInstance();
            if (TTMUtils.isBluetoothConnect() && this.recordingMode) {
                // give the SCO link up to one second to settle
                int i = 0;
                do {
                    // The sleep comes before the first check, so at least 10 ms passes even when
                    // SCO is not starting.
                    Thread.sleep(10L);
                } while (++i < 100 && SoundManager.isScoStarting());
            } else {
                manager.prepareForTts();
            }

            // Unlike the listener in speak, this one only logs errors, and on stop it notifies the
            // callback whether or not it is still registered.
            this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                public void onDone(String utteranceId) {
                    try {
                        Log.d(MainControl.tag, "speak done to Request " + utteranceId);
                        // Only UtteranceSpeakCallback is told when speech is done, and only while the
                        // callback is still registered. A plain SpeakCallback gets nothing from
                        // onDone.
                        if (callback != null && MainControl.this.speakListeners.contains(callback)) {
                            if (callback instanceof UtteranceSpeakCallback) {
                                ((UtteranceSpeakCallback) callback).onRequest(utteranceId);
                                Log.d(MainControl.tag, "speak done to Request AiTTSListener " + utteranceId);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched:" + e.getMessage());
                    }
                }

                public void onError(String utteranceId) {
                    Log.d(MainControl.tag, "speak onError: " + utteranceId);
                }

                public void onStop(String utteranceId, boolean interrupted) {
                    try {
                        if (callback != null) {
                            if (callback instanceof UtteranceSpeakCallback) {
                                Log.d(MainControl.tag, "speak stop to Cancelled: " + utteranceId);
                                ((UtteranceSpeakCallback) callback).onCancelled(utteranceId);
                            } else {
                                Log.d(MainControl.tag, "speak stop to Done: " + utteranceId);
                                callback.onDone();
                            }
                        }
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched:" + e.getMessage());
                    }
                }

                public void onStart(String utteranceId) {
                }
            });

            // wait for the engine init callback, at most one second
            try {
                synchronized (callerThread) {
                    callerThread.wait(1000L);
                }
            } catch (InterruptedException e) {
            }

            // Secure setting values are scaled by 1/100 after the cast to float. Example: a rate
            // of 150 gives 1.5, and a missing setting gives the default 100, which is 1.0.
            this.tts.setSpeechRate((float) android.provider.Settings.Secure.getInt(this.context.getContentResolver(), "tts_default_rate", 100) / 100.0F);
            this.tts.setPitch((float) android.provider.Settings.Secure.getInt(this.context.getContentResolver(), "tts_default_pitch", 100) / 100.0F);
            // Stream type 3 is AudioManager.STREAM_MUSIC, the same stream the local clips use.
            params.put("streamType", String.valueOf(3));
            return this.tts.speak(text, queueMode, params);
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Each call removes queued messages with the release code and posts another releaseTask to run
     * after one second.
     */
    public void release() {
        Log.i(tag, "release");

        try {
            if (this.workHandler != null) {
                this.workHandler.removeMessages(this.releaseWhat);
                this.workHandler.postDelayed(this.releaseTask, 1000L);
            }
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

    }

    /**
     * Cancels the recognizer with a fixed reason when one exists. It does not touch a releaseTask
     * that is already queued.
     */
    public void cancelRelease() {
        try {
            if (this.asrUtils != null) {
                this.asrUtils.cancel("cancel_release_asr");
            }
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public BaseSkill getCurrentModule() {
        return this.currentModule;
    }

    public void setCurrentModule(BaseSkill currentModule) {
        this.currentModule = currentModule;
    }

    /**
     * Overrides the value that prepare derives from the action. The work thread reads it later.
     */
    public void setRecordingMode(boolean recordingMode) {
        this.recordingMode = recordingMode;
    }

    /**
     * Chooses, in this order: drop the text silently on a restricted device, call onDone after one
     * second for empty text, disabled feedback or a pending acknowledgement, play a bundled clip
     * when offline or for the text 好的, and otherwise use the engine. When the engine is null or
     * speak returns non-zero, the request moves to a rebuild at the front of the work queue.
     */
    public void speak(final String contentText, boolean flush, final SpeakCallback callback,boolean isCancelable,boolean isFeedbackSilent,boolean isBypass) {
        try {
            // This early return never calls the callback, unlike the other skip paths below.
            if (RomUtils.isDeviceRestricted() && this.currentModule != null && this.currentModule.isActive() && !this.currentModule.canSpeak()) {
                return;
            }

            if (StringUtil.isEmpty(contentText)) {
                Log.d(tag, "speak text is empty: ");
                this.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.onDone();
                            }
                        } catch (Exception e) {
                            Log.w(MainControl.tag, "catched:" + e.getMessage());
                        }

                    }
                }, 1000L);
                return;
            }
            Log.d(tag, "speak: " + contentText);
            boolean remoteBT = Settings.getEnableWiredHeadsetOn();
            Log.d(tag, "isWiredHeadsetOn: " + remoteBT);
            boolean forceSkipAudioFeedBack;
            // Example: with the setting tts_engine_condition_open, no bluetooth and the
            // wired-headset setting off, audio is skipped. With tts_engine_none, audio is skipped
            // unless isFeedbackSilent is set. isBypass set to true turns off both cases.
            if ((("tts_engine_none".equals(Settings.getTtsEngineFeedBack()) && !isFeedbackSilent) || ("tts_engine_condition_open".equals(Settings.getTtsEngineFeedBack())
                    && !TTMUtils.isBluetoothConnect() && !remoteBT)) && !isBypass) {
                forceSkipAudioFeedBack = true;
            } else {
                forceSkipAudioFeedBack = false;
            }

            if (forceSkipAudioFeedBack) {
                this.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.onDone();
                            }
                        } catch (Exception e) {
                            Log.w(MainControl.tag, "catched:" + e.getMessage());
                        }

                    }
                }, 1000L);
                return;
            }

            // The flag is cleared even when the text is not an acknowledgement, so it affects only
            // this one call.
            if (this.okPending) {
                this.okPending = false;
                if ("好".equals(contentText) || "好的".equals(contentText) || "OK".equals(contentText)) {
                    this.mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (callback != null) {
                                    callback.onDone();
                                }
                            } catch (Exception e) {
                                Log.w(MainControl.tag, "catched:" + e.getMessage());
                            }

                        }
                    }, 1000L);
                    return;
                }
            }

            boolean hasNetwork = NetworkUtils.getNetworkType(this.context) != 0;
            // Bundled clips play on a new thread, because playLocal prepares the player
            // synchronously.
            if (!hasNetwork || "好的".equals(contentText)) {
                new Thread(new Runnable() {
                    public void run() {
                        MainControl.this.playLocal(contentText, callback);
                    }
                }, "offline tts").start();
                return;
            }

            // Registered before speaking, because the progress listener forwards events only to
            // registered callbacks.
            if (callback != null) {
                this.speakListeners.add(callback);
            }

            final HashMap<String, String> params = new HashMap<>();
            // A random id per request. The progress callbacks report it back.
            params.put("utteranceId", "" + UUID.randomUUID());
            int queueMode;
            // 0 and 1 are TextToSpeech.QUEUE_FLUSH and QUEUE_ADD, so flush drops any speech still
            // queued.
            if (flush) {
                queueMode = 0;
            } else {
                queueMode = 1;
            }

            Log.d(tag, "speak: tts " + this.tts);
            if (this.tts != null) {
                SoundManager.getInstance().prepareForTts();

                // A new listener is set on each call, so events for utterances still queued from
                // earlier calls reach this call's callback.
                this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    public void onStart(String utteranceId) {
                    }

                    public void onDone(String utteranceId) {
                        try {
                            Log.d(MainControl.tag, "speak done to Request " + utteranceId);
                            if (callback != null && MainControl.this.speakListeners.contains(callback) && callback instanceof UtteranceSpeakCallback) {
                                ((UtteranceSpeakCallback) callback).onRequest(utteranceId);
                                Log.d(MainControl.tag, "speak done to Request AiTTSListener" + utteranceId);
                            }
                        } catch (Exception e) {
                            Log.w(MainControl.tag, "catched:" + e.getMessage());
                        }

                    }

                    // The overload without an error code reports 503 to the callback.
                    public void onError(String utteranceId) {
                        Log.d(MainControl.tag, "UtteranceProgressListener  speak onError: " + utteranceId);
                        if (callback != null && MainControl.this.speakListeners.contains(callback)) {
                            callback.onError(503);
                        }
                    }

                    // Stops bluetooth SCO before passing the engine's error code on.
                    public void onError(String utteranceId, int errorCode) {
                        Log.d(MainControl.tag, "speak onError: " + utteranceId);
                        if (callback != null && MainControl.this.speakListeners.contains(callback)) {
                            AgentUtils.stopBluetoothSco();
                            callback.onError(errorCode);
                        }

                    }

                    // A stop counts as cancelled for callbacks that track utterances, and as done
                    // for plain ones.
                    public void onStop(String utteranceId, boolean interrupted) {
                        try {
                            if (callback != null && MainControl.this.speakListeners.contains(callback)) {
                                if (callback instanceof UtteranceSpeakCallback) {
                                    Log.d(MainControl.tag, "speak stop to Cancelled: " + utteranceId);
                                    ((UtteranceSpeakCallback) callback).onCancelled(utteranceId);
                                } else {
                                    Log.d(MainControl.tag, "speak stop to Done: " + utteranceId);
                                    callback.onDone();
                                }
                            }
                        } catch (Exception e) {
                            Log.w(MainControl.tag, "catched:" + e.getMessage());
                        }

                    }
                });

                this.tts.setSpeechRate((float) android.provider.Settings.Secure.getInt(this.context.getContentResolver(), "tts_default_rate", 100) / 100.0F);
                this.tts.setPitch((float) android.provider.Settings.Secure.getInt(this.context.getContentResolver(), "tts_default_pitch", 100) / 100.0F);
                params.put("streamType", String.valueOf(3));
                Log.d(tag, "tts speak: " + this.tts + ", text " + contentText + ", queueMode = " + queueMode + ", params = " + params);
                int ret = this.tts.speak(StringUtil.isEmpty(contentText) ? contentText : contentText.replace("乐语音", "叻语音"), queueMode, params);
                Log.d(tag, "speak: ret" + ret);
                // 0 is TextToSpeech.SUCCESS. Any other value, such as -1, falls through to the
                // rebuild.
                if (ret == 0) {
                    return;
                }
                Log.d(tag, "TTS Speak end with return value " + ret);
            }

            // the engine is missing or failed, so rebuild it and speak again
            final int finalQueueMode = queueMode;
            // Runs ahead of other queued work. The same params, including the utterance id, are
            // reused, and the callback stays registered.
            this.workHandler.postAtFrontOfQueue(new Runnable() {
                public void run() {
                    try {
                        int result = MainControl.this.reInitTtsAndSpeak(contentText, finalQueueMode, params, callback);
                        Log.d(MainControl.tag, "TTS Re-Speak end with return value " + result);
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched:" + e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            Log.e(tag, "speak error: " + e.getMessage());
        }

    }

    /**
     * Always plays a bundled clip, whatever the network state. Compared with speak, it has no
     * restricted-device check, acknowledgement check or bypass flags, so tts_engine_none skips
     * audio every time.
     */
    public void speakLocal(final String text, final SpeakCallback callback) {
        try {
            if (StringUtil.isEmpty(text)) {
                Log.d(tag, "speakLocal text is empty: ");
                this.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.onDone();
                            }
                        } catch (Exception e) {
                            Log.w(MainControl.tag, "catched:" + e.getMessage());
                        }

                    }
                }, 1000L);
            } else {
                Log.d(tag, "speakLocal: " + text);
                boolean remoteBT = Settings.getEnableWiredHeadsetOn();
                Log.d(tag, "isWiredHeadsetOn: " + remoteBT);
                boolean forceSkipAudioFeedBack;
                // Example: the setting tts_engine_none skips audio and calls onDone after one
                // second. tts_engine_condition_open does the same only when no bluetooth is
                // connected and the wired-headset setting is off.
                if ("tts_engine_none".equals(Settings.getTtsEngineFeedBack()) || ("tts_engine_condition_open".equals(Settings.getTtsEngineFeedBack())
                        && !TTMUtils.isBluetoothConnect() && !remoteBT)) {
                    forceSkipAudioFeedBack = true;
                } else {
                    forceSkipAudioFeedBack = false;
                }

                if (forceSkipAudioFeedBack) {
                    this.mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (callback != null) {
                                    callback.onDone();
                                }
                            } catch (Exception e) {
                                Log.w(MainControl.tag, "catched:" + e.getMessage());
                            }

                        }
                    }, 1000L);
                } else {
                    (new Thread(new Runnable() {
                        public void run() {
                            MainControl.this.playLocal(text, callback);
                        }
                    }, "speakLocal tts")).start();
                }
            }
        } catch (Exception e) {
            Log.e(tag, "speakLocal error: " + e.getMessage());
        }

    }

    /**
     * Matches by substring from top to bottom, and the first hit wins, so order matters. "移动网络已关闭"
     * must come before "网络已关闭", which is a substring of it. The broad "取消" comes after the reboot
     * phrases, and "好的" comes after "马上为您执行", so "好的，马上为您执行" plays offline_ok. Text with no match
     * plays offline_other. A null text throws, is logged and ends the clip at once.
     */
    public final void playLocal(String text, final SpeakCallback callback) {
        try {
            Log.i(tag, "playLocalTts");
            // Each call stores a new player in the shared field, so stopTts and isTtsPlaying see
            // only the latest clip.
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.reset();
            AssetFileDescriptor afd = null;
            PrefsUtil.getBoolean(AppContext.getContext(), "Game_mode", false);
            AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

            // Uses the legacy music stream, which matches the stream type the engine path passes.
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            AudioAttributes audioAttributes = audioAttributesBuilder.build();
            this.mediaPlayer.setAudioAttributes(audioAttributes);
            if (text.contains("你要打给谁")) {
                afd = this.context.getAssets().openFd("offline_call_who.mp3");
            } else if (text.contains("没有找到该联系人")) {
                afd = this.context.getAssets().openFd("offline_no_contacts.mp3");
            } else if (text.contains("你要拨打第几个")) {
                afd = this.context.getAssets().openFd("offline_select_number.mp3");
            } else if (text.contains("请添加")) {
                afd = this.context.getAssets().openFd("offline_add_number.mp3");
            } else if (text.contains("未联网时仅支持打开应用")) {
                afd = this.context.getAssets().openFd("offline_pad_wifi.mp3");
            } else if (text.contains("未联网时仅支持打电话")) {
                afd = this.context.getAssets().openFd("offline_no_match.mp3");
            } else if (text.contains("WiFi已关闭")) {
                afd = this.context.getAssets().openFd("offline_wifi_off.mp3");
            } else if (text.contains("WiFi已打开")) {
                afd = this.context.getAssets().openFd("offline_wifi_on.mp3");
            } else if (text.contains("蓝牙已关闭")) {
                afd = this.context.getAssets().openFd("offline_bluetooth_off.mp3");
            } else if (text.contains("蓝牙已打开")) {
                afd = this.context.getAssets().openFd("offline_bluetooth_on.mp3");
            } else if (text.contains("移动网络已关闭")) {
                afd = this.context.getAssets().openFd("offline_cellularData_off.mp3");
            } else if (text.contains("网络已关闭")) {
                afd = this.context.getAssets().openFd("offline_network_off.mp3");
            } else if (text.contains("移动网络已打开")) {
                afd = this.context.getAssets().openFd("offline_cellularData_on.mp3");
            } else if (text.contains("屏幕亮度已调高")) {
                afd = this.context.getAssets().openFd("offline_brightness_up.mp3");
            } else if (text.contains("屏幕亮度已调低")) {
                afd = this.context.getAssets().openFd("offline_brightness_down.mp3");
            } else if (text.contains("屏幕已调到最高亮度")) {
                afd = this.context.getAssets().openFd("offline_brightness_max.mp3");
            } else if (text.contains("屏幕已调到最低亮度")) {
                afd = this.context.getAssets().openFd("offline_brightness_min.mp3");
            } else if (text.contains("已是最大亮度")) {
                afd = this.context.getAssets().openFd("offline_brightness_max_already.mp3");
            } else if (text.contains("已是最小亮度")) {
                afd = this.context.getAssets().openFd("offline_brightness_min_already.mp3");
            } else if (text.contains("音量已调高")) {
                afd = this.context.getAssets().openFd("offline_sound_media_up.mp3");
            } else if (text.contains("音量已调低")) {
                afd = this.context.getAssets().openFd("offline_sound_media_down.mp3");
            } else if (text.contains("已是最大音量")) {
                afd = this.context.getAssets().openFd("offline_sound_media_max.mp3");
            } else if (text.contains("已是最小音量")) {
                afd = this.context.getAssets().openFd("offline_sound_media_min.mp3");
            } else if (text.contains("确定要关机吗")) {
                afd = this.context.getAssets().openFd("offline_shutdown.mp3");
            } else if (text.contains("确定要重启")) {
                afd = this.context.getAssets().openFd("offline_reboot.mp3");
            } else if (text.contains("如果想重启，请说")) {
                afd = this.context.getAssets().openFd("offline_reboot_sure.mp3");
            } else if (text.contains("取消")) {
                afd = this.context.getAssets().openFd("offline_reboot_cancel.mp3");
            } else if (text.contains("勿扰模式已打开")) {
                afd = this.context.getAssets().openFd("offline_no_disturbing_on.mp3");
            } else if (text.contains("勿扰模式已关闭")) {
                afd = this.context.getAssets().openFd("offline_no_disturbing_off.mp3");
            } else if (text.contains("马上为您打开振动模式")) {
                afd = this.context.getAssets().openFd("offline_vibration_mode_on.mp3");
            } else if (text.contains("马上为您关闭振动模式")) {
                afd = this.context.getAssets().openFd("offline_vibration_mode_off.mp3");
            } else if (text.contains("已是振动模式")) {
                afd = this.context.getAssets().openFd("offline_vibration_mode_on_already.mp3");
            } else if (text.contains("振动模式已是关闭状态")) {
                afd = this.context.getAssets().openFd("offline_vibration_mode_off_already.mp3");
            } else if (text.contains("勿扰模式下无法调节音量")) {
                afd = this.context.getAssets().openFd("offline_no_disturbing.mp3");
            } else if (text.contains("马上为您执行")) {
                afd = this.context.getAssets().openFd("offline_ok.mp3");
            } else if (text.contains("好的")) {
                afd = this.context.getAssets().openFd("offline_yes.mp3");
            } else if (text.contains("在呢")) {
                afd = this.context.getAssets().openFd("wakeup.mp3");
            } else {
                afd = this.context.getAssets().openFd("offline_other.mp3");
            }

            Log.i(tag, "play local tts : " + VolumeFadeUtil.getVolume(false));
            // prepare is synchronous here, so start can follow it at once.
            this.mediaPlayer.setDataSource(afd);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            // Cleared only after start succeeds, so a stop that comes before this point does not
            // silence the new clip.
            this.ttsStopped = false;
            // MediaPlayer allows the descriptor to be closed once setDataSource has returned.
            afd.close();
            MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    Log.d(MainControl.tag, "onPrepared()");
                }
            };
            // The player is released when it completes, even after a stop, which ends its use of
            // the shared field.
            MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (!MainControl.this.ttsStopped) {
                        Log.d(MainControl.tag, "onCompletion()");
                        if (callback != null) {
                            callback.onDone();
                        }
                    } else {
                        Log.d(MainControl.tag, "already stop: ");
                    }
                    mp.release();

                }
            };
            MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int what, int extra) {
                    if (!MainControl.this.ttsStopped) {
                        Log.d(MainControl.tag, "onError()");
                        if (callback != null) {
                            callback.onDone();
                        }
                    } else {
                        Log.d(MainControl.tag, "already stop: ");
                    }

                    // Returning false makes MediaPlayer also call the completion listener, and
                    // that listener releases the player.
                    return false;
                }
            };
            this.mediaPlayer.setOnPreparedListener(preparedListener);
            this.mediaPlayer.setOnCompletionListener(completionListener);
            this.mediaPlayer.setOnErrorListener(errorListener);
        } catch (Exception e) {
            Log.e(tag, "local speak error: " + e.getMessage());
            // A clip that cannot play ends at once, as one whose playing failed.
            if (callback != null) {
                this.mainHandler.post(callback::onDone);
            }
        }

    }

    /**
     * Sets up volume handling at once, then, after delayMillis on the work thread, creates the
     * recognizer if needed, starts routing if prepare did not, starts listening, and only after
     * that prepares the engine and the third-party adapters.
     */
    public void startAsr(final RecognitionListener listener, final String text, final String rus, final String eventId, final int delayMillis) {
        try {
            Log.i(tag, "startASR");
            // On API 28 and lower, the in-app trigger is stopped before recognition.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (InAppTrigger.getInstance().isRunning()) {
                    InAppTrigger.getInstance().stop();
                }
            }

            boolean gameMode = PrefsUtil.getBoolean(AppContext.getContext(), "Game_mode", false);
            VolumeFadeUtil.init(AppContext.getContext(), gameMode);
            // In game mode the focus call runs on this thread. Otherwise the duck call runs on a
            // new thread, and it is skipped entirely while bluetooth is connected.
            if (gameMode) {
                VolumeFadeUtil.focus();
            } else if (!TTMUtils.isBluetoothConnect()) {
                (new Thread(new Runnable() {
                    public void run() {
                        VolumeFadeUtil.duck();
                    }
                })).start();
            }

            this.workHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        Log.i(MainControl.tag, "startASR... " + MainControl.this.recognizing);
                        boolean online = NetworkUtils.getNetworkType(MainControl.this.context) != 0;
                        // The recognizer is initialized once, with the online state of that
                        // moment. Later calls pass the current state to startListening instead.
                        if (MainControl.this.asrUtils == null) {
                            Log.i(MainControl.tag, "init asr");
                            MainControl.this.asrUtils = ASRUtils.getInstance();
                            MainControl.this.asrUtils.init(MainControl.this.context, online);
                        }

                        MainControl.this.asrUtils.setRecognitionListener(listener);
                        boolean enableAudioRecordVoiceCommand = Settings.isEnableAudioRecordVoiceCommand();
                        // Routing starts here only when prepare has not already started it.
                        // Resetting recognizing afterwards means the next startAsr starts routing
                        // again.
                        if (MainControl.this.recordingMode && !MainControl.this.recognizing) {
                            if (enableAudioRecordVoiceCommand) {
                                Log.d(MainControl.tag, "sound manager start sco");
                                MainControl.this.soundManager.startSco();
                            } else {
                                Log.d(MainControl.tag, "sound manager start without sco");
                                MainControl.this.soundManager.startWithoutSco();
                            }
                        }

                        MainControl.this.recognizing = false;
                        String asrMode = online ? "online" : "offline";
                        AnalyticsReporter.trackEventWithExtra("recognition", eventId, "asrMode", asrMode);
                        MainControl.this.asrUtils.startListening(online, text, rus, true);
                        // The engine is created after listening has started, and its init result
                        // is only logged.
                        if (MainControl.this.tts == null) {
                            Log.i(MainControl.tag, "init tts");
                            MainControl.this.tts = new LeTextToSpeech(MainControl.this.context, new TextToSpeech.OnInitListener() {
                                public void onInit(int status) {
                                    try {
                                        Log.d(MainControl.tag, "TTS init: " + (status == 0 ? "success" : Integer.valueOf(status)));
                                    } catch (Exception e) {
                                        Log.w(MainControl.tag, "catched:" + e.getMessage());
                                    }

                                }
                            }, Settings.getTtsEngineSel());
                        }

                        Log.d(MainControl.tag, "prepare 3rd part adapter");
                        DumiAdapter.initDuerSDK(MainControl.this.application);
                        if (MainControl.this.ruleFormater == null) {
                            MainControl.this.initRule();
                        }

                        // The adapters are initialized for the current NLU mode each time
                        // recognition starts.
                        MainControl.this.ruleFormater.initThirdPartyAdapter(Settings.getNluMode());
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched: " + e.getMessage());
                        e.printStackTrace();
                    }

                }
            }, (long)delayMillis);
        } catch (Exception e) {
            Log.w(tag, "catched: " + e.getMessage());
        }

    }

    /**
     * Runs in work-queue order. A startAsr task posted with a delay runs at its due time, so a
     * stop posted while that task is waiting runs before it.
     */
    public void stopListening() {
        try {
            Log.i(tag, "stopListening");
            this.workHandler.post(new Runnable() {
                public void run() {
                    try {
                        Log.d(MainControl.tag, "stopListening...");
                        if (MainControl.this.asrUtils != null) {
                            AnalyticsReporter.trackEventWithValue("main_control", "stop_listening", "", 0);
                            MainControl.this.asrUtils.stopRecognition();
                        }
                    } catch (Exception e) {
                        Log.w(MainControl.tag, "catched: " + e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

    }

    /**
     * The network state now chooses whether the engine is stopped, so online speech is not stopped
     * while offline. The local player is stopped in either state. In the online branch the tts
     * field stays set after shutdown.
     */
    public void stopTts() {
        try {
            boolean online = NetworkUtils.getNetworkType(this.context) != 0;
            Log.d(tag, "stopTts: " + online);
            if (online) {
                if (this.tts != null) {
                    // Clearing the set means the online listener reports nothing more to earlier
                    // callbacks, even if the engine emits further events.
                    this.speakListeners.clear();
                    this.tts.setOnUtteranceProgressListener(null);
                    this.tts.stop();
                    this.tts.shutdown();
                }
            }
            // The field keeps the released player. isTtsPlaying catches the exception that
            // isPlaying then throws.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer.setOnCompletionListener(null);
                this.mediaPlayer.setOnPreparedListener(null);
                this.mediaPlayer.setOnErrorListener(null);
                // Keeps the completion and error paths from calling the callback for the clip that
                // was just stopped.
                this.ttsStopped = true;
            } else {
                Log.d(tag, "offline tts, media player is null, can't stop tts");
            }
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

    }

    /**
     * The volume fade is released on the calling thread, the cancel itself runs on the work
     * thread, and the in-app trigger restart is scheduled whether or not a recognizer exists.
     */
    public void cancelAsr(final String reason) {
        try {
            if (this.asrUtils != null) {
                Log.i(tag, "cancelASR");
                if (PrefsUtil.getBoolean(AppContext.getContext(), "Game_mode", false)) {
                    VolumeFadeUtil.release();
                }

                this.workHandler.post(new Runnable() {
                    public void run() {
                        try {
                            Log.d(MainControl.tag, "cancelASR...");
                            // Checked again because the field may change between posting and
                            // running.
                            if (MainControl.this.asrUtils != null) {
                                MainControl.this.asrUtils.cancel(reason);
                                MainControl.this.recognizing = false;
                            }
                        } catch (Exception e) {
                            Log.w(MainControl.tag, "catched: " + e.getMessage());
                        }

                    }
                });
            }

            // Restarts the trigger 300 ms later on every API level, while startAsr and prepare
            // stop it only on API 28 and lower.
            if (InAppTriggerService.isFeatureSupported() && InAppTriggerService.isEnabled()) {
                this.workHandler.postDelayed(new Runnable() {
                    public void run() {
                        InAppTrigger.getInstance().start();
                    }
                }, 300L);
            }
        } catch (Exception e) {
            Log.w(tag, "catched:" + e.getMessage());
        }

    }

    /**
     * Runs on the calling thread, builds the formatter if needed, and returns its weather data for
     * the current NLU mode. It has no catch block, so exceptions reach the caller.
     */
    public JSONObject getWeatherInfo(boolean isOn) {
        if (this.ruleFormater == null) {
            this.initRule();
        }

        return this.ruleFormater.updateWeatherInfo(Settings.getNluMode(), isOn);
    }
}
