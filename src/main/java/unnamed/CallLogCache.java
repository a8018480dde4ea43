package unnamed;

/**
 * The call log that CallLogUtils last read (a JSON array of calls), kept in memory beside the copy
 * in the preferences.
 */
public class CallLogCache {
    public static volatile String callLogs = "";

    public static void update(String json) {
        callLogs = json;
    }
}
