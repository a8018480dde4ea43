/*
 * Reads and writes IBinder values in a Bundle by key. The outer getBinder simply delegates to the
 * nested BinderBundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleCompat {

    public static IBinder getBinder(Bundle in, String key) {
        return BinderBundle.getBinder(in, key);
    }


    public static class BinderBundle {

        public static IBinder getBinder(Bundle in, String key) {
            return in.getBinder(key);
        }

        public static void putBinder(Bundle in, String key, IBinder value) {
            in.putBinder(key, value);
        }
    }

}
