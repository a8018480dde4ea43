/*
 * Runs on the main looper after a failed detail request. It hides the loading view if it is
 * showing, then asks the fragment for its error toast, which appears only while the fragment is
 * attached.
 */
package unnamed;

import android.view.View;

public class LoadErrorTask implements Runnable {
    public final DetailLoadCallback callback;

    public LoadErrorTask(DetailLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (FeedBackDetailFragment.getLoadingLayout(this.callback.fragment)
                .getVisibility() == View.VISIBLE) {
            FeedBackDetailFragment.getLoadingLayout(this.callback.fragment).setVisibility(View.GONE);
        }
        FeedBackDetailFragment.reportLoadError(this.callback.fragment);
    }
}
