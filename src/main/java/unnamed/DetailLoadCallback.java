/*
 * Receives the response to the conversation-detail request and hands the result to the main
 * looper, where the views are changed. An error posts LoadErrorTask. A success posts
 * DetailApplyTask only when the body is a PhoneFeedBackDetailInfo whose data list is non-empty and
 * starts with a non-null entry; otherwise nothing is posted and the loading view keeps its current
 * state. The fragment and the append flag are stored so both tasks can read them back.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.menu_assistant.feedback.beans.PhoneFeedBackDetailInfo;

public class DetailLoadCallback extends JsonCallback<PhoneFeedBackDetailInfo> {
    public final boolean append;
    public final FeedBackDetailFragment fragment;

    public DetailLoadCallback(FeedBackDetailFragment fragment, Class<PhoneFeedBackDetailInfo> clazz, boolean append){
        super(clazz);
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void onError(HttpResponse<PhoneFeedBackDetailInfo> httpResponse) {
        super.onError(httpResponse);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadErrorTask(this));
    }

    @Override
    public void onSuccess(HttpResponse<PhoneFeedBackDetailInfo> httpResponse) {
        super.onSuccess(httpResponse);
        if (httpResponse.body() != null && (httpResponse.body() instanceof PhoneFeedBackDetailInfo)) {
            PhoneFeedBackDetailInfo simpleDetail = httpResponse.body();
            if (simpleDetail.data != null && simpleDetail.data.size() > 0 && simpleDetail.data.get(0) != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new DetailApplyTask(this, simpleDetail));
            }
        }
    }
}
