package unnamed;

/**
 * Results of an offline keyword recognition: a partial text while speech goes on, the final text,
 * or an error code (7 no match, 8 busy, 9 no recording permission).
 */
public interface VoiceResultCallback {
    void onError(int code);

    void onPartialResult(String result);

    void onResult(String result);
}
