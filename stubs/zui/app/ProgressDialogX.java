/*
 * Stand-in for zui.app.ProgressDialogX, the progress dialog of the ZUI vendor framework (outside code, not served by
 * any registry): the platform's ProgressDialog with a horizontal bar.
 */
package zui.app;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogX extends ProgressDialog {

    public ProgressDialogX(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
    }
}
