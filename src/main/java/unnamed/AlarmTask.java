package unnamed;

/**
 * The alarm that AlarmHandler is adding: its card shows the alarm's summary ("showText").
 */
public class AlarmTask extends DialogTitleItem {
    public ChatController session;
    public boolean cancelled = false;

    public void start(ChatController session) {
        this.session = session;
        try {
            putOpt("txt", optString("showText"));
        } catch (org.json.JSONException e) {
            // a String value is always accepted
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
