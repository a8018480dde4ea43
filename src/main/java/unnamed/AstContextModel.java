/*
 * Runs the float window's speech session on the Android main looper. It appends answers to the
 * view's answer list, speaks text through the speech engine, launches apps, plays audio URLs and
 * schedules a timed wake lock release. Each speak path marks the view as speaking and holds off
 * the background hide. It then installs a callback that clears the flag and reschedules the hide
 * six seconds out when speech finishes, fails or is cancelled. Helpers aimed at the presenter
 * forward only when one is attached. The ChatController overloads lead into a few core methods and
 * drop the arguments the window does not use.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.bean.BleDeviceData;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the state one recognition session shares with its view and presenter. Call attach first,
 * because handler and containerView are only set there and most methods use them. As a
 * ChatController it is the float window's chat, for flows that drive the window themselves.
 */
public class AstContextModel extends ViewModel implements ChatController {

    private static final String TAG = "AstContextModel";
    /**
     * Fifteen seconds, so rescheduleWakeLockRelease logs it as 15. Each speak or recognize call
     * pushes the wake lock release this far out.
     */
    private static final long DELAY_RELEASE_WAKE_LOCK = 15000;
    /**
     * Six seconds, passed to scheduleHideBg once speech or playback finishes, fails or is
     * cancelled.
     */
    private static final long DELAY_BG_VISIBLE = 6000;

    public Context context;
    public RecognitionView containerView;
    public MainControl speechEngine;
    public String sessionId;
    public Handler handler;
    /**
     * Released and nulled by doReleaseWakeLock; nothing in this class acquires it.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Listener of the latest speak request; each speak call replaces it and stopTts clears it.
     */
    public SpeakCallback speechListener;
    public SoundManager audioFocus;
    public MediaPlayer mediaPlayer;
    public RecognitionModel presenter;
    /**
     * Whether a game app was in the foreground at attach time. It changes how recognition starts
     * and how startApp closes the window.
     */
    public boolean gameMode;
    public KeyguardManager keyguardManager;
    public KeyguardManager.KeyguardLock keyguardLock;
    /**
     * When false, speak2 stays silent on devices where RomUtils.isSmithDevice() returns true.
     */
    public boolean hasBackground;
    /**
     * These are the same list and map objects as the view's answerList and answerViewMap, bound in
     * attach, so edits here change the view's state too.
     */
    public List<SkillResult> answers;
    public HashMap<SkillResult, View> answerViews;
    /**
     * Set by appendAnswer2 only for title items on pad displays of that device type. It is
     * scrolled to the bottom once more than one answer exists.
     */
    public LayoutItem lastAnswer;

    /**
     * Posted on handler by rescheduleWakeLockRelease. Exceptions are caught so a failed release
     * only logs instead of throwing on the main thread.
     */
    public Runnable releaseWakeLockTask = new Runnable() {

        @Override
        public void run() {
            try {
                Log.d(TAG, "releasing wake lock as scheduled");
                doReleaseWakeLock();
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
    };

    /**
     * Forwards the delay to the presenter's stopBluetoothScoDelayed; speakLocal passes 0. Does
     * nothing before a presenter is attached.
     */
    public final void setBgState(int delay) {
        if (presenter != null) {
            presenter.stopBluetoothScoDelayed(delay);
        }
    }

    /**
     * Forwards the time to the presenter's scheduleHideBg. Each caller in this class passes -1
     * just before speech or playback starts.
     */
    public final void cancelHideBg(long time) {
        if (presenter != null) {
            presenter.scheduleHideBg(time);
        }
    }

    /**
     * Forwards to the presenter's rescheduleHideBg. Speech callbacks pass checkCurr false; media
     * playback passes true.
     */
    public final void scheduleHideBg(long time, boolean checkCurr) {
        if (presenter != null) {
            presenter.rescheduleHideBg(time, checkCurr);
        }
    }

    /**
     * 释放唤醒锁
     */
    public final void doReleaseWakeLock() {
        // Nulling after release turns a second call into a no-op, for example when the scheduled
        // task fires after a manual release.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
            Log.i(TAG, "wake lock released");
        }
    }

    /**
     * 重置释放锁定时器
     *
     * @param delay
     */
    public final void rescheduleWakeLockRelease(long delay) {
        Log.d(TAG, "reschedule release wake lock in ["
                + delay / 1000 + "] s");
        // Removing first keeps at most one pending release, so repeated calls extend the timeout
        // rather than stack it. A negative delay only cancels it. Requires handler, which attach
        // sets.
        handler.removeCallbacks(releaseWakeLockTask);
        if (delay >= 0) {
            handler.postDelayed(releaseWakeLockTask, delay);
        }
    }

    public final void setBtnState(int state) {
        if (presenter != null) {
            presenter.setBtnState(state);
        }
    }

    public void notifyCallback(SmsContactDialog callback, final boolean cancel) {
        // A null dialog does nothing. Otherwise cancelSelection is posted to the main looper so
        // the dialog is touched on the UI thread, and any exception it throws is swallowed.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    callback.cancelSelection(cancel);
                } catch (Exception e) {
                }
            }
        });
    }

    public void showCallResult(CallDialog callback, final boolean complete) {
        Log.d(TAG, "showCallCompleteOrCancelView: " + complete);
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // true shows the dialog's complete view; false hides its cancel view with the
                    // reason "cancel".
                    if (complete) {
                        callback.showCompleteView();
                    } else {
                        callback.hideCancelView(false, "cancel");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * view must be a RecognitionView or the cast throws ClassCastException. The engine, audio
     * manager and media player survive re-attachment, while the other fields are replaced on every
     * call.
     */
    public void attach(Context context, View view, RecognitionModel model) {
        this.context = context;
        this.containerView = (RecognitionView) view;
        this.presenter = model;
        // The session id is taken from the presenter's last entity.
        sessionId = model.getLastEntity();
        // A main-looper handler, so everything posted through it runs on the UI thread whichever
        // thread attach is called from.
        handler = new Handler(Looper.getMainLooper());
        if (speechEngine == null) {
            speechEngine = MainControl.getInstance();
        }
        if (audioFocus == null) {
            audioFocus = SoundManager.getInstance();
        }
        // Game mode is sampled once per attach and not rechecked later.
        gameMode = AppUtil.isGameAppForegroundOnDevice();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Sharing these references keeps appendAnswer2 and getLastView in step with what the view
        // displays.
        answers = containerView.answerList;
        answerViews = containerView.answerViewMap;
    }

    @Override
    protected void onCleared() {
        // Releases the player when the ViewModel is cleared; once it is null, playAudioSource
        // skips playback.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onCleared();
    }


    /**
     * 显示回答结果
     *
     * @param answer
     */
    public void appendAnswer2(final SkillResult answer, boolean forceShow) {
        // A null answer is dropped before any view state changes.
        if (answer == null) {
            Log.w(TAG, "answer is null");
            return;
        }
        // Show mode is taken from the answer even when the append is then skipped because the
        // background was clicked.
        containerView.showModeEnabled = answer.optBoolean("isShowMode", false);
        if (containerView.bgClicked) {
            Log.w(TAG, "bg is click, don't append answer");
            return;
        }
        // Recorded before posting so that the scroll inside the posted task can use it.
        if (RomUtils.isSmithDevice() && answer instanceof DialogTitleItem && SystemStateUtil.isPadDisplay(context)) {
            lastAnswer = (LayoutItem) answer;
        }
        // The list edits run on the main thread through a fresh Handler on the same looper as the
        // field.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "appendAnswer(): " + answer.opt("txt"));
                try {
                    // With the view's root gone, nothing is removed or added.
                    if (containerView.rootView != null) {
                        containerView.prepareForAnswer();
                        // Walks backwards so that removing an entry does not shift the ones still
                        // to visit. For example, tags [normal, other, Thinking_View] lose index 2
                        // and then index 0, leaving [other] before the new answer is added.
                        for (int i = answers.size() - 1; i >= 0; i--) {
                            final SkillResult result = answers.get(i);
                            final View view = answerViews.get(result);
                            String tag = (String) view.getTag();
                            // Answers with these four tags are dropped so that the new answer
                            // replaces them.
                            if ("Thinking_View".equals(tag)
                                    || "Recommend_View".equals(tag)
                                    || "Call_No_Name".equals(tag)
                                    || "normal".equals(tag)) {
                                containerView.removeAnswerView(view);
                                answerViews.remove(result);
                                answers.remove(result);
                            }
                        }
                        //遍历项目结束
                        if (PrefsUtil.getBoolean(context, "Game_mode", false) && answer instanceof DialogTitleItem) {
                            containerView.addCard(answer);
                        }

                        answers.add(answer);
                        containerView.refreshLayout();
                        // Scrolls only once an earlier answer exists; lastAnswer was set in the
                        // outer call under the same device and display check.
                        if (RomUtils.isSmithDevice() && answer instanceof DialogTitleItem && answers.size() > 1 && SystemStateUtil.isPadDisplay(context)) {
                            lastAnswer.scrollToBottom();
                        }
                        Log.d(TAG, "appendAnswer finish: ");
                    } else {
                        Log.w(TAG, "container view is null");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "appendAnswer have a exception: " + e.getMessage());
                }
            }
        });
    }


    /**
     * 是否在播报语音
     */
    public boolean isSpeaking() {
        // False until attach has set the engine.
        if (speechEngine != null) {
            return speechEngine.isTtsPlaying();
        }
        return false;
    }

    /**
     * 停止语音合成
     */
    public void stopTts() {
        // Speech keeps playing for show-mode, keep-TTS and audio music modules. findCurrentModule
        // is queried again for each check.
        if (findCurrentModule() instanceof ShowModeHandler ||
                findCurrentModule() instanceof KeepTtsMode ||
                findCurrentModule() instanceof AudioMusicAction) {
            Log.d(TAG, "show mode keep tts");
            return;
        }
        // The listener is dropped even when nothing is playing.
        speechListener = null;
        if (isSpeaking()) {
            Log.i(TAG, "call stopTts");
            // Stopping goes through the engine's stopListening, and only while TTS is playing.
            speechEngine.stopListening();
        }
    }


    /**
     * 开始语音识别
     *
     * @param pkg
     * @param key
     * @param onlyChinese
     * @param enableD
     * @param enableC
     * @param nlu
     */
    public void startRecognize2(String pkg, String key, boolean onlyChinese, boolean enableD, boolean enableC, String nlu) {
        // Refuses while the view is already recognizing or no float window exists. Needs attach to
        // have set containerView and handler.
        if (containerView.recognizing || FloatWindowManager.getFloatWindowSync() == null) {
            Log.w(TAG, "float window not exist, can't start recognize: ");
            return;
        }
        Log.i(TAG, "startRecognize()");
        handler.post(new Runnable() {
            @Override
            public void run() {
                rescheduleWakeLockRelease(DELAY_RELEASE_WAKE_LOCK);
                Log.d(TAG, "startRecognize onBtnSpeechClicked");
                // On Android 11 and later, with MainActivity as context and game mode on, the main
                // activity is started instead of recognizing in the window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context instanceof MainActivity && gameMode) {
                    Log.d(TAG, "game mode： start over main activity");
                    startMainActivity();
                } else {
                    containerView.startRecognition(pkg, key, false, onlyChinese, enableD, enableC, nlu, false);
                }
            }
        });
    }

    /**
     * 语音播报文本
     *
     * @param text
     * @param appendAnswer
     * @param callback
     * @param remove
     * @param scheduleHide
     * @param showCard
     */
    public void speak2(final String text, boolean appendAnswer, final SpeakCallback callback, final boolean remove, final boolean scheduleHide, boolean showCard) {
        // Speech runs only when the background exists or the device check is false; otherwise the
        // call only logs.
        if (hasBackground || !RomUtils.isSmithDevice()) {
            if (PrefsUtil.getBoolean(context, "Game_mode", false)) {
                StringUtil.isEmpty(sessionId);
            }
            Log.d(TAG, "speak: " + text);
            // Drops pending handler messages with what 888 before speaking.
            handler.removeMessages(888);
            containerView.speaking = true;
            Log.d(TAG, "before speaking, to cancel hiding bg");
            // Keeps the background from hiding while speech plays; the callbacks below reschedule
            // the hide.
            cancelHideBg(-1);
            if (callback != null) {
                // The wrapper's onDone runs the caller's callback first and then closes the window
                // if remove is set. Its cancel and error paths update local state before
                // delegating.
                speechListener = new AgentUtils.CallbackWrapper(callback) {
                    @Override
                    public void onDone() {
                        super.onDone();
                        Log.d(TAG, "speak finished: " + text);
                        if (remove) {
                            containerView.finishSelf();
                        }
                        containerView.speaking = false;
                        if (scheduleHide) {
                            Log.d(TAG, "speak done, to schedule hiding bg");
                            scheduleHideBg(DELAY_BG_VISIBLE, false);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "speak cancelled: " + text);
                        containerView.speaking = false;
                        if (scheduleHide) {
                            Log.d(TAG, "speak cancelled, to schedule hiding bg");
                            scheduleHideBg(DELAY_BG_VISIBLE, false);
                        }
                        super.onCancelled();
                    }

                    @Override
                    public void onError(int errorCode) {
                        Log.i(TAG, "TTSListener l!=null  onError: " + errorCode);
                        containerView.speaking = false;
                        if (scheduleHide) {
                            scheduleHideBg(DELAY_BG_VISIBLE, false);
                        }
                        super.onError(errorCode);
                    }
                };
            } else {
                // Without a caller callback, a local listener only clears the speaking flag and
                // reschedules the hide.
                speechListener = new SpeakCallback() {
                    @Override
                    public void onDone() {
                        containerView.speaking = false;
                        if (scheduleHide) {
                            Log.d(TAG, "speak done by tts, to schedule hiding bg");
                            scheduleHideBg(DELAY_BG_VISIBLE, false);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        Log.i(TAG, "new TTSListener onError: " + errorCode);
                        containerView.speaking = false;
                        if (scheduleHide) {
                            scheduleHideBg(DELAY_BG_VISIBLE, false);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        containerView.speaking = false;
                        if (scheduleHide) {
                            Log.d(TAG, "speak done by tts, to schedule hiding bg");
                            scheduleHideBg(DELAY_BG_VISIBLE, false);
                        }
                    }
                };
            }
            // Audio focus is requested and the wake lock timer restarted before the engine speaks.
            containerView.requestAudioFocus();
            rescheduleWakeLockRelease(DELAY_RELEASE_WAKE_LOCK);
            // The engine is also told whether the current module is a ScenarioReportMacro.
            speechEngine.speak(text, appendAnswer, speechListener,
                    remove, findCurrentModule() instanceof ScenarioReportMacro, showCard);
        } else {
            Log.d(TAG, "no bg no speak");
        }
    }

    /**
     * 打开 app
     *
     * @param intent
     */
    public void startApp(final Intent intent) {
        // A locked device without trusted Bluetooth unlock gets a spoken unlock prompt instead of
        // the launch. The window removes itself once the prompt is done.
        if (isDeviceLockedForUnlock()) {
            setBtnState(2);
            containerView.clearCards();
            containerView.appendAnswer(new DialogTitleItem("请先解锁"), false);
            containerView.speak("请先解锁", false, new SpeakCallback() {
                @Override
                public void onDone() {
                    containerView.removeSelf();
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onError(int errorCode) {
                    Log.i(TAG, "startActivity  onError: " + errorCode);
                }
            });
            return;
        }
        containerView.answering = true;
        String appPackage = intent.getPackage();
        String mPackage = appPackage;
        // Without an explicit package, the package is resolved from the intent's data URI string,
        // or from null when there is no data.
        if (TextUtils.isEmpty(appPackage)) {
            mPackage = MdMusicSkill.getMusicPackage(intent.getData() == null ? null : intent.getData().toString());
        }
        String[] MUSIC_LIST = {
                "com.netease.cloudmusic",
                "cn.kuwo.player",
                "com.tencent.qqmusic"
        };
        String[] VIDEO_LIST = {
                "com.tencent.qqlive",
                "com.qiyi.video"
        };
        // Each flag holds only when the current module is an IntentDirectSkill and the package is
        // on the matching list; only the video flag is read below.
        boolean music = this.findCurrentModule() instanceof IntentDirectSkill && Arrays.asList(MUSIC_LIST).contains(mPackage);
        boolean video = this.findCurrentModule() instanceof IntentDirectSkill && Arrays.asList(VIDEO_LIST).contains(mPackage);

        Log.i(TAG, "startActivity: " + mPackage);
        // Posted rather than called inline, so on the main thread the launch runs after this
        // method's window cleanup.
        handler.postDelayed(()-> {
            launchIntent(intent);
        }, 0);
        RecognitionView.inSession = false;
        // The window stays when full screen, when a card is showing, or for an accessibility flow
        // task. Otherwise, in game mode the whole float window is removed rather than just the
        // view.
        if (!containerView.fullScreen &&
                !containerView.showingCard &&
                !(findCurrentModule() instanceof AccessibilityFlowTask)) {
            Log.d(TAG, "not full screen, remove self");
            if (gameMode) {
                FloatWindowManager.removeFloatWindow(context);
            } else {
                containerView.removeSelf();
            }
        }
        // For one video package, three seconds later the accessibility service is asked for its
        // full-screen check; 1001 is the code doVideoAccessibility accepts.
        if (video && "com.tencent.qqlive".equalsIgnoreCase(mPackage)) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        doVideoAccessibility(1001);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
        }
    }

    private void launchIntent(Intent intentApp) {
        // NEW_TASK is needed because the launch goes through the application context rather than
        // an activity.
        intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One package goes through DelayedLaunchTask on its own thread, since that task sleeps
        // between launches.
        if ("tv.newtv.minilive".equals(intentApp.getPackage())) {
            new Thread(new DelayedLaunchTask(this, intentApp)).start();
            return;
        }
        try {
            // Launch failures, such as no matching activity, are printed and ignored.
            AppContext.getContext().startActivity(intentApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void doVideoAccessibility(int anInt) throws InterruptedException {
        Log.i(TAG, "doVideoAccessibility: ");
        LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
        boolean ready = false;
        // With no service instance, accessibility is toggled off and on, then polled every 50 ms
        // up to 20 times. That is at most about 50 + 150 + 1000 = 1200 ms of sleeping on the
        // calling thread.
        if (instance == null) {
            AgentUtils.disableAccessibility(" float window doAccessibilityEvent");
            Thread.sleep(50);
            AgentUtils.enableAccessibility();
            Thread.sleep(150);
            int i = 0;
            while (instance == null && i++ < 20) {
                Thread.sleep(50);
                instance = LVAccessibilityService.getServiceInstance();
            }
            if (instance != null) {
                ready = true;
            }
        } else {
            ready = true;
        }

        // Only code 1001 triggers the full-screen check, and only once the service is available.
        if (ready && anInt == 1001) {
            instance.startFullScreenCheck();
        }
    }

    /**
     * 语音播报文本
     *
     * @param text
     * @param callback
     */
    public void speakLocal(final String text, SpeakCallback callback) {
        Log.i(TAG, "speakLocal: " + text);
        // The presenter is called with delay 0 before local speech starts.
        setBgState(0);
        containerView.speaking = true;
        Log.d(TAG, "before speaking, to cancel hiding bg");
        cancelHideBg(-1);
        if (callback != null) {
            // Unlike speak2, these listeners always reschedule the hide and never close the
            // window.
            speechListener = new AgentUtils.CallbackWrapper(callback) {

                @Override
                public void onCancelled() {
                    Log.i(TAG, "speak cancelled: ");
                    containerView.speaking = false;
                    Log.d(TAG, "speak cancelled, to schedule hiding bg");
                    scheduleHideBg(DELAY_BG_VISIBLE, false);
                    super.onCancelled();
                }

                @Override
                public void onDone() {
                    super.onDone();
                    Log.i(TAG, "speak finished: " + text);
                    containerView.speaking = false;
                    Log.d(TAG, "speak done, to schedule hiding bg");
                    scheduleHideBg(DELAY_BG_VISIBLE, false);
                }

                @Override
                public void onError(int errorCode) {
                    Log.i(TAG, "speak error: " + errorCode);
                    containerView.speaking = false;
                    scheduleHideBg(DELAY_BG_VISIBLE, false);
                    super.onError(errorCode);
                }
            };
        } else {
            speechListener = new SpeakCallback() {

                @Override
                public void onDone() {
                    Log.i(TAG, "speak finished: " + text);
                    containerView.speaking = false;
                    Log.d(TAG, "speak done by tts, to schedule hiding bg");
                    scheduleHideBg(DELAY_BG_VISIBLE, false);
                }

                @Override
                public void onCancelled() {
                    Log.i(TAG, "speak cancelled: ");
                    containerView.speaking = false;
                    Log.d(TAG, "speak done by tts, to schedule hiding bg");
                    scheduleHideBg(DELAY_BG_VISIBLE, false);
                }

                @Override
                public void onError(int errorCode) {
                    Log.i(TAG, "speak error: " + errorCode);
                    containerView.speaking = false;
                    scheduleHideBg(DELAY_BG_VISIBLE, false);
                }
            };
        }
        // The timer restarts now, while speech itself starts 100 ms later.
        rescheduleWakeLockRelease(DELAY_RELEASE_WAKE_LOCK);
        // After requesting focus, speech goes ahead only if the audio manager reports focus
        // granted; otherwise the current module, if any, is cancelled.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                containerView.requestAudioFocus();
                if (audioFocus != null && audioFocus.focusGranted) {
                    speechEngine.speakLocal(text, speechListener);
                } else if (findCurrentModule() != null) {
                    Log.d(TAG, "speak(): no audio focus, cancel task");
                    findCurrentModule().cancel();
                }
            }
        }, 100);
    }

    /**
     * Null before attach or when the view has no current module.
     */
    public final BaseSkill findCurrentModule() {
        if (containerView != null) {
            return containerView.getCurrMod();
        }
        return null;
    }

    /**
     * True only when Bluetooth unlock is enabled and at least one trusted device is stored.
     */
    public final boolean isBluetoothUnlocked() {
        final boolean enabledUnlock = Settings.getBluetoothUnlockState();
        final List<BleDeviceData> trustList = Settings.getTrustList();
        return enabledUnlock && trustList.size() > 0;
    }

    public final boolean isDeviceLockedForUnlock() {
        // Modules that require speech are let through whatever the lock state.
        if (findCurrentModule() != null && findCurrentModule().requiresSpeech()) {
            return false;
        }
        final KeyguardManager keyguardManager =
                (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Counts as locked when the keyguard reports the device locked and Bluetooth unlock cannot
        // cover it.
        return keyguardManager.isDeviceLocked() && !isBluetoothUnlocked();
    }

    public final void startMainActivity() {
        // NEW_TASK lets this start from a non-activity context too.
        Intent intentMain = new Intent(context, MainActivity.class);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentMain);
    }

    /**
     * 播放音频
     *
     * @param url
     */
    public void playAudioSource(String url) {
        try {
            if (null != mediaPlayer) {
                Log.d(TAG, "playSource: " + url);
                Log.d(TAG, "before playing source, to cancel hiding bg");
                // Up to five prepare attempts; setting i to 10 ends the loop on success. After the
                // fifth failure (i == 4), the background hide is scheduled.
                for (int i = 0; i < 5; i++) {
                    try {
                        // The hide is cancelled and the player reset on each attempt, so every
                        // retry starts from MediaPlayer's idle state.
                        cancelHideBg(-1);
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepare();
                        i = 10;
                    } catch (Exception e) {
                        Log.e(TAG, "prepare error ," + e.getMessage() + ", retry " + i + ", ");
                        if (i == 4) {
                            scheduleHideBg(DELAY_BG_VISIBLE, true);
                        }
                    }
                }
                mediaPlayer.start();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Log.d(TAG, "onPrepared: ");

                    }
                });
                // Completion reschedules the hide with checkCurr true.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.d(TAG, "onCompletion: ");
                        Log.d(TAG, "playing source done, to schedule hiding bg");
                        scheduleHideBg(DELAY_BG_VISIBLE, true);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.d(TAG, "onError: " + what + extra);
                        Log.d(TAG, "playing source error, to schedule hiding bg");
                        scheduleHideBg(DELAY_BG_VISIBLE, true);
                        mediaPlayer.stop();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "playSource failed: " + e.getMessage());
        }
    }

    public void unlockScreen() {
        try {
            Log.i(TAG, "unlockScreen: ");
            // KeyguardManager is looked up once and cached in the field.
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            }
            // Acts only when the keyguard is showing and has no secure lock; secure lock screens
            // are left alone.
            if (keyguardManager != null && !keyguardManager.isKeyguardSecure() && keyguardManager.inKeyguardRestrictedInputMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.i(TAG, "requestDismissKeyguard: ");
                    // requestDismissKeyguard needs an Activity, so context must be one here; a
                    // failed cast lands in the outer catch.
                    keyguardManager.requestDismissKeyguard((Activity) context, new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissCancelled() {
                            Log.d(TAG, "onDismissCancelled: ");
                            super.onDismissCancelled();
                        }

                        @Override
                        public void onDismissError() {
                            Log.d(TAG, "onDismissError: ");
                            super.onDismissError();
                        }

                        @Override
                        public void onDismissSucceeded() {
                            Log.d(TAG, "onDismissSucceeded: ");
                            super.onDismissSucceeded();
                        }
                    });
                } else {
                    // Before Android 8, a KeyguardLock disables the keyguard and is kept in
                    // keyguardLock, and an analytics event records the unlock.
                    keyguardLock = keyguardManager.newKeyguardLock("LeVoice");
                    //解锁
                    keyguardLock.disableKeyguard();
                    Log.d(TAG, "disable Keyguard: ");
                    AnalyticsReporter.trackEventWithValue("float_window", "unlock_screen", "", 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unlockScreen error: " + e.getMessage());
        }

    }

    // --- ChatController: each call goes to the window's own methods above ---

    @Override
    public void onAIAnswerFinish(long time) {
        // Only clears the answering flag, which startApp and onAIAnswering set.
        containerView.answering = false;
    }

    @Override
    public void onAISpeakDone() {
    }

    @Override
    public void onAIAnswering(long time) {
        containerView.answering = true;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void appendAnswer(SkillResult skill) {
        // forceShow defaults to false.
        appendAnswer2(skill, false);
    }

    @Override
    public void appendAnswer(SkillResult skill, boolean forceShow) {
        appendAnswer2(skill, forceShow);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback speakListener) {
        // Every speak overload drops its extra flags. All of them end in speak2 with remove false,
        // scheduleHide true and showCard false.
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback speakListener, boolean isNaturalTTS) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback speakListener, boolean isNaturalTTS) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback speakListener, boolean isNaturalTTS, boolean flag) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback speakListener) {
        speak2(tts, addCommandWord, speakListener, false, true, false);
    }

    @Override
    public void speak(String text, boolean addCommandWord) {
        // A null callback makes speak2 install its own listener.
        speak(text, addCommandWord, null);
    }

    @Override
    public void speak(String text) {
        speak(text, false, null);
    }

    @Override
    public void startRecognize(String command, String extra, boolean autoUpDown, boolean MTKOpt, String formEvent) {
        // command and extra become the package and key; the remaining options are ignored.
        startRecognize2(command, extra, false, false, false, null);
    }

    @Override
    public void startRecognize(boolean isActivated, boolean commandSearch, String formEvent) {
        // This overload and the next start recognition with no package, key or options.
        startRecognize2(null, null, false, false, false, null);
    }

    @Override
    public void startRecognize(boolean isActivated, boolean commandSearch, boolean forceNetVad, String formEvent) {
        startRecognize2(null, null, false, false, false, null);
    }

    /** The text is taken as if it had been heard. */
    @Override
    public void startRecognize(String text) {
        // The text is wrapped as a one-element list under the key that
        // SpeechRecognizer.RESULTS_RECOGNITION uses.
        Bundle results = new Bundle();
        results.putStringArrayList("results_recognition", new ArrayList<>(Arrays.asList(text)));
        containerView.handleResult(results);
    }

    @Override
    public void cancelRecognize(String formEvent) {
        // Cancelling goes through the view's stopListening; formEvent is ignored.
        containerView.stopListening();
    }

    @Override
    public void startActivity(Intent intent) {
        startApp(intent);
    }

    @Override
    public void startActivity(Intent intent, boolean flags) {
        // flags is ignored; both startActivity overloads go through startApp and its lock check.
        startApp(intent);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Uses the context from attach or setContext.
        context.sendBroadcast(intent);
    }

    @Override
    public void showCallCompleteOrCancelView(CallDialog pView, boolean isComplete) {
        showCallResult(pView, isComplete);
    }

    @Override
    public void hideSMSSelectionDlg(SmsContactDialog pView, boolean isVisible) {
        // isVisible is passed on as the cancel flag of cancelSelection.
        notifyCallback(pView, isVisible);
    }

    @Override
    public void playSource(String source) {
        playAudioSource(source);
    }

    @Override
    public void finishSelf() {
        // finishSelf, finishActivity and dismissWait all close the window in the same way.
        containerView.finishSelf();
    }

    @Override
    public void finishActivity() {
        containerView.finishSelf();
    }

    @Override
    public void dismissWait() {
        containerView.finishSelf();
    }

    @Override
    public void clearCards() {
        containerView.clearCards();
    }

    @Override
    public SkillResult getLastView() {
        // Null for a missing or empty list, otherwise the most recently added answer.
        return answers == null || answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    @Override
    public void setRequestKey(String key) {
        containerView.setRequestKey(key);
    }

    @Override
    public String getRequestKey() {
        return containerView.requestKey;
    }

    @Override
    public void requestAudioFocus() {
        containerView.requestAudioFocus();
    }

    @Override
    public void hideSpeechText() {
        // Hiding is done by setting the dialog text to an empty string.
        containerView.setDlgText("");
    }

    @Override
    public int getNetworkType() {
        return NetworkUtils.getNetworkType(context);
    }

    // The main chat's and the companion's controls: the float window has none of them.

    @Override
    public void disableAutoChatListen() {
    }

    @Override
    public void onBackResult() {
    }

    @Override
    public void takePhoto() {
    }

    @Override
    public void setKeepWindow() {
    }

    @Override
    public void offsetListView(int x, int y) {
    }

    @Override
    public void setIsLaunchedByVoiceCommand(boolean launchedByVoiceCommand) {
    }

    @Override
    public void scrollToLast() {
    }

    @Override
    public void showCompanionAnswerStop() {
    }

    @Override
    public void showCompanionAnswerLoading() {
    }

    @Override
    public void setShowPermissionDialog() {
    }
}
