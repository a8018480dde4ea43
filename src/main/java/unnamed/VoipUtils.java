package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** Tells whether a voice-over-IP call (an app call such as WeChat's) holds the audio now. */
public class VoipUtils {
    public static boolean isVoipCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
