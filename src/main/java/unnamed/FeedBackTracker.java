package unnamed;

/**
 * Whether the feedback service has answered a feedback that the user has not read yet: the history
 * sets the flag to that feedback's id, opening the history tab or the answer clears it.
 */
public class FeedBackTracker {
    private static final String KEY = "feedback_unread_flag";
    private static final FeedBackTracker INSTANCE = new FeedBackTracker();

    public static FeedBackTracker getInstance() {
        return INSTANCE;
    }

    public String getUnreadFlag() {
        return PrefsUtil.getString(AppContext.getContext(), KEY, "");
    }

    public void setUnreadFlag(String feedbackId) {
        PrefsUtil.putString(AppContext.getContext(), KEY, feedbackId);
    }

    public void clearUnreadFlag() {
        PrefsUtil.putString(AppContext.getContext(), KEY, "");
    }

    /** The answer has been read. */
    public void reset() {
        clearUnreadFlag();
    }
}
