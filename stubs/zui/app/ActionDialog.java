/*
 * Stand-in for zui.app.ActionDialog, the bottom action/choice dialog of the ZUI vendor framework (outside code, not
 * served by any registry). A plain AlertDialog with a title, multi-choice items and two buttons.
 */
package zui.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ActionDialog extends AlertDialog {

    protected ActionDialog(Context context) {
        super(context);
    }

    /** ZUI keeps or drops the dialog on rotation; a plain dialog has nothing to change. */
    public void setCancelableOnOrientation(boolean cancelable) {
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence[] items;
        private boolean[] checkedItems;
        private DialogInterface.OnMultiChoiceClickListener multiListener;
        private CharSequence positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            this.checkedItems = checkedItems;
            this.multiListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                           DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(context.getResources().getTextArray(itemsId), checkedItems, listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public ActionDialog create() {
            ActionDialog dialog = new ActionDialog(context);
            if (title != null) dialog.setTitle(title);
            if (items != null) {
                android.widget.ListView list = new android.widget.ListView(context);
                list.setAdapter(new android.widget.ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_multiple_choice, items));
                list.setChoiceMode(android.widget.ListView.CHOICE_MODE_MULTIPLE);
                for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                    list.setItemChecked(i, checkedItems[i]);
                }
                list.setOnItemClickListener((parent, v, position, id) -> {
                    if (multiListener != null) multiListener.onClick(dialog, position, list.isItemChecked(position));
                });
                dialog.setView(list);
            }
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public ActionDialog show() {
            ActionDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
