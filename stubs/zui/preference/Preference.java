/*
 * Stand-in for zui.preference.Preference, the preference of the ZUI vendor framework (outside code, not served by any
 * registry): the platform preference with ZUI's card-style hooks, which a plain list ignores.
 */
package zui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preference(Context context) {
        super(context);
    }

    public void setActivated(boolean activated) {
    }

    public void setBackGround(Drawable drawable) {
    }

    public void setPreferencePadding(int padding, int maxPadding) {
    }
}
