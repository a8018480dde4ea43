/*
 * Reads and writes the on/off state of named features through a content provider, one URI per
 * feature. Feature names map to path segments under a fixed provider authority. getUri builds the
 * URI and returns null for an unknown name, and isEnabled and setEnabled both do nothing more for
 * such names. Errors are swallowed, so reads fall back to false and writes are dropped silently.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ActionsSettings {
    /**
     * Public and mutable; the static block fills 14 entries, two under displaycontainer and the
     * rest under actionscontainer.
     */
    public static Map<String, String> featureUris = new HashMap<>();

    static {
        featureUris.put("quick_capture", "actionscontainer/quick_capture");
        featureUris.put("approach", "actionscontainer/approach");
        featureUris.put("flash_on_chop", "actionscontainer/flash_on_chop");
        featureUris.put("attentive_display", "displaycontainer/attentive_display");
        featureUris.put("lift_to_silence", "actionscontainer/lift_to_silence");
        featureUris.put("flip_to_mute", "actionscontainer/flip_to_mute");
        featureUris.put("quick_screenshot", "actionscontainer/quick_screenshot");
        featureUris.put("media_control", "actionscontainer/media_control");
        featureUris.put("lift_to_unlock", "actionscontainer/lift_to_unlock");
        featureUris.put("edge_lights", "displaycontainer/edge_lights");
        featureUris.put("split_screen", "actionscontainer/split_screen");
        featureUris.put("tap_tap", "actionscontainer/tap_tap");
        featureUris.put("approach_to_silence", "actionscontainer/approach_to_silence");
        featureUris.put("approach_to_ai", "actionscontainer/approach_to_ai");
    }

    public static Uri getUri(String feature) {
        if (!featureUris.containsKey(feature)) return null;

        // For example, "tap_tap" yields the provider root followed by /actionscontainer/tap_tap.
        return Uri.withAppendedPath(
                Uri.parse("content://com.motorola.actions.settings.provider"),
                featureUris.get(feature)
        );
    }

    public static boolean isEnabled(Context context, String feature) {
        Uri uri = getUri(feature);
        if (uri == null) return false;

        try (Cursor cursor = context.getContentResolver().query(
                uri,
                new String[]{"VALUE"},
                null, null, null
        )) {

            // True only for a non-null cursor with at least one row whose VALUE column holds 1. An
            // empty result, any other integer or any exception gives false, and try-with-resources
            // closes the cursor.
            return cursor != null && cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("VALUE")) == 1;
        } catch (Exception e) {
        }

        return false;
    }

    public static void setEnabled(Context context, String feature, boolean enabled) {
        Uri uri = getUri(feature);
        if (uri == null) return;

        try {
            ContentValues values = new ContentValues();
            // The update carries the new state plus the caller's package name; no result or error
            // reaches the caller.
            values.put("ENABLED", enabled);
            values.put("ACTION_PACKAGE", context.getPackageName());

            context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
        }
    }
}
