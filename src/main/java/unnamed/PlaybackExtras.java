package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

public class PlaybackExtras {

    /**
     * state must be a PlaybackState, or the cast throws ClassCastException.
     */
    public static Bundle getExtras(Object state) {
        return ((PlaybackState) state).getExtras();
    }

}
