/*
 * Popup contract: show, dismiss, a visibility check, and access to its ListView.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopup {
	void show();
	void dismiss();
	boolean isShowing();

    ListView getListView();
}
