package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes key code 4 on a dialog. It calls the optional callback's onPrimary, dismisses through
 * DialogUtil and returns true. Other codes return false so the dialog's default handling goes on.
 * The event's action is not checked.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final ActionCallback listener;

    public BackKeyListener(ActionCallback actionCallback) {

        this.listener = actionCallback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return false;
        }
        if (this.listener != null) {
            this.listener.onPrimary();
        }
        DialogUtil.dismissDialog();
        return true;
    }
}
