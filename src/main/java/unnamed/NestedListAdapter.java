package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of sections: each shows its title and, below it, its children through an ItemAdapter, whose
 * clicks go to the consumer.
 */
public class NestedListAdapter<T, C> extends RecyclerView.Adapter<NestedListAdapter.SectionHolder> {
    public interface NodeConverter<T, C> {
        String getTitle(T data);

        List<C> getChildren(T data);
    }

    public List<T> sections;
    public NodeConverter<T, C> converter;
    public ItemAdapter.TextProvider<C> textProvider;
    public StringConsumer consumer;

    public NestedListAdapter(List<T> sections, NodeConverter<T, C> converter, ItemAdapter.TextProvider<C> textProvider, StringConsumer consumer) {
        this.sections = sections;
        this.converter = converter;
        this.textProvider = textProvider;
        this.consumer = consumer;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SectionHolder(layout);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        T section = sections.get(position);
        holder.title.setText(converter.getTitle(section));
        holder.children.setAdapter(new ItemAdapter<>(textProvider, converter.getChildren(section), consumer));
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView children;

        public SectionHolder(LinearLayout layout) {
            super(layout);
            title = new TextView(layout.getContext());
            children = new RecyclerView(layout.getContext());
            children.setLayoutManager(new LinearLayoutManager(layout.getContext()));
            layout.addView(title);
            layout.addView(children);
        }
    }
}
