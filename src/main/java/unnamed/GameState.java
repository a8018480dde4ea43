package unnamed;

/**
 * The state of a skill's conversation with the user. finished: the skill asks nothing more, so the
 * next utterance is parsed anew instead of going to the skill's handleAsrResult; done and
 * cancelled: the user completed or turned down what the skill asked.
 */
public class GameState {
    public boolean cancelled;
    public boolean done;
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** Still talking with the user. */
    public boolean isActive() {
        return !finished;
    }

    /** Starts the conversation over. */
    public void reset() {
        finished = false;
        done = false;
        cancelled = false;
    }
}
