/*
 * Replaces the list preference dialog with a custom layout of up to six rows, each a label and a
 * check image, shown as a sheet anchored to the bottom. onPrepareDialogBuilder fills the rows from
 * the entries and wires each one so a tap marks only that row in checkedItems and closes the
 * dialog as positive. onDialogClosed then joins the checked values with a two-space separator,
 * stores the result as the value, and shows the last checked entry as the summary. The cancel view
 * re-checks the row whose entry equals the current summary and also closes as positive.
 */
package com.lenovo.menu_assistant.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;

import unnamed.DensityUtil;

public class LVListPreference extends ListPreference {

    /**
     * One flag per entry, recreated each time the dialog is prepared and read by onDialogClosed.
     */
    public boolean checkedItems[];
    /**
     * Each row slot is indexed by entry position; the layout provides six rows, and imageViews
     * keeps each row's check image.
     */
    public ImageView[] imageViews = new ImageView[6];
    public int[] layoutIds = {R.id.list_layout, R.id.list_layout1, R.id.list_layout2,
            R.id.list_layout3, R.id.list_layout4, R.id.list_layout5};
    public int[] textIds = {R.id.method, R.id.method1, R.id.method2,
            R.id.method3, R.id.method4, R.id.method5};
    public int[] checkIds = {R.id.checked_image, R.id.checked_image1, R.id.checked_image2,
            R.id.checked_image3, R.id.checked_image4, R.id.checked_image5};

    public LVListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVListPreference(Context context) {
        super(context);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        Log.d("LVListPreference", "onDialogClosed: " + positiveResult);
        CharSequence entryValue[] = getEntryValues();
        CharSequence entry[] = getEntries();
        int nIndex = -1;
        if (positiveResult && checkedItems != null && checkedItems.length >= 0) {
            StringBuffer strbuf = new StringBuffer();
            for (int i = 0; i < entryValue.length; i++) {
                String buf = (String) entryValue[i];

                if (checkedItems[i]) {
                    nIndex = i;
                    strbuf.append(buf);
                    strbuf.append("  ");
                }
            }
            Log.d("LVListPreference", "onDialogClosed: " + strbuf.toString());
            if (callChangeListener(strbuf.toString())) {
                setValue(strbuf.toString());
                if (nIndex != -1) {
                    setSummary(entry[nIndex]);
                }
            }
        }
    }

    @Override
    public void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        try {
            if (getEntries() == null || getEntryValues() == null) {
                throw new IllegalStateException(
                        "ListPreference requires an entries array and an entryValues array.");
            }
            checkedItems = new boolean[getEntries().length];
            String value = getValue();
            Log.d("LVListPreference", "onPrepareDialogBuilder: " + value);
            // Splits the stored value on the two-space separator to restore checks, skipping parts
            // not found among the entry values.
            if (!StringUtil.isEmpty(value)) {
                String[] checkItemStrings = value.split("  ");
                for (int i = 0; i < checkItemStrings.length; i++) {
                    int index = this.findIndexOfValue(checkItemStrings[i]);
                    if (index >= 0) {
                        checkedItems[index] = true;
                    }
                }
            }
            final View list = LayoutInflater.from(builder.getContext()).inflate(
                    R.layout.levoice_language_settings, null);
            final CharSequence[] entries = getEntries();
            final CharSequence[] entryValues = getEntryValues();
            // index is the last entry whose trimmed value equals the trimmed stored value, so "b
            // " matches "b". When it is found, every other row's check image is hidden; with no
            // match all images stay visible.
            int index = -1;
            for (int i = 0; i < entryValues.length; i++) {
                if (value != null && value.trim().equals(entryValues[i].toString().trim())) {
                    index = i;
                }
                Log.d("LVListPreference", "entryValue: " + entryValues[i]);
            }
            for (CharSequence entryElem : entries) {
                Log.d("LVListPreference", "entry: " + entryElem);
            }
            TextView tvCancel = (TextView) list.findViewById(R.id.cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("LVListPreference", "onClick: " + getValue() + getSummary());
                    for (int j = 0; j < entries.length; j++) {
                        // Rows whose entry differs from the summary are unchecked and the matching
                        // row is checked; the positive path then stores that single choice again.
                        if (!getSummary().equals(entries[j])) {
                            Log.d("LVListPreference", "onClick: " + j);
                            checkedItems[j] = false;
                        } else {
                            checkedItems[j] = true;
                        }
                    }
                    LVListPreference.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    getDialog().dismiss();
                }
            });
            for (int i = 0; i < entries.length; i++) {
                Log.d("LVListPreference", "entry index: " + i);
                LinearLayout localinearLayout = (LinearLayout) list.findViewById(layoutIds[i]);
                localinearLayout.setVisibility(View.VISIBLE);
                TextView textView = ((TextView) localinearLayout.findViewById(textIds[i]));
                textView.setText(entries[i]);
                ImageView image = ((ImageView) localinearLayout.findViewById(checkIds[i]));
                if (index != -1 && index != i) {
                    image.setVisibility(View.INVISIBLE);
                }
                imageViews[i] = image;
                // This clears the checks restored from the value above, so each opening starts
                // from all false until a row tap or cancel sets one.
                checkedItems[i] = false;
                final int position = i;
                localinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A tap makes this row the only checked one and closes as positive, so
                            // the stored value becomes this entry's value followed by the
                            // separator.
                            checkedItems[position] = true;
                            for (int j = 0; j < checkedItems.length; j++) {
                                if (j != position && checkedItems[j]) {
                                    checkedItems[j] = false;
                                }
                            }
                            LVListPreference.this.onClick(getDialog(),
                                    DialogInterface.BUTTON_POSITIVE);
                            getDialog().dismiss();
                        } catch (Exception e) {
                            Log.w("LVListPreference", "onClick error: " + e.getMessage());
                        }
                    }
                });
            }
            TextView textTitle = (TextView) list.findViewById(R.id.dialog_title);
            textTitle.setText(getTitle());

            builder.setView(list);
            // With both buttons cleared, the dialog closes only through the rows, the cancel view
            // or a plain dismissal.
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
        } catch (Exception e) {
            Log.w("LVListPreference", "onPrepareDialogBuilder  erro: " + e.getMessage());
        }
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        try {
            // Re-applies the summary and value after the base class restores them; a null value
            // throws on toString, which is caught and logged, leaving what the base class set.
            super.onSetInitialValue(restoreValue, defaultValue);
            CharSequence summary = getSummary();
            CharSequence value = getValue();
            Log.d("LVListPreference", "onSetInitialValue: " + summary + "=" + value);
            setSummary(summary);
            setValue(value.toString());
        } catch (Exception e) {
            Log.w("LVListPreference", "onSetInitialValue erro : " + e.getMessage());
        }
    }

    @Override
    public void showDialog(Bundle state) {
        // The window styling below needs the dialog that super.showDialog creates, so it must run
        // afterwards.
        super.showDialog(state);
        Dialog dialog = getDialog();
        dialog.setTitle("");
        Log.d("LVListPreference", "dialog: " + dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            // 定义Margin
            final int dialogMargins = DensityUtil.dpToPx(getContext(), 14);
            // Portrait places the sheet at the bottom center with a 14 dp bottom margin; landscape
            // places it at the bottom right with 14 dp right and bottom margins.
            if (SystemStateUtil.isPortraitScreen()) {
                window.getDecorView().setPadding(0, 0, 0, dialogMargins);
                window.setGravity(Gravity.BOTTOM);
            } else {
                window.getDecorView().setPadding(0, 0, dialogMargins, dialogMargins);
                window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            }
            // 设置宽度和高度
            WindowManager.LayoutParams mLastParams = window.getAttributes();
            if (mLastParams != null) {
                // Fixed width of 332 dp converted to pixels, with the height wrapping the content.
                final int width = DensityUtil.dpToPx(getContext(), 332);
                mLastParams.width = width;
                mLastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(mLastParams);
            }
            window.setWindowAnimations(R.style.Zeus_DialogSlide);
        }
    }
}
