package unnamed;

/**
 * Thread and task state shared between the skills and the screens.
 */
public class ThreadUtil {
    /**
     * Set while a skill waits for a runtime-permission answer.
     */
    public static volatile boolean requestingPermission = false;

    public static void setRequestingPermission(boolean requesting) {
        requestingPermission = requesting;
    }
}
