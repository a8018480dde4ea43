package unnamed;

/**
 * Single-method callback taking one ActionResult; it can be a lambda.
 */
public interface ResultCallback2 {
    void onResult(ActionResult actionResult);
}
