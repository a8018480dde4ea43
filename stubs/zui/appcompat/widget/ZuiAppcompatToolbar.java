/*
 * Stand-in for zui.appcompat.widget.ZuiAppcompatToolbar of the ZUI vendor framework (outside code, not served by any
 * registry): the ZUI-styled toolbar of zui.appcompat.app.AppCompatActivity, here the plain AndroidX Toolbar.
 */
package zui.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class ZuiAppcompatToolbar extends Toolbar {
    public ZuiAppcompatToolbar(Context context) {
        super(context);
    }

    public ZuiAppcompatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
