package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches an activity's visible window area and tells its listeners when the soft keyboard opens
 * (with the height it covers), changes height, or closes. A keyboard counts as open when it covers
 * more than a quarter of the window.
 */
public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final List<Listener> listeners = new ArrayList<>();
    private int keyboardHeight = 0;

    public KeyboardVisibilityWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int total = rootView.getRootView().getHeight();
        int covered = total - visible.bottom;
        boolean open = covered > total / 4;
        List<Listener> copy = new ArrayList<>(listeners);
        if (open && keyboardHeight == 0) {
            keyboardHeight = covered;
            for (Listener l : copy) l.onKeyboardShown(covered);
        } else if (open && covered != keyboardHeight) {
            keyboardHeight = covered;
            for (Listener l : copy) l.onKeyboardHeightChanged(covered);
        } else if (!open && keyboardHeight != 0) {
            keyboardHeight = 0;
            for (Listener l : copy) l.onKeyboardHidden();
        }
    }

    public interface Listener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();

        default void onKeyboardHeightChanged(int height) {
        }
    }
}
