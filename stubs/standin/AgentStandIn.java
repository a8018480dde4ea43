// Stand-in for the binder of the sister agent app's service (com.lenovo.levoice_agent/.service.SysSetService), which
// carries out the assistant's Actions on the phone. It carries out the call operations (ActionCallOperation 2102
// answers the ringing call, 2103 ends the call) through the TelecomManager, reports each result (1 done, 0 not) to
// the registered listeners and keeps the actions that it ran. It also runs the show-mode music actions
// (ActionShowModeAudio) on the phone's active media session: 3201/3202 report the player's state (song, singer, duration,
// position, playing), 3203 previous, 3204 next, 3205 play or pause. As the system app it stands for, it sets the system
// switches of ActionSettingOpenOrClose (Wi-Fi through WifiManager, airplane mode, do not disturb, battery saver, mobile
// data, location, NFC, always-on display, data saver, dark mode, night light; SWITCHES pairs the codes that turn each
// on and off) and powers the phone off (ActionPowerOperation 1501) or restarts it (1502) through the PowerManager. It
// supports no other action.
package standin;

import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.NetworkPolicyManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.lenovo.levoice_agent.aidl.Action;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionResultListener;
import unnamed.AgentService;

public class AgentStandIn extends AgentService.MusicServiceStub {
    private final Context context;
    private final List<ActionResultListener> listeners = new ArrayList<>();
    private final List<Action> executed = new ArrayList<>();

    public AgentStandIn(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void registerActionResultListener(ActionResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void unregisterActionResultListener(ActionResultListener listener) {
        listeners.remove(listener);
    }

    /** The switches of ActionSettingOpenOrClose: {code that turns it on, code that turns it off}. */
    private static final int[][] SWITCHES = {{1411, 1412}, {14, 15}, {24, 25}, {10, 11}, {1401, 1402}, {1404, 1405},
            {1406, 1407}, {1415, 1416}, {1417, 1418}, {1419, 1420}, {1421, 1422}};

    @Override
    public boolean isActionSupported(Action action) {
        return action != null && (action.getActionCode() == 2102 || action.getActionCode() == 2103
                || action.getActionCode() >= 3201 && action.getActionCode() <= 3205
                || "ActionSettingOpenOrClose".equals(action.getActionName()) && switchOf(action.getActionCode()) != null
                || "ActionPowerOperation".equals(action.getActionName()) && (action.getActionCode() == 1501 || action.getActionCode() == 1502));
    }

    private static int[] switchOf(int code) {
        for (int[] sw : SWITCHES) {
            if (code == sw[0] || code == sw[1]) {
                return sw;
            }
        }
        return null;
    }

    /** Sets the system switch that a setting action names, or powers off / restarts; 1 when done. */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    private int system(Action action) {
        int code = action.getActionCode();
        int[] sw = switchOf(code);
        boolean on = sw != null && code == sw[0];
        ContentResolver settings = context.getContentResolver();
        PowerManager power = context.getSystemService(PowerManager.class);
        switch (sw == null ? code : sw[0]) {
            case 1411:
                return context.getSystemService(WifiManager.class).setWifiEnabled(on) ? 1 : 0;
            case 14:
                Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
                return 1;
            case 24:
                context.getSystemService(NotificationManager.class).setInterruptionFilter(on
                        ? NotificationManager.INTERRUPTION_FILTER_PRIORITY : NotificationManager.INTERRUPTION_FILTER_ALL);
                return 1;
            case 10:
                return power.setPowerSaveModeEnabled(on) ? 1 : 0;
            case 1401:
                context.getSystemService(TelephonyManager.class).setDataEnabled(on);
                return 1;
            case 1404:
                context.getSystemService(LocationManager.class).setLocationEnabledForUser(on, Process.myUserHandle());
                return 1;
            case 1406:
                NfcAdapter nfc = NfcAdapter.getDefaultAdapter(context);
                return nfc != null && (on ? nfc.enable() : nfc.disable()) ? 1 : 0;
            case 1415:
                Settings.Secure.putInt(settings, "doze_always_on", on ? 1 : 0);
                return 1;
            case 1417:
                NetworkPolicyManager.from(context).setRestrictBackground(on);
                return 1;
            case 1419:
                context.getSystemService(UiModeManager.class).setNightMode(on ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO);
                return 1;
            case 1421:
                Settings.Secure.putInt(settings, "night_display_activated", on ? 1 : 0);
                return 1;
            case 1501:
                power.shutdown(false, null, false);
                return 1;
            default:
                power.reboot(null);
                return 1;
        }
    }

    /** The phone's active media session, or null. */
    private MediaController player() {
        MediaSessionManager sessions = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> active = sessions.getActiveSessions(null);
        return active.isEmpty() ? null : active.get(0);
    }

    /** Runs a show-mode music action on the active player; 1 when there was one. */
    private int music(Action action) {
        MediaController player = player();
        if (player == null) {
            return 0;
        }
        PlaybackState state = player.getPlaybackState();
        boolean playing = state != null && state.getState() == PlaybackState.STATE_PLAYING;
        switch (action.getActionCode()) {
            case 3203:
                player.getTransportControls().skipToPrevious();
                break;
            case 3204:
                player.getTransportControls().skipToNext();
                break;
            case 3205:
                if (playing) {
                    player.getTransportControls().pause();
                } else {
                    player.getTransportControls().play();
                }
                break;
            default:
                if (action.bundle == null) {
                    action.bundle = new Bundle();
                }
                MediaMetadata song = player.getMetadata();
                if (song != null) {
                    action.bundle.putString("songName", song.getString(MediaMetadata.METADATA_KEY_TITLE));
                    action.bundle.putString("singerName", song.getString(MediaMetadata.METADATA_KEY_ARTIST));
                    action.bundle.putLong("duration", song.getLong(MediaMetadata.METADATA_KEY_DURATION));
                }
                action.bundle.putLong("position", state == null ? 0 : state.getPosition());
                action.bundle.putBoolean("isPlaying", playing);
        }
        return 1;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void executeAction(Action action) throws RemoteException {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        int result = 0;
        if (isActionSupported(action)) {
            if (action.getActionCode() == 2102) {
                telecom.acceptRingingCall();
                result = 1;
            } else if (action.getActionCode() == 2103) {
                result = telecom.endCall() ? 1 : 0;
            } else if (action.getActionCode() >= 3201 && action.getActionCode() <= 3205) {
                result = music(action);
            } else {
                try {
                    result = system(action);
                } catch (RuntimeException e) {
                    result = 0;
                }
            }
        }
        List<ActionResultListener> current;
        synchronized (this) {
            executed.add(action);
            current = new ArrayList<>(listeners);
        }
        for (ActionResultListener listener : current) {
            listener.onComplete(action.getRequestCode(), action, result);
        }
    }

    /** The codes of the actions run so far, in order. */
    public synchronized List<Integer> executedCodes() {
        List<Integer> codes = new ArrayList<>();
        for (Action action : executed) {
            codes.add(action.getActionCode());
        }
        return codes;
    }
}
