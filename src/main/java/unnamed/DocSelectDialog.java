/*
 * A SkillResult card with a fixed layout whose doc-select card view, bound in flushView after the
 * base binding, calls the reply listener on click and then records a click tracking event.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.lenovo.lasf.util.Log;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

public class DocSelectDialog extends SkillResult {
    public CardView cardView;
    public Context context;
    public ReplyListener listener;

    public interface ReplyListener {
        void onReply();
    }

    public DocSelectDialog(ReplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void flushView(View view) {
        // Any exception while binding, such as a card view that is not found, is logged instead of
        // thrown, leaving the card without a click handler.
        try {
            Log.i("DlgDocSelect", "flushView: ");
            super.flushView(view);
            // The view's context is kept in a field; when it is null, no handler is attached.
            if ((context = view.getContext()) == null) {
                return;
            }
            cardView = (CardView) view.findViewById(R.id.v_doc_select);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener a click does nothing and no event is tracked.
                    if (listener != null) {
                        listener.onReply();
                        AvatarHelper.trackEvent("User_click", "Customized_reply_click", EventData.getTrackCommon());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("DlgDocSelect", "catched exception:", e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.lenovo_aiassitant_avatar_doc_select;
    }
}
