package unnamed;

/**
 * Event (EventBus) posted when the account's sign-in has expired and must be renewed; type tells
 * how it was found (1: the token came back refreshed from the user service).
 */
public class LoginExpiredEvent {
    public final int type;

    public LoginExpiredEvent(int type) {
        this.type = type;
    }
}
