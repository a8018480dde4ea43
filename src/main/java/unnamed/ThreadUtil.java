package unnamed;

/**
 * Thread and task state shared between the skills and the screens: background work, the
 * permission request a skill waits on, and contact changes seen while the app was not on top.
 */
public class ThreadUtil {
    /**
     * Set while a skill waits for a runtime-permission answer.
     */
    public static volatile boolean requestingPermission = false;
    /**
     * Set when the contacts changed; the next resumeTasks reads them again.
     */
    public static volatile boolean pendingChange = false;

    public static void setRequestingPermission(boolean requesting) {
        requestingPermission = requesting;
    }

    public static void setPendingChange(boolean pending) {
        pendingChange = pending;
    }

    public static void runInBackground(Runnable task) {
        ThreadPool.getInstance().execute(Priority.NORMAL, task);
    }

    /**
     * The app's screen is on top again: a permission request has been answered, and contacts that
     * changed meanwhile are read again from the contacts provider.
     */
    public static void resumeTasks() {
        requestingPermission = false;
        if (pendingChange) {
            pendingChange = false;
            ContactUtil.queryContacts(AppContext.getContext());
        }
    }
}
