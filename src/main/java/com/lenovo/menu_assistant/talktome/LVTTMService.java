/*
 * Keeps a voice "talk to me" mode running as a foreground service. It posts ongoing notifications,
 * owns a TextToSpeech engine and a SoundPool start beep, and passes recognition callbacks on to
 * the shared LVTTMProcessFlow. onCreate builds the notifications, process flow, TTS engine,
 * monitor wrapper and broadcast receiver. onStartCommand starts the monitor and, for scene 0, a
 * one-second countdown that after 30 minutes either shows a "device connected" notification or
 * stops the service. startRecognize, speak and the recognition callbacks share the isInProcess
 * flag, and speak's listeners are held in mTTSListeners until the utterance's onDone.
 */
package com.lenovo.menu_assistant.talktome;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lenovo.lasf.db.tts.TTSBluetoothConnectUtils;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.LVServiceRecog;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.TTMScenesSettingZUIActivity;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTSListener;
import com.lenovo.menu_assistant.talktome.listener.TTMNotificationClickReceiver;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessFlow;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.SoundManager;

/**
 * Also implements the recognition and TTS callback interface, so the monitor wrapper created in
 * onCreate can report back to this same instance.
 */
public class LVTTMService extends Service implements TextToSpeech.OnInitListener, LVTTMServiceCallBack {
    private static final String TAG = "LVTTMService";
    /**
     * Listeners waiting for the current utterance; speak adds them, and they are dropped after
     * onDone, in stopTTS and in onDestroy. Because this is a set, registering the same listener
     * twice notifies it once.
     */
    private HashSet<TTSListener> mTTSListeners = new HashSet<>();

    private LVTTMMonitorWrapper monitorWrapper = null;
    private LVTTMProcessFlow processFlow = null;
    /**
     * Once true, updateNotification does nothing more, so only the first "device connected"
     * message is posted for this service instance.
     */
    private boolean isUpdateNotification = false;
    /**
     * Set by startRecognize (inside its posted runnable) and by speak; cleared by results, errors,
     * cancellation, unbind and destroy.
     */
    private boolean isInProcess = false;
    /**
     * Set through setInterruption; when true, speak still registers the listener and picks the
     * audio stream but never calls the engine, so that listener gets no onDone from it.
     */
    private boolean interruption = false;

    @Override
    public Context getContext() {
        // The service is itself a Context, so it answers the callback interface's request for one.
        return this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no IBinder; callers drive the service through start intents that
        // onStartCommand reads.
        return null;
    }

    @Override
    public void onInit(int status) {

    }

    /**
     * Created for each scene-0 start command and set back to null whenever the countdown is
     * cancelled; getTimer exposes it.
     */
    private Timer timer = null;
    //弹出通知栏常驻
    private NotificationManager notificationManager;

    /**
     * From Android 12 (API level S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE
     * is used there; older releases get FLAG_UPDATE_CURRENT.
     */
    private int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    /**
     * This first instance is never scheduled; onStartCommand creates a fresh task before each
     * schedule call.
     */
    private TimerTask timerTask = new TTMTimerTask();

    private class TTMTimerTask extends TimerTask {
        /**
         * Counts ticks for this task instance only, so every scene-0 command restarts the count
         * from zero.
         */
        public int time = 0;

        @Override
        public void run() {
            try {
                time = time + 1;
                // 30 * 60 = 1800 ticks; at the 1000 ms period used in onStartCommand that is about
                // 30 minutes after the start command. Once reached, every later tick repeats this
                // check until one branch cancels the timer.
                if (time >= 30 * 60) {
                    Log.d(TAG, "ttm time is up ");
                    if (notificationManager != null) {
                        Log.d(TAG, "remove notification: ");
                        // Id 103 is the foreground notification from onCreate and also the id
                        // updateNotification posts under.
                        notificationManager.cancel(103);
                    }
                    boolean wiredHeadsetOn = TTMUtils.isWiredHeadsetOn(getContext());
                    // updateNotification stores its own text under this key and stopTTMService
                    // resets it to "", so useHeadset is true only while the stored text equals the
                    // use_headset string.
                    String notificationContent = PrefsUtil.getString(getContext(), "notificationContent", "");

                    boolean useHeadset = getResources().getString(R.string.use_headset).equals(notificationContent);
                    Log.d(TAG, "wiredHeadsetOn: " + wiredHeadsetOn);
                    // The sources are checked in order: wired headset, then Bluetooth, then Wi-Fi.
                    // The first match replaces the notification and ends the countdown.
                    if (wiredHeadsetOn && useHeadset) {
                        updateNotification("检测到\"有线耳机\"已连接");
                        // The timer and the task are both cancelled and nulled, so later ticks
                        // stop and getTimer reports null.
                        if (timer != null) {
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                        return;
                    }

                    Map<String, Serializable> bluetoothDeviceMap = TTMUtils.isBluetoothDeviceMatch(getContext());
                    // The unboxing cast throws if the map has no "bluetoothMatch" entry; the catch
                    // below logs it and this tick ends without stopping anything.
                    boolean bluetoothMatch = (boolean) bluetoothDeviceMap.get("bluetoothMatch");
                    Log.d(TAG, "bluetoothMatch: " + bluetoothMatch);
                    if (bluetoothMatch && useHeadset) {
                        String deviceName = (String) bluetoothDeviceMap.get("deviceName");
                        updateNotification("检测到蓝牙设备\"" + deviceName + "\"已连接");
                        if (timer != null) {
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                        return;
                    }
                    Map<String, Serializable> wifiMap = TTMUtils.isWifiMatch(getContext());
                    boolean wifiMatch = (boolean) wifiMap.get("wifiMatch");
                    Log.d(TAG, "wifiMatch: " + wifiMatch);
                    if (useHeadset && wifiMatch) {
                        String deviceName = (String) wifiMap.get("deviceName");
                        updateNotification("检测到WiFi\"" + deviceName + "\"已连接");
                        if (timer != null) {
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                        return;
                    }
                    // With a wired headset plugged in but useHeadset false, nothing happens here
                    // and the check runs again on the next tick.
                    if (!wiredHeadsetOn) {
                        stopTTMService();
                    }

                }
            } catch (Exception e) {
                // Catching here keeps an exception from escaping run, since an uncaught exception
                // would end the Timer's thread and every later tick.
                Log.e(TAG, "time task process error: " + e.getMessage());
            }
        }
    }

    /**
     * Receives engine progress events. The utterance id is ignored, so every registered listener
     * is treated as belonging to the current utterance.
     */
    private UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            Log.d(TAG, "onStart: ");
            for (TTSListener listener : mTTSListeners) {
                listener.onStart();
            }
        }

        @Override
        public void onDone(String utteranceId) {
            Log.d(TAG, "onDone: ");
            // Releases the Bluetooth SCO audio link that speak may have opened, and only when
            // someone was waiting on the speech.
            if (mTTSListeners.size() > 0) {
                AgentUtils.stopBluetoothSco();
            }
            for (TTSListener listener : mTTSListeners) {
                listener.onDone();
            }
            // Cleared after notifying, so each listener gets onDone once; a later speak call must
            // register its listener again.
            mTTSListeners.clear();
        }

        @Override
        public void onError(String utteranceId) {
            // Errors neither notify nor clear the listeners; they stay until a later onDone,
            // stopTTS or onDestroy.
            Log.d(TAG, "onError: ");
        }

    };

    /**
     * Sample id returned by SoundPool.load and played by startRecognize; it is reloaded whenever
     * changeBeepStream rebuilds the pool.
     */
    private int recordStart;

    /**
     * Replaces notification 103 with a custom view that shows content, opens the settings activity
     * on tap and has a close button. Only the first successful call has any effect.
     */
    private void updateNotification(String content) {
        Log.d(TAG, "updateNotification: " + isUpdateNotification);
        if (!isUpdateNotification) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("ttmID", getString(R.string.title_talk_to_me), NotificationManager.IMPORTANCE_LOW);
                // This local variable shadows the field, so the field keeps whatever onCreate
                // stored.
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Notification.Builder builder = new Notification.Builder(this, "ttmID");
                builder.setSmallIcon(R.mipmap.ic_ttm_logo);
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.ttm_notification_layout);
                // Persisting the text is what the countdown task later compares with the
                // use_headset string.
                PrefsUtil.putString(this, "notificationContent", content);
                remoteViews.setTextViewText(R.id.texted, content);

                builder.setAutoCancel(false);
                builder.setStyle(new Notification.DecoratedCustomViewStyle());
                builder.setCustomContentView(remoteViews);

                // 点击
                Intent notificationIntent = new Intent(this, TTMScenesSettingZUIActivity.class);
                // Request code 10 differs from the 101 used in onCreate, so the two activity
                // PendingIntents stay separate.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, notificationIntent, flag);
                Intent iTTM = new Intent(this, TTMNotificationClickReceiver.class);
                iTTM.setPackage("com.lenovo.menu_assistant");
                iTTM.setAction("com.lenovo.action.TTM_NOTIFICATION_CLICK");
                // An explicit package and action target TTMNotificationClickReceiver, which
                // handles taps on the close_notification button.
                PendingIntent piTTM = PendingIntent.getBroadcast(this, 0, iTTM, flag);
                builder.setContentIntent(pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.close_notification, piTTM);
                Notification notification = builder.build();
                if (notificationManager != null) {
                    notificationManager.notify(103, notification);
                    // The flag is set only after a successful notify, so a call made while no
                    // manager was available can be retried.
                    isUpdateNotification = true;
                }
            }
        }
    }

    /**
     * Called on a locale change to rebuild ongoing notification 110 with text from the new
     * locale's resources. The MOTO ROM type re-enters foreground with it, and other types just
     * repost it.
     */
    private void updateNotificationForLocalChange() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("ttmID", getString(R.string.title_talk_to_me), NotificationManager.IMPORTANCE_LOW);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder = new Notification.Builder(this, "ttmID");
            // The MOTO and ODYSSEY ROM types use the ic_ttm_logo9 icon; all others use
            // ic_ttm_logo.
            if (RomUtils.getRomType().equals("MOTO") || RomUtils.getRomType().equals("ODYSSEY")) {
                builder.setSmallIcon(R.mipmap.ic_ttm_logo9);
            } else {
                builder.setSmallIcon(R.mipmap.ic_ttm_logo);
            }
            builder.setContentText("当前处在智聆模式");

            Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
            textStyle.setBigContentTitle("");
            textStyle.setSummaryText("");
            // The text depends on which substrings the start mode contains: both gives
            // title_info_notification, only one gives the device or headset variant, and neither
            // gives an empty string.
            String mode = Settings.getTtmStartMode();
            boolean useHeadset = mode.contains("有线");
            boolean useBluetooth = mode.contains("蓝牙");
            String content = "";
            // On a pad where isUnderZuiPcMode is true, the welcome text replaces the mode-based
            // text.
            if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext())) {
                content = getResources().getString(R.string.talk_to_me_show_welcome);;
            } else {
                if (useBluetooth && useHeadset) {
                    content = getResources().getString(R.string.title_info_notification);
                } else {
                    if (useBluetooth) {
                        content = getResources().getString(R.string.title_info_notification_device);

                    } else {
                        if (useHeadset) {
                            content = getResources().getString(R.string.title_info_notification_headset);

                        } else {
                            content = "";
                        }
                    }
                }
            }
            // outside simplified Chinese, drop the WeChat related parts of the text
            String language = Locale.getDefault().toString();
            // Locale.toString gives values such as "zh_CN", "zh_TW" or "en_US". zh_CN keeps the
            // text whole, zh_TW strips the two Chinese phrases, and en_US strips the two English
            // ones. If a phrase is absent, replace leaves the text unchanged.
            if (!language.startsWith("zh_CN")) {
                if (language.startsWith("zh_")) {
                    content = content.replace("和微信消息", "").replace("或回复", "");
                } else {
                    content = content.replace(" and WeChat messages", "").replace(" or reply", "");
                }
            }
            textStyle.bigText(content);
            // Records that the mode notification has been shown.
            PrefsUtil.putBoolean(AppContext.getContext(), "hasShowTtmNotification", true);
            Notification.Builder detailBuilder = new Notification.Builder(this, "ttmID");
            if (RomUtils.getRomType().equals("MOTO") || RomUtils.getRomType().equals("ODYSSEY")) {
                detailBuilder.setSmallIcon(R.mipmap.ic_ttm_logo9);
            } else {
                detailBuilder.setSmallIcon(R.mipmap.ic_ttm_logo);
            }
            detailBuilder.setContentText(content);

            detailBuilder.setStyle(textStyle);
            Notification notification = detailBuilder.build();

            // Marks the notification ongoing, so the user cannot swipe it away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            if (RomUtils.getRomType().equals("MOTO")) {
                startForeground(110, notification);
            } else {
                notificationManager.notify(110, notification);
            }
        }
    }

    private SoundPool mSoundPool;

    /**
     * Sets up notifications first, then the process flow, TTS, monitor wrapper, beep, audio
     * manager and receiver, and finally makes sure accessibility is running. An exception skips
     * the remaining steps, and the fields they would set stay null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.i(TAG, "onCreate: ");
            boolean isUnderZuiPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext());
            // in ZUI PC mode on pads without a SIM the notifications are not shown
            boolean hideNotification = isUnderZuiPcMode && !RomUtils.isPadWithSim();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hideNotification) {
                NotificationChannel notificationChannel = new NotificationChannel("ttmID", getString(R.string.title_talk_to_me), NotificationManager.IMPORTANCE_LOW);
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                Notification.Builder builder = new Notification.Builder(this, "ttmID");
                Log.d(TAG, "onCreate  IS_TAHOE ======" + RomUtils.getRomType());
                // Other ROM types go foreground right away with a minimal notification 103; the
                // MOTO type goes foreground later with the detailed notification 110.
                if (!RomUtils.getRomType().equals("MOTO")) {
                    builder.setSmallIcon(R.mipmap.ic_ttm_logo);
                    builder.setContentText("当前处在智聆模式");
                    Notification notification = builder.build();
                    Log.d(TAG, "startForeground: ");
                    startForeground(103, notification);
                }

                Notification.BigTextStyle textStyle = new Notification.BigTextStyle();
                textStyle.setBigContentTitle("");
                textStyle.setSummaryText("");

                String mode = Settings.getTtmStartMode();
                boolean useHeadset = mode.contains("有线");
                boolean useBluetooth = mode.contains("蓝牙");
                String content = "";
                // This branch is reached in isUnderZuiPcMode only when the pad has a SIM, since
                // otherwise hideNotification skipped the whole block.
                if (isUnderZuiPcMode) {
                    content = getResources().getString(R.string.talk_to_me_show_welcome);;
                } else {
                    if (useBluetooth && useHeadset) {
                        content = getResources().getString(R.string.title_info_notification);
                    } else {
                        if (useBluetooth) {
                            content = getResources().getString(R.string.title_info_notification_device);

                        } else {
                            if (useHeadset) {
                                content = getResources().getString(R.string.title_info_notification_headset);

                            } else {
                                content = "";
                            }
                        }
                    }
                }
                // outside simplified Chinese, drop the WeChat related parts of the text
                String language = Locale.getDefault().toString();
                if (!language.startsWith("zh_CN")) {
                    if (language.startsWith("zh_")) {
                        content = content.replace("和微信消息", "").replace("或回复", "");
                    } else {
                        content = content.replace(" and WeChat messages", "").replace(" or reply", "");
                    }
                }
                Log.d(TAG, "onCreate  content " + content);

                textStyle.bigText(content);
                PrefsUtil.putBoolean(AppContext.getContext(), "hasShowTtmNotification", true);

                Notification.Builder detailBuilder = new Notification.Builder(this, "ttmID");
                Intent notificationIntent = new Intent(this, TTMScenesSettingZUIActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the settings activity open in its own task when the
                // notification is tapped.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 101, notificationIntent, flag);
                detailBuilder.setContentIntent(pendingIntent);
                if (RomUtils.getRomType().equals("MOTO") || RomUtils.getRomType().equals("ODYSSEY")) {
                    detailBuilder.setSmallIcon(R.mipmap.ic_ttm_logo9);
                } else {
                    detailBuilder.setSmallIcon(R.mipmap.ic_ttm_logo);
                }
                detailBuilder.setContentText(content);

                detailBuilder.setStyle(textStyle);
                Notification notification = detailBuilder.build();

                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                if (RomUtils.getRomType().equals("MOTO")) {
                    startForeground(110, notification);
                } else {
                    notificationManager.notify(110, notification);
                }
                Log.e(TAG, "onCreate  myNotification  finish");
            }
            // The flow is obtained before the monitor wrapper, which takes it as a constructor
            // argument.
            processFlow = LVTTMProcessFlow.getInstance(this);

            // create TTS instance ,and set callback
            mTts = new TextToSpeech(getApplication(), this, Settings.getTtsEngineSel());
            // Without this listener, the registered TTSListeners would never get onStart or
            // onDone.
            mTts.setOnUtteranceProgressListener(progressListener);

            // This service is passed as both the context and the callback; monitoring itself
            // starts later, in onStartCommand.
            monitorWrapper = LVTTMMonitorWrapper.createInstance(this, this, processFlow);


            // The first beep pool plays on the media stream; changeBeepStream can swap it for a
            // voice-call pool.
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
            recordStart = mSoundPool.load(this, R.raw.talktome_recordstart, 1);
            // speak and changeBeepStream depend on this manager, which exists only after this line
            // has run.
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // ACTION_SCREEN_OFF is registered, but mReceiver only logs it; only the close-dialogs
            // and locale actions trigger work.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);//添加国际化监听
            registerReceiver(mReceiver, filter);
            // make sure the accessibility service is enabled
            if (LVAccessibilityService.getServiceInstance() == null) {
                Log.d(TAG, "goto open accessibility: ");
                AgentUtils.disableAccessibility(" ttm instance null");
                Thread.sleep(50);
                AgentUtils.enableAccessibility();
                Thread.sleep(150);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate has a exception: " + e.getMessage());
        }
    }

    private AudioManager mAudioManager;

    @Override
    public void changeBeepStream() {
        if (mAudioManager != null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // With no adapter the state is 0 (STATE_DISCONNECTED), so only wired devices can
            // select the voice-call stream.
            int headsetState = mBluetoothAdapter != null ? mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) : 0;
            boolean isHeadsetConnect = false;
            AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo deviceInfo : devices) {
                int type = deviceInfo.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    isHeadsetConnect = true;
                }
                if (type == AudioDeviceInfo.TYPE_LINE_ANALOG) {
                    isHeadsetConnect = true;
                }
            }
            Log.d(TAG, "isHeadsetConnect: " + isHeadsetConnect);
            if ((isHeadsetConnect || headsetState == BluetoothProfile.STATE_CONNECTED)) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(2);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
                attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
                builder.setAudioAttributes(attrBuilder.build());
                mSoundPool = builder.build();
                // SoundPool.load finishes asynchronously; the id is stored right away, and a play
                // issued before loading ends may make no sound.
                recordStart = mSoundPool.load(this, R.raw.talktome_recordstart, 1);
            } else {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(2);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
                attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                mSoundPool = builder.build();
                recordStart = mSoundPool.load(this, R.raw.talktome_recordstart, 1);
            }
        }
    }

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Returns null when no 30-minute countdown is running.
     */
    public Timer getTimer() {
        return timer;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                Log.d(TAG, "onReceive: " + action);
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    Log.d(TAG, "reason: " + reason);
                    // Intents without a reason are ignored; any reason other than "recentapps"
                    // also does nothing.
                    if (TextUtils.isEmpty(reason)) {
                        return;
                    }
                    // Opening the recent-apps screen cancels the current flow and clears the
                    // accessibility service's flag.
                    if (reason.equals("recentapps")) {
                        cancelCurrentFlow();
                        LVAccessibilityService accessibilityService = LVAccessibilityService.getServiceInstance();
                        if (accessibilityService != null)
                            accessibilityService.setFlag(false);
                    }
                } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                    updateNotificationForLocalChange();
                }
            } catch (Exception e) {
                Log.e(TAG, "process action error: " + e.getMessage());
            }

        }
    };

    public boolean isInProcess() {
        return isInProcess;
    }

    /**
     * Only marks the service idle and interrupts the flow; speech playback and recognition are not
     * stopped here.
     */
    public void cancelCurrentFlow() {
        try {
            Log.i(TAG, "cancelCurrentFlow: ");
            isInProcess = false;
            if (processFlow != null) {
                processFlow.interruptionProcess();
            }
        } catch (Exception e) {
            Log.e(TAG, "cancelCurrentFlow have a exception: " + e.getMessage());
        }
    }

    /**
     * Sends VOICE_STOP with KEY_ID 12306L to LVServiceRecog, the same id startRecognize sends, so
     * the recognition service can match the request.
     */
    public void cancelRecognize() {
        try {
            Log.i(TAG, "cancelRecognize: ");
            Intent intentf = new Intent(getContext(), LVServiceRecog.class);
            intentf.setAction("com.lenovo.levoice.action.VOICE_STOP");
            intentf.putExtra("KEY_ID", 12306L);
            getContext().startService(intentf);
            isInProcess = false;
        } catch (Exception e) {
            Log.e(TAG, "cancelRecognize have a exception" + e.getMessage());
        }
    }

    @Override
    public void onPartialResult(String partial) {
        // Partial text is forwarded without changing isInProcess, since recognition is still
        // running.
        if (processFlow != null) {
            processFlow.onPartialResult(partial);
        }
    }

    @Override
    public void onError(int errorCode) {
        Log.i(TAG, "onError: " + errorCode);
        // processFlow is used without a null check and is set only in onCreate, so this callback
        // depends on onCreate having reached that step.
        processFlow.setErrorCode(errorCode);
        isInProcess = false;
    }

    @Override
    public void onResults(String results) {
        try {
            Log.i(TAG, "results: " + results);
            processFlow.setResults(results);
            isInProcess = false;
        } catch (Exception e) {
            Log.e(TAG, "onResults have a exception " + e.getMessage());
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d(TAG, "onStartCommand intent: " + intent);
            if (intent != null) {
                int scenes = intent.getIntExtra("Scenes", -1);
                Log.d(TAG, "onStartCommand: " + scenes);
                switch (scenes) {
                    case 0:
                        // Any running timer is cancelled before a new one is made, so only one
                        // countdown is ever active.
                        if (timer == null) {
                            timer = new Timer();
                        } else {
                            timer.cancel();
                            timer = new Timer();
                        }
                        if (!monitorWrapper.isHasStartMonitor()) {
                            monitorWrapper.startMonitor();
                        }
                        timerTask = new TTMTimerTask();
                        // A zero delay and a 1000 ms period give the first tick immediately, so
                        // time becomes 1 at once and reaches 1800 after about 30 minutes.
                        timer.schedule(timerTask, 0, 1000);
                        break;
                    case 10:
                        if (!monitorWrapper.isHasStartMonitor()) {
                            monitorWrapper.startMonitor();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.d(TAG, "stopSelf: ");
                // A null intent arrives, for example, when the system restarts a sticky service;
                // the service then just stops itself.
                stopSelf();
            }
        } catch (Exception e) {
            Log.e(TAG, "onStartCommand have a exception " + e.getMessage());
        }
        // START_STICKY is passed as the flags argument, so the restart mode returned is whatever
        // the base Service implementation returns.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    @Override
    public void onDestroy() {
        try {
            Log.i(TAG, "onDestroy: ");
            if (notificationManager != null) {
                notificationManager.cancel(110);
            }
            mTts = null;
            isInProcess = false;
            mTTSListeners.clear();
            processFlow.onDestroy();
            if (monitorWrapper.isHasStartMonitor()) {
                monitorWrapper.stopMonitor();
            }
            unregisterReceiver(mReceiver);
            monitorWrapper.destroy();
            // Passing true also removes the foreground notification: 103 on most ROM types, 110 on
            // MOTO.
            stopForeground(true);
            super.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, "onDestroy have a exception" + e.getMessage());
        }

    }

    @Override
    public boolean stopService(Intent name) {
        Log.i(TAG, "stopService: ");
        return super.stopService(name);
    }

    /**
     * Stops recognition, cancels the countdown and clears the stored notification text before
     * stopSelf, which leads to onDestroy.
     */
    public void stopTTMService() {
        try {
            Log.i(TAG, "stopTTMService: ");
            cancelRecognize();
            if (timer != null) {
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }

            // Resetting the text makes the countdown's useHeadset check false until
            // updateNotification stores a new message.
            PrefsUtil.putString(this, "notificationContent", "");
            stopSelf();
        } catch (Exception e) {
            Log.e(TAG, "stopTTMService have a exception" + e.getMessage());
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            Log.i(TAG, "onUnbind: ");
            isInProcess = false;
            stopTTS();
            mTts.shutdown();
            monitorWrapper.stopMonitor();
        } catch (Exception e) {
            Log.e(TAG, "onUnbind have a exception" + e.getMessage());
        }
        return super.onUnbind(intent);
    }

    public void setInterruption(boolean ret) {
        this.interruption = ret;
    }


    /**
     * Created in onCreate and set to null in onDestroy; speak and stopTTS check it for null before
     * use.
     */
    private TextToSpeech mTts;

    /**
     * The beep and the recognition start are posted to the main looper, so isInProcess may still
     * be false right after this method returns. Recognition is requested only if mBluetoothAdapter
     * has already been set by changeBeepStream or speak.
     */
    public void startRecognize() {
        try {
            Log.i(TAG, "startRecognize: ");
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    mSoundPool.play(recordStart, 1, // 左耳道音量【0~1】
                            1, // 右耳道音量【0~1】
                            1, // 播放优先级【0表示最低优先级】
                            0, // 循环模式【0表示循环一次，-1表示一直循环，其他表示数字+1表示当前数字对应的循环次数】
                            1); // 播放速度【1是正常，范围从0~2】
                    //在开始录音时开启蓝牙耳机通道
                    if (mBluetoothAdapter != null) {
                        Intent f = new Intent(getContext(), LVServiceRecog.class);
                        f.setAction("com.lenovo.levoice.action.VOICE_LV_TTM");
                        // KEY_IN_SCO is true only when the Bluetooth headset profile is connected
                        // and SCO audio is already on; every other case sends false.
                        if (mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED) {
                            Log.d(TAG, "mode: " + mAudioManager.getMode());
                            boolean bluetoothScoOn = mAudioManager.isBluetoothScoOn();
                            Log.d(TAG, " is bluetoothScoOn: " + bluetoothScoOn);
                            if (bluetoothScoOn) {
                                f.putExtra("KEY_IN_SCO", true);
                            } else {
                                f.putExtra("KEY_IN_SCO", false);
                            }
                        } else {
                            f.putExtra("KEY_IN_SCO", false);
                        }
                        // 12306L is the same KEY_ID that cancelRecognize sends to stop this
                        // request.
                        f.putExtra("KEY_ID", 12306L);
                        getContext().startService(f);
                    }
                    isInProcess = true;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "startRecognize have a exception " + e.getMessage());
        }
    }

    /**
     * Speaks text, or skips it when interrupted, and reports progress to listener through
     * progressListener. The isInterruption parameter makes the call do nothing, while the
     * interruption field only suppresses the engine call.
     */
    public void speak(String string, TTSListener listener, boolean isInterruption) {
        try {
            Log.d(TAG, "speak: isInterruption " + isInterruption);
            // When isInterruption is true, no listener is registered and isInProcess is left
            // unchanged.
            if (isInterruption) {

            } else {
                //将TTS的音频转到蓝牙耳机
                if (TTMUtils.isBluetoothConnect()) {
                    int times = 0;
                    // The do-while sleeps at least once, so a Bluetooth-connected call always
                    // waits at least 20 ms on the calling thread, even when nothing is playing.
                    do {
                        Thread.sleep(20);
                        times++;
                    } while (times < 10 && SoundManager.isPlaying()); //最多循环10次，即0.2s
                    if (mAudioManager != null) {
                        boolean bluetoothScoOn = mAudioManager.isBluetoothScoOn();
                        Log.d(TAG, "is bluetoothScoOn: " + bluetoothScoOn);
                        // SCO is started only when it is not already on; the result is only
                        // logged, and speech goes ahead either way.
                        if (!bluetoothScoOn) {
                            boolean startBluetooth = TTSBluetoothConnectUtils.getInstance().startBluetooth(AppContext.getContext());
                            Log.d(TAG, "startBluetooth success: " + startBluetooth);
                        }
                        SoundManager.getInstance().stopSound();
                    }

                }
                isInProcess = true;
                // The listener is registered before the engine is called, so it can receive
                // onStart. isInProcess is set even if the interruption field later blocks the
                // speech.
                mTTSListeners.add(listener);
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                HashMap<String, String> myHashAlarm = new HashMap();
                // Each call gets a new random utterance id, which the engine needs in order to
                // send progress callbacks.
                String uuid = "" + UUID.randomUUID();
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, uuid);
                if (mBluetoothAdapter != null) {
                    int headset = this.mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                    int a2dp = this.mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                    Log.d(TAG, "headset: " + headset);
                    Log.d(TAG, "a2dp: " + a2dp);
                    // If neither the headset nor the A2DP profile is connected, the mode becomes
                    // normal: a wired headset gives the voice-call stream (ring on Moto-brand
                    // devices), otherwise music. If either profile is connected, for example A2DP
                    // alone, the voice-call stream is used. Without an adapter, no stream
                    // parameter is set.
                    if (headset != BluetoothProfile.STATE_CONNECTED && a2dp != BluetoothProfile.STATE_CONNECTED) {
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                        if (mAudioManager.isWiredHeadsetOn()) {
                            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(!RomUtils.isMotoBrand() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING));
                        } else {
                            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                        }
                    } else {
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
                    }
                }
                if (!interruption) {
                    Log.d(TAG, "speak: tts " + string);
                    if (mTts != null) {
                        // System TTS defaults are stored as percentages, with 100 when unset; a
                        // stored rate of 150 gives 150 / 100 = 1.5f, and pitch is derived the same
                        // way.
                        int currentRate = android.provider.Settings.Secure.getInt(getContentResolver(), "tts_default_rate", 100);
                        float ratef = (float) currentRate / 100.0f;
                        mTts.setSpeechRate(ratef);
                        int currentPitch = android.provider.Settings.Secure.getInt(getContentResolver(), "tts_default_pitch", 100);
                        float pitchf = (float) currentPitch / 100.0f;
                        mTts.setPitch(pitchf);
                        // QUEUE_FLUSH drops anything the engine is currently saying or has queued,
                        // so the newest call wins.
                        int return_value = mTts.speak(string, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                        Log.d(TAG, "TTS Speak end with return value " + return_value);
                    }
                } else {
                    Log.d(TAG, "interruption ,don't speak");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "speak have a exception: " + e.getMessage());
        }

    }

    /**
     * Acts only while the engine reports speaking. Waiting listeners are dropped without an onDone
     * call, so callers must not rely on onDone after a stop.
     */
    public void stopTTS() {
        try {
            if (mTts != null && mTts.isSpeaking()) {
                Log.i(TAG, "call stopTts");
                mTts.stop();
                mTTSListeners.clear();
            }
        } catch (Exception e) {
            Log.e(TAG, "stopTTS have a exception: " + e.getMessage());
        }

    }

    /**
     * Wraps another listener and forwards start and done to it; a null target turns both calls
     * into no-ops.
     */
    public class ProxyTTSListener implements TTSListener {
        private final TTSListener dst;

        public ProxyTTSListener(TTSListener ttsListener) {
            this.dst = ttsListener;
        }

        @Override
        public void onStart() {
            if (this.dst != null) {
                this.dst.onStart();
            }
        }

        @Override
        public void onDone() {
            if (this.dst != null) {
                this.dst.onDone();
            }
        }
    }

}
