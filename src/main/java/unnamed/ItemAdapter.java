/*
 * Shows each list item as one text row in a RecyclerView, using TextProvider to turn the item into
 * a string. A click on a row passes that row's displayed string to the StringConsumer listener.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    public TextProvider<T> textConverter;
    public List<T> items;
    public StringConsumer listener;

    public interface TextProvider<T> {
        String toText(T t);
    }

    public ItemAdapter(TextProvider<T> textConverter, List<T> items, StringConsumer listener) {
        this.textConverter = textConverter;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Static accessor for an adapter's listener, which may be null.
     */
    public static StringConsumer getListener(ItemAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        // The text is computed once at bind time, and the click handler captures it, so a click
        // reports the string shown when the row was bound.
        String text = textConverter.toText(items.get(i));
        itemViewHolder.textView.setText(text);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (null != listener) {
                    listener.onResult(text);
                }
            }
        });


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sj_text, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            // The inflated layout must contain a TextView with this id, or the cast fails.
            textView = (TextView) itemView.findViewById(R.id.text_sj);
        }
    }
}
