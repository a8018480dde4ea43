package unnamed;

/**
 * Told how one spoken reply ended.
 */
public interface SpeakCallback {
    void onDone();

    void onCancelled();

    void onError(int errorCode);
}
