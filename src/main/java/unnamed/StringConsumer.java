package unnamed;

/**
 * Callback that receives one string result through onResult.
 */
public interface StringConsumer {
    void onResult (String arg);
}
