package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordarix.mediapick.entity.MediaEntity;
import com.tordarix.mediapick.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The media picker's grid: a square thumbnail per item with its place in the selection (a tap on
 * the badge picks or drops it, up to the configured count); a tap on the picture opens the preview.
 */
public class MediaPickAdapter extends RecyclerView.Adapter<MediaPickAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<MediaEntity> mediaList;
    private OnItemClickListener listener;

    public MediaPickAdapter(Context context, List<MediaEntity> mediaList) {
        this.context = context;
        this.mediaList = mediaList == null ? new ArrayList<>() : mediaList;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setMediaList(List<MediaEntity> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        SquareImageView image = new SquareImageView(context, null);
        image.setScaleType(SquareImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView badge = new TextView(context);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        cell.addView(badge, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP));
        return new Holder(cell, image, badge);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaEntity media = mediaList.get(position);
        Glide.with(context).load(media.getUri() != null ? media.getUri() : media.getPath()).into(holder.image);
        holder.badge.setText(media.getIndex() > 0 ? String.valueOf(media.getIndex()) : "");
        holder.badge.setOnClickListener(v -> {
            MediaSelectionManager manager = MediaSelectionManager.getInstance();
            if (media.getIndex() > 0) {
                manager.removeMedia(media);
            } else {
                manager.addMedia(media);
            }
        });
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final SquareImageView image;
        final TextView badge;

        Holder(FrameLayout cell, SquareImageView image, TextView badge) {
            super(cell);
            this.image = image;
            this.badge = badge;
        }
    }
}
