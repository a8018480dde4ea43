/*
 * Stand-in for zui.app.MessageDialog, the message dialog of the ZUI vendor framework (outside code, not served by any
 * registry). A plain AlertDialog: title, message, an optional check box, single-choice items and up to three buttons.
 */
package zui.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class MessageDialog extends AlertDialog {

    protected MessageDialog(Context context) {
        super(context);
    }

    /** ZUI keeps or drops the dialog on rotation; a plain dialog has nothing to change. */
    public void setCancelableOnOrientation(boolean cancelable) {
    }

    /** A link in a dialog's description was clicked: the description and the link's text. */
    public interface OnLinkClickListener {
        void onClick(View view, CharSequence description, CharSequence link);
    }

    public static class Builder {
        private final Context context;
        private final StringBuilder groups = new StringBuilder();
        private CharSequence description;
        private CharSequence[] links;
        private OnLinkClickListener linkListener;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;
        private CharSequence checkMessage;
        private boolean checked;
        private CompoundButton.OnCheckedChangeListener checkedListener;
        private CharSequence[] items;
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemListener;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /** The ZUI layout type (0 plain, 3 agreement); the stand-in shows all types alike. */
        public Builder setMessageDialogType(int type) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setCheckMessage(CharSequence text, boolean checked) {
            this.checkMessage = text;
            this.checked = checked;
            return this;
        }

        public Builder setCheckMessage(int textId, boolean checked) {
            return setCheckMessage(context.getText(textId), checked);
        }

        public Builder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedListener = listener;
            return this;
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

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        /** Agreement dialogs list permissions in titled groups; the stand-in writes them as text. */
        public Builder addGroup(int titleId, int group) {
            groups.append(context.getText(titleId)).append('\n');
            return this;
        }

        public Builder addPairedItem2Group(int group, CharSequence name, CharSequence use, android.graphics.drawable.Drawable icon) {
            groups.append(name).append('：').append(use).append('\n');
            return this;
        }

        /** A text below the groups whose link texts can be clicked. */
        public Builder setDescription(CharSequence text, CharSequence[] linkTexts, OnLinkClickListener listener) {
            this.description = text;
            this.links = linkTexts;
            this.linkListener = listener;
            return this;
        }

        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(context);
            if (groups.length() > 0 || description != null) {
                android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder(groups);
                if (description != null) {
                    int start = text.length();
                    text.append(description);
                    for (CharSequence link : links == null ? new CharSequence[0] : links) {
                        int at = text.toString().indexOf(link.toString(), start);
                        if (at < 0) {
                            at = text.length();
                            text.append(' ').append(link);
                            at++;
                        }
                        final CharSequence clicked = link;
                        text.setSpan(new android.text.style.ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (linkListener != null) linkListener.onClick(widget, description, clicked);
                            }
                        }, at, at + link.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                android.widget.TextView textView = new android.widget.TextView(context);
                textView.setText(text);
                textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                textView.setPadding(48, 24, 48, 0);
                view = textView;
            }
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (neutralText != null) dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            if (items != null) {
                android.widget.ListView list = new android.widget.ListView(context);
                list.setAdapter(new android.widget.ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_single_choice, items));
                list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) list.setItemChecked(checkedItem, true);
                list.setOnItemClickListener((parent, v, position, id) -> {
                    if (itemListener != null) itemListener.onClick(dialog, position);
                });
                dialog.setView(list);
            } else if (checkMessage != null) {
                CheckBox box = new CheckBox(context);
                box.setText(checkMessage);
                box.setChecked(checked);
                box.setOnCheckedChangeListener(checkedListener);
                dialog.setView(box);
            } else if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnKeyListener(keyListener);
            return dialog;
        }

        public MessageDialog show() {
            MessageDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
