package unnamed;

import android.text.TextUtils;

/**
 * The account name as the screens show it: a phone number or long id with its middle hidden
 * (13812345678 becomes 138****5678), a mail address by its part before "@".
 */
public class ShortNameUtil {

    public static String shorten(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int at = name.indexOf('@');
        if (at > 0) {
            return name.substring(0, at);
        }
        if (name.length() > 7) {
            return name.substring(0, 3) + "****" + name.substring(name.length() - 4);
        }
        return name;
    }
}
