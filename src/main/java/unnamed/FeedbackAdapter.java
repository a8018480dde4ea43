/*
 * Shows phone feedback entries as chat-style bubbles in a RecyclerView. Each row is inflated in
 * onCreateViewHolder and refilled by FeedbackViewHolder.bind, which reads the entry at that
 * position from the shared feedbacks list, picks colors by dark mode, aligns the bubble by sender
 * type and loads up to three attachment images. Tapping an attachment hands all three paths and
 * the tapped slot to the listener set through setAttachmentClickListener. setFeedbacks replaces
 * the list and redraws every row.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.feedback.beans.PhoneFeedBackDetailBean;

import java.util.List;

/**
 * 反馈信息适配器
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {
    public Context context;
    /**
     * Backing list read by getItemCount and bind; it must be non-null before the RecyclerView asks
     * for the count.
     */
    public List<PhoneFeedBackDetailBean> feedbacks;
    public LayoutInflater inflater;
    /**
     * Read when an image is tapped, so setting it later still affects rows already bound.
     */
    public AttachmentClickListener listener;

    public FeedbackAdapter(Context context, List<PhoneFeedBackDetailBean> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, with no finer-grained change events.
     */
    public void setFeedbacks(List<PhoneFeedBackDetailBean> feedbacks) {
        this.feedbacks = feedbacks;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FeedbackViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    @Override
    public FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(inflater.inflate(R.layout.layout_phone_feedback_item, parent, false));
    }

    /**
     * Gets all three paths of a row, empty ones included, and the zero-based slot tapped, from 0
     * to 2.
     */
    public interface AttachmentClickListener {
        void onAttachmentClicked(String[] attachments, int index);
    }

    public void setAttachmentClickListener(AttachmentClickListener listener){
        this.listener = listener;
    }

    /**
     * attachImages keeps the three image views in slot order, so a slot index maps straight to its
     * view.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bubbleLayout;
        public TextView noteText;
        public LinearLayout attachLayout;
        public TextView timeText;
        public ImageView attachImage1, attachImage2, attachImage3;

        public ImageView[] attachImages;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            noteText = itemView.findViewById(R.id.tv_phone_feedback_note);
            attachLayout = itemView.findViewById(R.id.ll_phone_feedback_attachments);
            bubbleLayout = itemView.findViewById(R.id.ll_phone_feedback_bubble);
            timeText = itemView.findViewById(R.id.tv_phone_feedback_time);
            attachImage1 = itemView.findViewById(R.id.iv_phone_feedback_attach1);
            attachImage2 = itemView.findViewById(R.id.iv_phone_feedback_attach2);
            attachImage3 = itemView.findViewById(R.id.iv_phone_feedback_attach3);

            attachImages = new ImageView[]{
                    attachImage1,
                    attachImage2,
                    attachImage3
            };
        }

        public void bind(int position) {
            try {
                // Colors are set on every bind, so a recycled row follows the current dark mode
                // setting.
                if (!RomUtils.isDarkMode(context)) {
                    timeText.setTextColor(ContextCompat.getColor(context, R.color.csq_phone_feedback_time));
                    noteText.setTextColor(ContextCompat.getColor(context, R.color.csq_phone_feedback_note));
                } else {
                    timeText.setTextColor(ContextCompat.getColor(context, R.color.csq_phone_feedback_time_dark));
                    noteText.setTextColor(ContextCompat.getColor(context, R.color.csq_phone_feedback_note_dark));
                }
                PhoneFeedBackDetailBean feedback = feedbacks.get(position);
                LinearLayout.LayoutParams bubbleLayoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
                LinearLayout.LayoutParams attachLayoutParams = (LinearLayout.LayoutParams) attachLayout.getLayoutParams();
                // infoType 2 puts the bubble left and attachments right, with a light or dark user
                // drawable; any other value mirrors that and uses the system drawable in both
                // modes.
                if (feedback.infoType == 2) {
                    bubbleLayoutParams.gravity = Gravity.LEFT;
                    attachLayoutParams.gravity = Gravity.RIGHT;
                    if (!RomUtils.isDarkMode(context)) {
                        bubbleLayout.setBackgroundResource(R.drawable.phone_feedback_user_bubble);
                    } else {
                        bubbleLayout.setBackgroundResource(R.drawable.phone_feedback_user_bubble_dark);
                    }
                } else {
                    bubbleLayoutParams.gravity = Gravity.RIGHT;
                    attachLayoutParams.gravity = Gravity.LEFT;
                    bubbleLayout.setBackgroundResource(R.drawable.phone_feedback_system_bubble);
                }
                // Reassigning the params makes the changed gravity take effect; editing the object
                // alone does not request a new layout.
                bubbleLayout.setLayoutParams(bubbleLayoutParams);
                attachLayout.setLayoutParams(attachLayoutParams);

                timeText.setText(feedback.createTime);

                if (TextUtils.isEmpty(feedback.note)) {
                    noteText.setVisibility(View.GONE);
                } else {
                    noteText.setText(feedback.note);
                    noteText.setVisibility(View.VISIBLE);
                }

                // Each slot is shown or hidden on its own; with only attach2Path set, images 1 and
                // 3 are gone and image 2 is shown.
                boolean hasAttach1 = loadAttachment(feedback.attach1Path, 0);
                boolean hasAttach2 = loadAttachment(feedback.attach2Path, 1);
                boolean hasAttach3 = loadAttachment(feedback.attach3Path, 2);

                // Keeps all three paths, even empty ones, so the index sent on a click matches the
                // slot rather than the number of shown images.
                String[] attachments = {feedback.attach1Path, feedback.attach2Path, feedback.attach3Path};
                if (!hasAttach1 && !hasAttach2 && !hasAttach3) {
                    attachLayout.setVisibility(View.GONE);
                } else {
                    attachLayout.setVisibility(View.VISIBLE);
                }

                // Set again on each bind so a recycled row reports this entry's paths, not those
                // of the entry it showed before.
                attachImage1.setOnClickListener(v -> onFirstAttachClick(attachments, v));
                attachImage2.setOnClickListener(v -> onSecondAttachClick(attachments, v));
                attachImage3.setOnClickListener(v -> onThirdAttachClick(attachments, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true after showing the view at index and starting a load of path into it; an
         * empty or null path hides the view and returns false. Index must be 0, 1 or 2.
         */
        public final boolean loadAttachment(String path, int index) {
            if (!TextUtils.isEmpty(path)) {
                attachImages[index].setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().loadImage(context, attachImages[index], path);
                return true;
            } else {
                attachImages[index].setVisibility(View.GONE);
                return false;
            }
        }

        /**
         * Each of these handlers reports its fixed slot, 0, 1 or 2, with the paths captured in
         * bind.
         */
        private void onFirstAttachClick(String[] attachments, View v) {
            listener.onAttachmentClicked(attachments, 0);
        }

        private void onSecondAttachClick(String[] attachments, View v) {
            listener.onAttachmentClicked(attachments, 1);
        }

        private void onThirdAttachClick(String[] attachments, View v) {
            listener.onAttachmentClicked(attachments, 2);
        }
    }
}
