package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Local store of the accounts signed in on this device (non-SSO mode): the account names, and
 * per account values under "key#name" (TgtData, Userid, Signintype, Logout, St#realm ...).
 */
public class UserDataStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lenovoid_userdata", Context.MODE_PRIVATE);
    }

    public static String[] getAccountNames(Context context) {
        Set<String> names = prefs(context).getStringSet("accounts", null);
        return names == null || names.isEmpty() ? null : names.toArray(new String[0]);
    }

    public static boolean isAccountSaved(Context context, String name) {
        Set<String> names = prefs(context).getStringSet("accounts", null);
        return names != null && names.contains(name);
    }

    /**
     * Adds the account with its login ticket, ttl, user id and sign-in type.
     */
    public static boolean saveAccount(Context context, String name, String tgt, String ttl, String userId, String signinType) {
        Set<String> names = new HashSet<>(prefs(context).getStringSet("accounts", new HashSet<String>()));
        names.add(name);
        SharedPreferences.Editor editor = prefs(context).edit().putStringSet("accounts", names);
        editor.putString("TgtData#" + name, tgt).putString("Ttl#" + name, ttl).putString("Userid#" + name, userId);
        if (signinType != null) {
            editor.putString("Signintype#" + name, signinType);
        }
        return editor.commit();
    }

    public static String getUserValue(Context context, String key, String name) {
        return prefs(context).getString(key + "#" + name, null);
    }

    public static void saveEntry(Context context, String key, String name, String value) {
        prefs(context).edit().putString(key + "#" + name, value).commit();
    }

    public static void writeEntry(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void writeSecureEntry(Context context, String key, String value) {
        writeEntry(context, key, value);
    }

    public static String readEntry(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void persistValue(Context context, String key, String value) {
        writeEntry(context, key, value);
    }

    /**
     * Forgets the account and every value kept for it.
     */
    public static void removeData(Context context, String name) {
        SharedPreferences prefs = prefs(context);
        Set<String> names = new HashSet<>(prefs.getStringSet("accounts", new HashSet<String>()));
        names.remove(name);
        SharedPreferences.Editor editor = prefs.edit().putStringSet("accounts", names);
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("#" + name)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
