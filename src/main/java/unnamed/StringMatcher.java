package unnamed;

import android.text.TextUtils;

/**
 * Null-safe text comparisons.
 */
public class StringMatcher {
    public static boolean areEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean match(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean matches(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqualToAny(CharSequence a, CharSequence... candidates) {
        for (CharSequence c : candidates) {
            if (TextUtils.equals(a, c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAny(CharSequence a, CharSequence... candidates) {
        return isEqualToAny(a, candidates);
    }
}
