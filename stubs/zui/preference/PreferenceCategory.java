/*
 * Stand-in for zui.preference.PreferenceCategory of the ZUI vendor framework (outside code, not served by any
 * registry): the platform category; the plain list draws no cards.
 */
package zui.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends android.preference.PreferenceCategory {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context) {
        super(context);
    }

    public boolean isCardStyle() {
        return false;
    }
}
