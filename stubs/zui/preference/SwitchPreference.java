/*
 * Stand-in for zui.preference.SwitchPreference of the ZUI vendor framework (outside code, not served by any
 * registry): the platform SwitchPreference.
 */
package zui.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context) {
        super(context);
    }
}
