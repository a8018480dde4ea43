/*
 * Binder callback given to the remote service by search(). It only logs package removals, and for
 * widget updates logs the bundle and posts a DeliverBundleTask to the main looper so the caller's
 * ResultCallback runs on the main thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ResultCallbackAdapter extends IWidgetsPackageCallback.Stub {
    public final SuperConnectionUtil owner;
    public final SuperConnectionUtil.ResultCallback callback;

    public ResultCallbackAdapter(SuperConnectionUtil owner, SuperConnectionUtil.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override // unnamed.IWidgetsPackageCallback
    public void onPackageRemoved(String packageName) {
        Log.i(SuperConnectionUtil.TAG, "get the comName:" + packageName);
    }

    @Override // unnamed.IWidgetsPackageCallback
    public void onWidgetUpdated(Bundle bundle) {
        Log.i(SuperConnectionUtil.TAG, "get the nameInfo:" + bundle);
        // Posting is needed because this method runs on whatever thread delivers the binder call;
        // a new Handler is created per update.
        new Handler(Looper.getMainLooper()).post(new DeliverBundleTask(this, bundle));
    }
}
