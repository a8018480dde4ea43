/*
 * Click listener that closes the current dialog through DialogUtil, then calls onConfirm when a
 * callback was given.
 */
package unnamed;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final ActionCallback callback;

    public ClickForwarder(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        DialogUtil.dismissDialog();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
