package unnamed;

/**
 * Event (EventBus) posted when the server refuses the account; reason is the text to show.
 */
public class AccountForbiddenEvent {
    public final String reason;

    public AccountForbiddenEvent(String reason) {
        this.reason = reason;
    }
}
