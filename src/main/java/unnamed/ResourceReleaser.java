package unnamed;

import com.lenovo.menu_assistant.biz.AsrNluManager;

/**
 * Stops the chat's animations (voice GIF, SVGA, APNG) when the chat screen goes away.
 */
public class ResourceReleaser {

    public static void release() {
        AsrNluManager.INIT.stopVoiceGif();
        AsrNluManager.INIT.stopSvga();
        AsrNluManager.INIT.stopApng();
    }
}
