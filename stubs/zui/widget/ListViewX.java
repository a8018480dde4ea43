/*
 * Stand-in for zui.widget.ListViewX of the ZUI vendor framework (outside code, not served by any registry): ZUI's
 * list view, which handles key events for its rows itself; here a plain ListView.
 */
package zui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewX extends ListView {
    public ListViewX(Context context) {
        super(context);
    }

    public ListViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
