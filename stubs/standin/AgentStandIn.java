// Stand-in for the binder of the sister agent app's service (com.lenovo.levoice_agent/.service.SysSetService), which
// carries out the assistant's Actions on the phone. It carries out the call operations (ActionCallOperation 2102
// answers the ringing call, 2103 ends the call) through the TelecomManager, reports each result (1 done, 0 not) to
// the registered listeners and keeps the actions that it ran. It also runs the show-mode music actions
// (ActionShowModeAudio) on the phone's active media session: 3201/3202 report the player's state (song, singer, duration,
// position, playing), 3203 previous, 3204 next, 3205 play or pause. It supports no other action.
package standin;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.RemoteException;
import android.telecom.TelecomManager;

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

    @Override
    public boolean isActionSupported(Action action) {
        return action != null && (action.getActionCode() == 2102 || action.getActionCode() == 2103
                || action.getActionCode() >= 3201 && action.getActionCode() <= 3205);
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
            } else {
                result = music(action);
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
