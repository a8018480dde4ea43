/*
 * Provides a search bar that shows itself with the soft keyboard each time it is attached and
 * removes itself from its parent on dismiss. textWatcher copies the field into query, toggles the
 * clear button and forwards changes to queryListener. Submitting goes one of two ways. The search
 * button opens a URL found in the query or a Baidu search page, while the keyboard send action
 * opens such a URL or hands the query to queryListener. searchEditText, clearButton and handler
 * must be assigned before attachment, because onAttachedToWindow and the listeners use them.
 */
package com.lenovo.menu_assistant.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.util.Settings;

import java.net.URLEncoder;

import unnamed.AppUtil;

public class VoiceSearchBar extends LinearLayout {

    public final String logTag = "VoiceSearchBar";

    /**
     * This holds the latest text copied by textWatcher and is read by both submit paths.
     */
    public String query;
    public EditText searchEditText;
    public ImageView clearButton;

    public Handler handler;
    public SearchView.OnQueryTextListener queryListener;

    /**
     * The listener fields are public so they can be set on the bar's views. Each one catches and
     * logs its own exceptions.
     */
    public View.OnClickListener outsideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag, "outside onClick");
            dismiss();
        }
    };

    public View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag, "search btn onClick");
            // dismiss runs before the empty check, so the bar closes even when nothing is
            // searched.
            dismiss();
            if (StringUtil.isEmpty(query)) {
                return;
            }
            try {
                // A non-null result is opened directly as a URL, and the search page is skipped.
                String urlPrefix = StringUtil.getPossibleUrl(query);
                if (urlPrefix != null) {
                    v.getContext().startActivity(AppUtil.buildBrowseIntent(v.getContext(), Uri.parse(urlPrefix)));
                    return;
                }
                // URLEncoder turns spaces into '+' and '&' into %26, so a query such as "a&b c"
                // yields word=a%26b+c and cannot inject extra parameters.
                String uriString = String.format("https://m.baidu.com/s?word=%s"
                        , URLEncoder.encode(query, "UTF8"));
                String bdTradeId = Settings.getBdTradeId();
                // The from parameter is appended only when Settings supplies a trade id.
                if (null != bdTradeId) {
                    uriString = uriString + "&from=" + URLEncoder.encode(bdTradeId, "UTF8");
                }
                v.getContext().startActivity(AppUtil.buildBrowseIntent(v.getContext(), Uri.parse(uriString)));
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }
    };

    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                // Only the send action from searchEditText is handled, and it returns true. Any
                // other view or action returns false, leaving the event to default handling.
                if (v.equals(searchEditText)) {
                    if (EditorInfo.IME_ACTION_SEND == actionId) {
                        Log.d(logTag, "send btn onClick");
                        dismiss();
                        if (StringUtil.isEmpty(query)) {
                            return true;
                        }
                        try {
                            String urlPrefix = StringUtil.getPossibleUrl(query);
                            if (urlPrefix != null) {
                                v.getContext().startActivity(AppUtil.buildBrowseIntent(v.getContext(), Uri.parse(urlPrefix)));
                                return true;
                            }
                            // Unlike the search button, this path builds no search URL. A non-URL
                            // query reaches only queryListener, and without one it is dropped.
                            if (queryListener == null) {
                                return true;
                            }
                            queryListener.onQueryTextSubmit(query);
                        } catch (Exception e) {
                            Log.w(logTag, e.getMessage());
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
            return false;
        }
    };

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag, "goback btn onClick");
            try {
                dismiss();
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }
    };

    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(logTag, "onCloseClicked");
            try {
                // Clearing the text fires textWatcher, which sets query to "" and hides the clear
                // button. The keyboard is then shown again for new input. Empty text is left
                // alone.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                    searchEditText.requestFocus();
                    setImeVisibility(true);
                }
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(logTag, "onTextChanged: " + s);
            try {
                // The text is read from searchEditText and not from s, so query matches the field.
                // Example: "ab" shows the clear button, and deleting back to "" sets it to GONE.
                query = searchEditText.getText().toString();
                if (!TextUtils.isEmpty(query)) {
                    if (clearButton.getVisibility() != View.VISIBLE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clearButton.getVisibility() != View.GONE) {
                        clearButton.setVisibility(View.GONE);
                    }
                }
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Posted through handler so the keyboard request runs after the current focus work. The cursor
     * is moved to the end of any existing text.
     */
    public Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchEditText, 0, null);
                }
                searchEditText.setSelection(searchEditText.getText().length());
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }
    };

    public VoiceSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hiding first removes a pending show, so a queued showImeRunnable cannot reopen the keyboard
     * after dismiss.
     */
    private void setImeVisibility(boolean visible) {
        if (visible) {
            handler.post(showImeRunnable);
        } else {
            handler.removeCallbacks(showImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * This may only be called while the bar is attached to a ViewGroup parent, because the cast
     * and removeView use getParent. The keyboard is hidden first, while the window token still
     * exists.
     */
    public void dismiss() {
        setImeVisibility(false);
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.removeView(this);
    }

    public void showAndFocus() {
        searchEditText.requestFocus();
        setImeVisibility(true);
    }

    /**
     * Each attachment focuses the field and raises the keyboard, so a bar re-added after dismiss
     * opens ready for input.
     */
    @Override
    public void onAttachedToWindow() {
        Log.i(logTag, "onAttachedToWindow");
        super.onAttachedToWindow();
        showAndFocus();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.i(logTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * This listener receives every text change, and it receives submissions only from the keyboard
     * send action.
     */
    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        queryListener = listener;
    }

}
