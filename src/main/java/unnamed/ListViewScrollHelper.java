/*
 * Decides whether a ListView can scroll further in a direction, judged from its item count and
 * visible children, and scrolls by delegating to a list utility. Overscroll is always refused.
 */
package unnamed;

import android.widget.ListView;

public class ListViewScrollHelper extends AbsScrollHelper {

    public final ListView listView;

    public ListViewScrollHelper(ListView view) {
        super(view);
        listView = view;
    }

    @Override
    public boolean canScroll(int direction) {
        final ListView listView = this.listView;
        final int itemCount = listView.getCount();
        if (itemCount == 0)
            return false;
        final int childCount = listView.getChildCount();
        final int firstPos = listView.getFirstVisiblePosition();
        if (direction > 0) {
            // Scrolling down is possible when items remain below the window or the last child
            // extends past the bottom. For example, first 6 plus 4 children gives 10 of 10 items,
            // so the result depends on that bottom.
            final int lastPos = firstPos + childCount;
            if (lastPos < itemCount || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight())
                return true;
        } else if (direction < 0) {
            if (firstPos > 0 || (childCount > 0 && listView.getChildAt(0).getTop() < 0))
                return true;
        }
        return false;
    }

    @Override
    public boolean canOverScroll(int direction) {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        ListViewUtil.scrollListTo(listView, y);
    }
}
