/*
 * Connects a template layout to its list view. On construction it reads the entries and
 * divider-inset attributes and fills the list from an inflated item group. It keeps an inset copy
 * of the list's original divider. The ListView is looked up through the layout by
 * android.R.id.list and cached once found. Insets are stored first and applied by updateDivider,
 * which waits until the layout direction is resolved; ensureDivider can apply them later.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lenovo.menu_assistant.R;
import com.android.setupwizardlib.TemplateLayout;
import com.android.setupwizardlib.items.ItemAdapter;
import com.android.setupwizardlib.items.ItemGroup;
import com.android.setupwizardlib.items.ItemInflater;

public class ListMixin implements ListMixinContract {

    public final TemplateLayout layout;

    /**
     * Stays null while the layout has no ListView with that id, so each accessor retries the
     * lookup.
     */
    public ListView listView;
    public Drawable divider;
    /**
     * Captured once from the list, so repeated inset changes wrap the original divider rather than
     * an already inset one.
     */
    public Drawable defaultDivider;
    public int insetStart;
    public int insetEnd;

    public ListMixin(TemplateLayout layout, AttributeSet attrs, int defStyleAttr) {
        this.layout = layout;

        Context context = layout.getContext();
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SuwListMixin, defStyleAttr, 0);

        // 0 means no entries resource, and the adapter is left untouched.
        final int entriesResId = a.getResourceId(R.styleable.SuwListMixin_android_entries, 0);
        if (entriesResId != 0) {
            final ItemInflater inflater = new ItemInflater(context);
            final ItemGroup group = (ItemGroup) inflater.inflate(entriesResId);
            ListAdapter adapter = new ItemAdapter(group);
            setListAdapter(adapter);
        }
        // -1 marks the single-inset attribute as absent; when present, it sets the start inset and
        // the end becomes 0.
        int dividerInset = a.getDimensionPixelSize(R.styleable.SuwListMixin_suwDividerInset, -1);
        if (dividerInset != -1) {
            // If dividerInset is defined, dividerInsetStart and dividerInsetEnd are ignored
            setDividerInset(dividerInset);
        } else {
            setDividerInsets(
                    a.getDimensionPixelSize(R.styleable.SuwListMixin_suwDividerInsetStart, 0),
                    a.getDimensionPixelSize(R.styleable.SuwListMixin_suwDividerInsetEnd, 0));
        }

        // The TypedArray is recycled only after the last attribute read.
        a.recycle();
    }

    public final ListView findListView() {
        if (listView == null) {
            final View rootView = layout.e(android.R.id.list);
            if (rootView instanceof ListView) {
                listView = (ListView) rootView;
            }
        }
        return listView;
    }

    public void setListAdapter(ListAdapter adapter) {
        ListView listView = findListView();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListAdapter getListAdapter() {
        ListView listView = findListView();
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            // Unwraps a header/footer wrapper so callers get back the adapter that was set.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            return adapter;
        }
        return null;
    }

    /**
     * Sets the divider's start inset; the end inset becomes 0.
     */
    @Deprecated
    public void setDividerInset(int dividerInset) {
        setDividerInsets(dividerInset, 0);
    }

    /**
     * Sets the divider's start and end insets.
     */
    public void setDividerInsets(int insetStart, int insetEnd) {
        this.insetStart = insetStart;
        this.insetEnd = insetEnd;
        updateDivider();
    }

    public int getInsetEnd() {
        return insetEnd;
    }

    @Deprecated
    public int getDividerInset() {
        return getInsetStart();
    }

    public int getInsetStart() {
        return insetStart;
    }

    public final void updateDivider() {
        ListView listView = findListView();
        if (listView == null) {
            return;
        }
        // Before the direction is resolved, the insets stay stored but unapplied; ensureDivider or
        // the next inset change retries.
        if (layout.isLayoutDirectionResolved()) {
            if (defaultDivider == null) {
                defaultDivider = listView.getDivider();
            }
            divider = InsetDividerFactory
                    .createInsetDrawable(defaultDivider, insetStart, 0, insetEnd, 0, layout);
            listView.setDivider(divider);
        }
    }

    public Drawable getDivider() {
        return divider;
    }

    /**
     * Applies the divider only if updateDivider has not produced one yet.
     */
    public void ensureDivider() {
        if (divider == null) {
            updateDivider();
        }
    }

    public ListView getListView() {
        return findListView();
    }

}
