/*
 * Wraps a string; of maps null or empty input to the one shared EMPTY instance and wraps anything
 * else anew.
 */
package unnamed;

import android.text.TextUtils;

public class TextValue {
    public static final TextValue EMPTY = new EmptyTextValue("");

    public String value;

    public String getValue() {
        return value;
    }

    public TextValue(String s) {
        value = s;
    }

    public static TextValue of(String s) {
        if (TextUtils.isEmpty(s)) {
            return EMPTY;
        }
        return new TextValue(s);
    }
    
}
