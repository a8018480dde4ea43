package unnamed;

import org.json.JSONArray;

/**
 * The last list answer (food / POI results) that a list card shows.
 */
public class ResultCache {
    private static final ResultCache INSTANCE = new ResultCache();
    private JSONArray results;

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public void setResults(JSONArray results) {
        this.results = results;
    }

    public JSONArray getResults() {
        return results;
    }
}
