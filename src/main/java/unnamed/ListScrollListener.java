/*
 * Lets a pager scroll only while a list still has items below the visible range; onScroll
 * recomputes this on every scroll event.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

public class ListScrollListener implements Pager.ScrollWatcher, AbsListView.OnScrollListener {

	public final Pager pager;
	public final ListView listView;

	public ListScrollListener(Pager pager, ListView listView) {
		this.pager = pager;
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last item is visible
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			// With firstVisibleItem 10 and 10 visible of 20 total, 10 + 10 >= 20 lands here.
			pager.setCanScroll(false);
		} else {
			pager.setCanScroll(true);
		}
	}
}
