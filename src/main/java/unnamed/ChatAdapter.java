package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The companion's chat list: each item's card is inflated from its layout and filled by the card
 * (flushView) once, and its row shows that view, as the main chat's rows show getSpecialView; the
 * list scrolls to the newest row after each change.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    private final RecyclerView recyclerView;
    private final List<ChatItem> items = new ArrayList<>();
    private ChatAdapterListener listener;

    public ChatAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setListener(ChatAdapterListener listener) {
        this.listener = listener;
    }

    public void addItem(ChatItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        changed(items.size() - 1);
    }

    public void insertItem(ChatItem item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
        changed(position);
    }

    public void removeItem(ChatItem item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            changed(-1);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
        changed(-1);
    }

    private void changed(int scrollTo) {
        if (scrollTo >= 0 && recyclerView != null) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
        if (listener != null) {
            listener.onUpdate();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatItem item = items.get(position);
        ViewGroup row = (ViewGroup) holder.itemView;
        if (item.view == null) {
            SkillResult content = item.getContent();
            item.view = LayoutInflater.from(row.getContext()).inflate(content.getLayoutId(), row, false);
            item.view.setTag(SkillResult.TAG_KEY, content.getViewTag());
            content.flushView(item.view);
        }
        row.removeAllViews();
        if (item.view.getParent() != null) {
            ((ViewGroup) item.view.getParent()).removeView(item.view);
        }
        row.addView(item.view);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
