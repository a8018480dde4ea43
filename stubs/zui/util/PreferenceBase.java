/*
 * Stand-in for zui.util.PreferenceBase of the ZUI vendor framework (outside code, not served by any registry): the
 * helper that ZUI's custom preferences use for padding and the activated (pressed/selected) state of their row.
 */
package zui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PreferenceBase {

    public interface PreferenceCallback {
        void refreshSelf();
    }

    private final PreferenceCallback callback;
    private int paddingStart = -1;
    private int paddingEnd = -1;

    public PreferenceBase(PreferenceCallback callback) {
        this.callback = callback;
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void adjustPaddings(View itemView) {
        if (itemView != null && paddingStart >= 0) {
            itemView.setPaddingRelative(paddingStart, itemView.getPaddingTop(), paddingEnd, itemView.getPaddingBottom());
        }
    }

    public void setPreferencePadding(int start, int end) {
        paddingStart = start;
        paddingEnd = end;
        if (callback != null) {
            callback.refreshSelf();
        }
    }

    public void setActivated(View itemView, boolean activated, boolean grouped) {
        if (itemView != null) {
            itemView.setActivated(activated);
        }
    }
}
