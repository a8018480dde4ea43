/*
 * Edits an EditTextPreference's text in a centered MessageDialog. onCreate loads the starting text
 * from the preference, or from saved state after recreation, and inflates the editor view once, so
 * getEditText works before the dialog is built. onCreateDialogView fills that view and shows
 * either the dialog message or an empty spacer. On a positive close the typed text goes to the
 * change listener and is stored only if accepted.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zui.app.MessageDialog;
import zui.platform.R;

public class EditTextPreferenceDialogFragment extends PreferenceDialogFragment {
    private static final String SAVE_STATE_TEXT = "EditTextPreferenceDialogFragment.text";

    private EditText mEditText;
    private View mContentView;
    private CharSequence mText;

    /**
     * Casts the parent's preference, which must be an androidx EditTextPreference or a
     * ClassCastException follows.
     */
    private androidx.preference.EditTextPreference getEditTextPreference() {
        return (androidx.preference.EditTextPreference) getPreference();
    }

    public static EditTextPreferenceDialogFragment newInstance(String key) {
        final EditTextPreferenceDialogFragment fragment = new EditTextPreferenceDialogFragment();
        // The key goes into a one-entry bundle under "key" as the fragment's arguments.
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * 可以通过这个{@link EditText}来定制自己的输入控制属性
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * @param savedInstanceState The last saved instance state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mText = getEditTextPreference().getText();
        } else {
            mText = savedInstanceState.getCharSequence(SAVE_STATE_TEXT);
        }
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.message_dialog_editor, null, false);
        mEditText = mContentView.findViewById(android.R.id.edit);
    }

    @Override
    public View onCreateDialogView(Context context) {
        // With null text the field keeps its inflated content.
        if (mText != null) {
            mEditText.setText(mText);
        }
        TextView hint = mContentView.findViewById(android.R.id.hint);
        View empty = mContentView.findViewById(android.R.id.empty);
        // An empty or null message hides the hint and shows the empty spacer instead.
        if (!TextUtils.isEmpty(mDialogMessage)) {
            hint.setText(mDialogMessage);
            hint.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        return mContentView;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String value = mEditText.getText().toString();
            // A rejecting listener leaves the stored text unchanged, and a negative close discards
            // the edit entirely.
            if (getEditTextPreference().callChangeListener(value)) {
                getEditTextPreference().setText(value);
            }
        }
    }

    @Override
    public void onPrepareDialogBuilder(MessageDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        builder.setDialogCenter(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mText, the text taken in onCreate, for the restore branch there.
        outState.putCharSequence(SAVE_STATE_TEXT, mText);
    }

    @Override
    public boolean needInputMethod() {
        // Reports true unconditionally; the dialog holds an editable text field.
        return true;
    }
}
