/*
 * Stand-in for motorola.core_services.cli.CLIManager, Motorola's service for the cover ("CLI") screen of its flip
 * phones (outside code, not served by any registry). This host has no cover screen: it reports none, with an empty
 * cutout.
 */
package motorola.core_services.cli;

import android.content.Context;
import android.graphics.Rect;

public class CLIManager {
    private static CLIManager instance;

    public static boolean isCLISupported() {
        return false;
    }

    public static synchronized CLIManager getInstance(Context context) {
        if (instance == null) {
            instance = new CLIManager();
        }
        return instance;
    }

    public Rect getCliDisplayCutout() {
        return new Rect();
    }
}
