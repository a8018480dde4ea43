/*
 * On a click, dismisses the shared dialog unless it is marked persistent, then notifies the
 * callback if one was given.
 */
package unnamed;

import android.view.View;

public final class ListenerClickAdapter implements View.OnClickListener {
    public final ActionCallback listener;

    public ListenerClickAdapter(ActionCallback runnable) {
        this.listener = runnable;
    }

    @Override
    public void onClick(View v) {
        // The persistence check and the dismissal run under the DialogUtil class lock, so other
        // code locking that class sees them as one step.
        synchronized (DialogUtil.class){
            if(!DialogUtil.isPersistent()){
                DialogUtil.dismissDialog();
            }
        }
        if (this.listener != null) {
            listener.onFinish();
        }
    }
}
