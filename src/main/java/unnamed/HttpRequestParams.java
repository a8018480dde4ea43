package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one HTTP request, in the order they were put: HttpRequest sends them as a
 * form, a query or a JSON body, and the request beans sign them (ParamUtils.getParam(map, key)).
 */
public class HttpRequestParams {
    public final Map<String, String> map = new LinkedHashMap<>();

    public HttpRequestParams put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public String get(String key) {
        return map.get(key);
    }

    public void putAll(HttpRequestParams other) {
        if (other != null) {
            map.putAll(other.map);
        }
    }

    public int size() {
        return map.size();
    }
}
