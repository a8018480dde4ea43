package unnamed;

/**
 * Game mode: a game app is in front (the chat then asks before it leaves the game).
 */
public class GameModeUtil {

    public static boolean isGameMode() {
        return AppUtil.isGameAppForegroundOnDevice();
    }
}
