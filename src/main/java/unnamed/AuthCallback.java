package unnamed;

/**
 * Host callback of the account SDK, told of an account event.
 */
public interface AuthCallback {
    void onEvent();
}
