/*
 * Applies a loaded feedback conversation to the detail fragment on the main thread, after
 * DetailLoadCallback has checked the response and posted this task. It hides the loading view,
 * replaces the fragment's message list with the response data, gives that list to the message
 * adapter and scrolls to the last message. On the first load (append false) it also schedules
 * keepScrolledToEnd, which adjusts stacking once the list settles. All fragment state is reached
 * through FeedBackDetailFragment's static accessors.
 */
package unnamed;

import android.view.View;

import com.lenovo.menu_assistant.feedback.beans.PhoneFeedBackDetailInfo;

public class DetailApplyTask implements Runnable {
    public final DetailLoadCallback callback;
    public final PhoneFeedBackDetailInfo simpleDetail;

    public DetailApplyTask(DetailLoadCallback callback, PhoneFeedBackDetailInfo simpleDetail) {
        this.callback = callback;
        this.simpleDetail = simpleDetail;
    }

    @Override
    public void run() {
        // append is false for the initial load started by initViews and true for the reload after
        // a successful reply, so only the initial load also schedules keepScrolledToEnd.
        if (!this.callback.append) {
            FeedBackDetailFragment.getLoadingLayout(this.callback.fragment).setVisibility(View.GONE);
            FeedBackDetailFragment.setMessages(this.callback.fragment, this.simpleDetail.data);
            FeedBackDetailFragment.getMessageAdapter(this.callback.fragment).setFeedbacks(FeedBackDetailFragment.getMessages(this.callback.fragment));
            FeedBackDetailFragment fragment = this.callback.fragment;
            fragment.keepScrolledToEnd(FeedBackDetailFragment.getMessageList(fragment));
            // DetailLoadCallback posts this task only when data has at least one element, so the
            // index is never negative; for example, 5 messages scroll to position 4.
            FeedBackDetailFragment.getMessageList(this.callback.fragment).scrollToPosition(FeedBackDetailFragment.getMessageAdapter(this.callback.fragment).getItemCount() - 1);
        } else {
            FeedBackDetailFragment.getLoadingLayout(this.callback.fragment).setVisibility(View.GONE);
            FeedBackDetailFragment.setMessages(this.callback.fragment, simpleDetail.data);
            FeedBackDetailFragment.getMessageAdapter(this.callback.fragment).setFeedbacks(FeedBackDetailFragment.getMessages(this.callback.fragment));
            FeedBackDetailFragment.getMessageList(this.callback.fragment).scrollToPosition(FeedBackDetailFragment.getMessageAdapter(this.callback.fragment).getItemCount() - 1);
        }
    }
}
