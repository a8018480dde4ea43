/*
 * Compares views by the window they belong to, so two views in the same window give equal tokens.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

public class WindowToken implements WindowIdImpl {
    public final WindowId windowId;

    public WindowToken(View view) {
        // The window id is captured once, at construction.
        this.windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another token whose window id is equal.
        return ((obj instanceof WindowToken) && ((WindowToken) obj).windowId.equals(this.windowId)) != false;
    }

    @Override
    public int hashCode() {
        // Uses the same window id as equals, so equal tokens hash alike.
        return this.windowId.hashCode();
    }
}
