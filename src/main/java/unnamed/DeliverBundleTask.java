/*
 * Passes a result bundle, possibly null, to the adapter's callback together with the owner's bound
 * flag, and does nothing when the adapter has no callback.
 */
package unnamed;

import android.os.Bundle;

public class DeliverBundleTask implements Runnable {
    public final ResultCallbackAdapter adapter;
    public final Bundle resultBundle;

    public DeliverBundleTask(ResultCallbackAdapter adapter, Bundle resultBundle) {
        this.adapter = adapter;
        this.resultBundle = resultBundle;
    }

    @Override // java.lang.Runnable
    public void run() {
        Bundle bundle = this.resultBundle;
        if (bundle == null) {
            if (this.adapter.callback != null) {
                // bound is read when the task runs on its thread, not when it was posted.
                this.adapter.callback.onResult(null, this.adapter.owner.bound);
            }
        } else if (this.adapter.callback != null) {
            this.adapter.callback.onResult(this.resultBundle, this.adapter.owner.bound);
        }
    }
}
