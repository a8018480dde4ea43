/*
 * Keeps a fixed set of manufacturer and model pairs and reports whether the running device matches
 * one. Stored and queried names are both lowercased with Locale.US, so matching ignores case: a
 * device reporting DM20C matches the stored dm20c.
 */
package unnamed;

import android.os.Build;
import android.util.Pair;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class KnownDevices implements CameraInfoSource {

    public static final Set<Pair<String, String>> knownDevices = new HashSet<>();

    static {
        addDevice("sprd","lemp");
        addDevice("sprd","DM20C");
    }

    public static void addDevice(String manufacture, String model) {
        knownDevices.add(new Pair<>(manufacture.toLowerCase(Locale.US),
                model.toLowerCase(Locale.US)));
    }

    public static boolean isKnownDevice() {
        Pair<String, String> device = new Pair<>(
                Build.MANUFACTURER.toLowerCase(Locale.US),
                Build.MODEL.toLowerCase(Locale.US)
        );
        return knownDevices.contains(device);
    }
}
