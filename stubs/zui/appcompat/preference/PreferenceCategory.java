/*
 * Stand-in for zui.appcompat.preference.PreferenceCategory of the ZUI vendor framework (outside code, not served by
 * any registry): the AndroidX category; the plain list draws no cards, so it is never card style.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {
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
