/*
 * Stand-in for zui.preference.PreferenceActivity of the ZUI vendor framework (outside code, not served by any
 * registry): the platform PreferenceActivity.
 */
package zui.preference;

public class PreferenceActivity extends android.preference.PreferenceActivity {
}
