/*
 * Builds cache keys of the form prefix_WIDTHxHEIGHT, orders keys by everything before their last
 * underscore, and evicts from a KeyCache every key that begins with a given prefix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ContactKeyUtil {

    public static Comparator<String> keyPrefixComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String leftKey, String rightKey) {
                // Both keys must contain '_', because lastIndexOf returns -1 otherwise and
                // substring throws. For "a_b_10x20" the compared part is "a_b".
                return leftKey.substring(0, leftKey.lastIndexOf("_"))
                        .compareTo(rightKey.substring(0, rightKey.lastIndexOf("_")));
            }
        };
    }

    public static String buildKey(String prefix, Dimensions dimensions) {
        return prefix + "_" + dimensions.getWidth() + "x" + dimensions.getHeight();
    }

    public static void removeByPrefix(String prefix, KeyCache store) {
        // Matching keys are collected first, so the store is not changed while its keys() are
        // still being walked.
        List<String> keys = new ArrayList<>();
        for (String key : store.keys()) {
            // This is a plain startsWith test, so prefix "ab" also removes "abc_1x1".
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            store.remove(it.next());
        }
    }
}
