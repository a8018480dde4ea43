package unnamed;

/** Marks that the app itself sent the user to the system's notification-listener settings. */
public class NotificationListenerFlags {
    public static boolean settingsOpened;
    public static boolean openedFromApp;
}
