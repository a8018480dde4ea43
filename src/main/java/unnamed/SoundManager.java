package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.lenovo.lasf.util.Log;

/**
 * Audio routing around recognition and speech: the Bluetooth SCO link for headset recording,
 * audio focus while listening, and the short prompt sounds (res/raw).
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    private static SoundManager sInstance;
    private static volatile boolean sScoStarting = false;
    private static volatile boolean sScoConnected = false;

    public Context context;
    public Activity activity;
    public MediaPlayer player;
    public boolean focusGranted = false;
    public boolean isBusy = false;
    public boolean inCall = false;

    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        Log.d(TAG, "focus change: " + focusChange);
        focusGranted = focusChange > 0;
    };

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
            sInstance.init(AppContext.getContext());
        }
        return sInstance;
    }

    public static boolean isScoStarting() {
        return sScoStarting;
    }

    public static boolean isScoConnected() {
        return sScoConnected;
    }

    public static boolean isBluetoothDeviceConnected(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (Exception e) {
            Log.w(TAG, "bluetooth state: " + e.getMessage());
            return false;
        }
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private AudioManager audio() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Records through the headset: the SCO link is started when a headset is connected. */
    public void startSco() {
        if (!isBluetoothDeviceConnected(context)) {
            startWithoutSco();
            return;
        }
        sScoStarting = true;
        AudioManager am = audio();
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
        sScoConnected = true;
        sScoStarting = false;
        isBusy = true;
    }

    public void startWithoutSco() {
        isBusy = true;
        requestAudioFocus();
    }

    public void stopSco() {
        if (sScoConnected) {
            AudioManager am = audio();
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
            am.setMode(AudioManager.MODE_NORMAL);
            sScoConnected = false;
        }
    }

    /** Speech is played on the media stream, so the SCO link is closed first. */
    public void prepareForTts() {
        stopSco();
    }

    public void requestAudioFocus() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        inCall = tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        focusGranted = audio().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        audio().abandonAudioFocus(focusListener);
        focusGranted = false;
    }

    /** Takes the focus even while another sound is busy. */
    public void forceSound() {
        isBusy = false;
        requestAudioFocus();
    }

    /** Plays a raw sound; with wait the caller is held until it has finished. */
    public void playSound(int resId, boolean wait) {
        try {
            stopSound();
            player = MediaPlayer.create(context, resId);
            if (player == null) {
                return;
            }
            final Object done = new Object();
            player.setOnCompletionListener(mp -> {
                synchronized (done) {
                    done.notifyAll();
                }
            });
            player.start();
            if (wait) {
                synchronized (done) {
                    done.wait(2000);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "play sound: " + e.getMessage());
        }
    }

    /** Whether a sound of the shared manager is playing now. */
    public static boolean isPlaying() {
        MediaPlayer current = getInstance().player;
        try {
            return current != null && current.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stopSound() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                Log.w(TAG, "stop sound: " + e.getMessage());
            }
            player = null;
        }
    }

    public void stop() {
        stopSound();
        stopSco();
        abandonFocus();
        isBusy = false;
    }

    public void release() {
        stop();
        activity = null;
    }
}
