/*
 * A title item that stores its text in its own JSON data under "txt" and flags styled (Spanned)
 * text with "mode_html". On flushView it binds that text into one of three text views of its
 * layout, chosen by the display mode. The view is tagged with this item's hash code, which is also
 * stored under "tag".
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import org.json.JSONException;

public class ResourceTitleItem extends SkillResult implements LayoutItem {
    public CharSequence text = null;
    public final int displayMode;
    public TextView firstTextView;
    public TextView secondTextView;
    public TextView thirdTextView;
    public View rootView;
    public View.OnClickListener clickListener;


    public ResourceTitleItem(CharSequence txt) {
        // Defaults to display mode 1, the first text view.
        this(txt, 1);
    }

    public ResourceTitleItem(CharSequence txt, int mode) {
        try {
            if (txt instanceof Spanned) {
                // Only styled text is flagged, so flushView later knows it may pass the spans
                // through instead of a plain string.
                put("mode_html", true);
            }
            put("txt", txt);
            text = txt;
        } catch (JSONException e) {
            Log.w("DlgTitle", "can not put " + txt);
        }
        this.displayMode = mode;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.view_title_ex;
    }

    @Override
    public void flushView(View view) {
        super.flushView(view);
        rootView = view;
        view.setTag(hashCode());
        if(!StringUtil.isEmpty(tagValue)){
            view.setTag(TAG_KEY,tagValue);
        }
        try {
            put("tag", hashCode());
        } catch (Exception e) {
        }
        firstTextView = (TextView) view.findViewById(R.id.textView);
        secondTextView = (TextView) view.findViewById(R.id.title_touch);
        thirdTextView = (TextView) view.findViewById(R.id.title_display);

        // All three views start hidden so that only the one chosen below becomes visible; with any
        // mode other than 1, 2 or 3 none is shown and the method returns.
        firstTextView.setVisibility(View.GONE);
        secondTextView.setVisibility(View.GONE);
        thirdTextView.setVisibility(View.GONE);

        // Link movement lets clickable spans in the text respond to taps.
        firstTextView.setMovementMethod(LinkMovementMethod.getInstance());
        secondTextView.setMovementMethod(LinkMovementMethod.getInstance());
        thirdTextView.setMovementMethod(LinkMovementMethod.getInstance());

        Object showText = opt("txt");
        boolean isHtml = optBoolean("mode_html", false);
        TextView txtView = null;
        switch (displayMode) {
            case 1:
                txtView = firstTextView;
                break;
            case 2:
                txtView = secondTextView;
                break;
            case 3:
                txtView = thirdTextView;
                // Mode 3 hides the whole root view while it keeps its space in the layout.
                view.setVisibility(View.INVISIBLE);
                break;
        }
        if (txtView == null) {
            return;
        }
        txtView.setVisibility(View.VISIBLE);
        // Styled text is set as it is and returns early, so the click listener further down is
        // attached only on the plain string path.
        if (isHtml) {
            if(showText instanceof SpannableStringBuilder){
                txtView.setText((SpannableStringBuilder) showText);
                return;
            }else if(showText instanceof SpannableString){
                txtView.setText((SpannableString) showText);
                return;
            }else if(showText instanceof Spanned){
                txtView.setText((Spanned) showText);
                return;
            }
        }
        // Unflagged values, and flagged values of another type, are set through toString; a
        // missing "txt" gives null text.
        String txtNew = showText != null ? showText.toString() : null;
        // texts of exactly 20 characters get a trailing space
        if (txtNew != null && txtNew.length() == 20) {
            txtNew = txtNew + " ";
        }
        Log.d("DlgTitle", "flushView: " + txtNew);
        txtView.setText(txtNew);
        if (clickListener != null) txtView.setOnClickListener(clickListener);
    }

}
