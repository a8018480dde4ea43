/*
 * Stand-in for zui.preference.CheckBoxPreference of the ZUI vendor framework (outside code, not served by any
 * registry): the platform CheckBoxPreference.
 */
package zui.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxPreference(Context context) {
        super(context);
    }
}
