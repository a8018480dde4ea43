package unnamed;

/**
 * Takes the final recognised text (or the error code) in place of the skill dispatch, for callers
 * that only want the words: the RecognizerIntent activity, hands-free replies, accessibility flows.
 */
public interface AsrListener {
    void onError(int error);

    void onResults(String result);
}
