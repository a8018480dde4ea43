/*
 * Stand-in for zui.preference.PreferenceWithArrow of the ZUI vendor framework (outside code, not served by any
 * registry): a preference that opens another screen; the summary shows under the title wherever ZUI would place it.
 */
package zui.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceWithArrow extends Preference {
    public static final int LOCATION_RIGHT = 1;

    public PreferenceWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceWithArrow(Context context) {
        super(context);
    }

    public void setSummaryLocation(int location) {
    }
}
