/*
 * Shows a small fixed-size popup with one label and icon next to an anchor view; tapping its
 * content runs the given listener and then closes the popup. The window is built once in the
 * constructor and reused by each call to show, which does nothing while the popup is already
 * showing.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

public class OverflowPopup {
    public Context context;
    public PopupWindow popup;
    public TextView labelView;
    public ImageView iconView;
    public View.OnClickListener clickListener;

    public OverflowPopup(Context context, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        createPopup();
    }

    public void show(View anchorView) {
        if (!this.popup.isShowing()) {
            // The dp offsets are converted to pixels and negated, so the popup sits 55 dp left of
            // and 154 dp above the normal drop-down spot, aligned to the anchor's end edge
            // (8388613 is Gravity.END).
            int yOffset = DensityUtil.toPixelOffset(this.context, 154.0f);
            int xOffset = DensityUtil.toPixelOffset(this.context, 55.0f);
            this.popup.showAsDropDown(anchorView, -xOffset, -yOffset, 8388613);
        }
    }

    public void dismiss() {
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }

    public final void createPopup() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_overflow, null);

        this.popup = new PopupWindow(contentView, -2, -2);
        // A transparent background together with outside-touchable and focusable lets a touch
        // outside the popup, or the back key, close it.
        this.popup.setBackgroundDrawable(new ColorDrawable(0));
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);

        // A fixed 116 dp square that replaces the wrap-content size set above.
        this.popup.setWidth(DensityUtil.toPixelSize(this.context, 116.0f));
        this.popup.setHeight(DensityUtil.toPixelSize(this.context, 116.0f));

        this.labelView = (TextView) contentView.findViewById(R.id.tv_chat_history_delete);
        this.iconView = (ImageView) contentView.findViewById(R.id.ic_chat_history_delete);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The listener runs before the dismiss, so it still sees the popup as showing.
                OverflowPopup.this.clickListener.onClick(v);
                OverflowPopup.getPopup(OverflowPopup.this).dismiss();
            }
        });
    }

    public static PopupWindow getPopup(OverflowPopup popupOwner) {
        return popupOwner.popup;
    }
}
