package unnamed;

/**
 * Callback that receives one string result through onResult2.
 */
public interface StringConsumer {
    void onResult2 (String arg);
}
