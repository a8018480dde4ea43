package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request headers of an HttpRequest, in the order they were added.
 */
public class Headers {
    public final Map<String, String> map = new LinkedHashMap<>();

    public Headers add(String key, String value) {
        map.put(key, value);
        return this;
    }

    public void putAll(Headers other) {
        map.putAll(other.map);
    }

    public int size() {
        return map.size();
    }
}
