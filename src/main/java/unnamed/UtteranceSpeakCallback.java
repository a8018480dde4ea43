package unnamed;

/**
 * A SpeakCallback that also hears each utterance by its request id: onRequest when the engine is
 * ready for the next part of a streamed reply, and the end events with the id. Every event does
 * nothing unless overridden.
 */
public abstract class UtteranceSpeakCallback implements SpeakCallback {
    public void onRequest(String requestId) {
    }

    public void onDone(String requestId) {
    }

    public void onCancelled(String requestId) {
    }

    public void onError(String requestId, int errorCode) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(int errorCode) {
    }
}
