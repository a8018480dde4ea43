/*
 * An adapter for a grid of picked media thumbnails that can end with an extra add cell. setItems
 * copies the list and appends an empty MediaEntity as the add cell, but only when selection mode
 * is not 2 and the count is below maxCount. For example, with maxCount 9 and 3 items there are 4
 * cells, and cell 3 is the add cell. Each holder's click is passed to the listener with the item
 * position, or -1 for the add cell.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tordarix.mediapick.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {

    public Context context;

    public LayoutInflater inflater;

    public List<MediaEntity> items;

    /**
     * Upper bound that decides whether the add cell is appended.
     */
    public int maxCount;

    public int selectionMode = 0;

    /**
     * True only while the last entry is the placeholder, and bind relies on it to style that cell.
     */
    public boolean hasAddButton;

    public OnItemActionListener listener;

    /**
     * maxCount and mode are set before setItems, which reads both.
     */
    public MediaGridAdapter(Context context, List<MediaEntity> items, int maxCount, int mode) {
        this.context = context;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        selectionMode = mode;
        setItems(items);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // This count includes the placeholder when present.
        return items.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.item_media_layout, parent, false);
        return new MediaViewHolder(view);
    }

    public void setItems(List<MediaEntity> items) {
        // The caller's list is copied, so appending the placeholder never changes it.
        this.items = new ArrayList<>(items);
        // mode 2 never shows the add button
        if (selectionMode == 2) {
            hasAddButton = false;
        } else if (getItemCount() < maxCount) {
            this.items.add(new MediaEntity());
            hasAddButton = true;
        } else {
            hasAddButton = false;
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView thumbnail;

        public ImageView deleteButton;

        public RelativeLayout itemLayout;

        /**
         * Index reported to the listener; -1 marks the add cell.
         */
        public int position;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            deleteButton = itemView.findViewById(R.id.delete_button);
            itemLayout = itemView.findViewById(R.id.media_layout);
        }

        public void bind(int i) {
            thumbnail.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            MediaEntity entity = items.get(i);
            // The add cell gets a day or night icon and no delete button.
            if (hasAddButton && i == getItemCount() - 1) {
                if (!RomUtils.isDarkMode(context)) {
                    thumbnail.setImageResource(R.drawable.selectwidget_add_btn);
                } else {
                    thumbnail.setImageResource(R.drawable.selectwidget_add_btn_night);
                }
                deleteButton.setVisibility(View.GONE);
                position = -1;
            } else {
                GlideImageLoader.getInstance().loadRoundedImage(context, thumbnail, entity.getPath());
                deleteButton.setVisibility(View.VISIBLE);
                // Media cells drop the layout background; the add cell keeps it.
                itemLayout.setBackgroundResource(0);
                position = i;
            }
        }

        @Override
        public void onClick(View v) {
            // Delete cannot fire on the add cell, since its button is hidden, but a preview tap
            // there reports -1.
            switch (v.getId()) {
                case R.id.delete_button:
                    if (null != listener) {
                        listener.onDeleteClick(v, position);
                    }
                    break;
                case R.id.thumbnail:
                    if (null != listener) {
                        listener.onPreviewClick(v, position);
                    }
                    break;
            }
        }
    }

    public interface OnItemActionListener {
        void onDeleteClick(View v, int position);

        void onPreviewClick(View v, int position);
    }
}
