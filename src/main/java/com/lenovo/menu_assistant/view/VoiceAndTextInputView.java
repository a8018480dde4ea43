/*
 * A composite input bar that inflates its own layout and switches between an idle row (icons plus
 * an edit field) and a listening row that shows recognised text over an animated APNG. Callers
 * reach the child views through single listener fields (icons, focus, text watcher) that the
 * internal listeners forward to, so these can be set or replaced at any time after construction.
 * Listening state is stored at once but shown on the main looper, and the `animating` flag makes
 * the listening animation load only once until it is reset or replaced by the wait animation.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.menu_assistant.R;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import unnamed.MaxLengthFilter;

public class VoiceAndTextInputView extends ConstraintLayout {
    /**
     * Drawable resource ids last passed to the icon setters; they are only stored, and the image
     * itself is applied by those setters.
     */
    public int leftIconId;
    public int rightIconId;

    public RelativeLayout idleLayout;
    public RelativeLayout listenLayout;
    public TextView displayText;
    public TextView hintView;
    public ImageView waitAnimView;
    public ImageView listenAnimView;
    public AnimBorderView borderView;

    public ImageView leftIcon;
    public ImageView rightIcon;
    public ImageView cancelIcon;
    public RelativeLayout clearContainer;
    public EditText editText;

    public IconsClickListener iconsClickListener;
    public OnFocusChangeListener editFocusChangeListener;
    public TextWatcher editTextWatcher;

    /**
     * Written at once by setListening, before the posted layout switch runs, so isListening and
     * setText see the new value even while the screen still shows the old state.
     */
    public boolean listening;
    /**
     * True while the listening APNG is loaded; startListenAnimation only loads a new drawable when
     * this is false, and resetListenAnimation and startWaitAnimation clear it.
     */
    public boolean animating = false;

    public VoiceAndTextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VoiceAndTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Posts the visibility switch to the main looper, so this can be called from any thread; the
     * visible change happens on a later main-thread turn.
     */
    public void setListening(boolean listening) {
        this.listening = listening;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(listening) {
                    idleLayout.setVisibility(GONE);
                    listenLayout.setVisibility(VISIBLE);
                    // Entering listening always starts from the static background with the border
                    // shown, not from whichever animation was running before.
                    resetListenAnimation();
                }
                else {
                    idleLayout.setVisibility(VISIBLE);
                    listenLayout.setVisibility(GONE);
                }
            }
        });
    }

    public void clearTextFocus() {
        editText.clearFocus();
    }

    public void disableIcons() {
        if(rightIcon != null) {
            rightIcon.setEnabled(false);
        }
        if(leftIcon != null) {
            leftIcon.setEnabled(false);
        }
        if(cancelIcon != null) {
            cancelIcon.setEnabled(false);
        }
    }

    public void enableIcons() {
        if(rightIcon != null) {
            rightIcon.setEnabled(true);
        }
        if(leftIcon != null) {
            leftIcon.setEnabled(true);
        }
        if(cancelIcon != null) {
            cancelIcon.setEnabled(true);
        }
    }

    /**
     * Final because both constructors call it before any subclass could be initialised; every view
     * field is filled here, so the other methods assume this has run.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.voice_text_input_view, this, true);
        leftIcon = findViewById(R.id.left_icon);
        editText = findViewById(R.id.edit_text);
        cancelIcon = findViewById(R.id.clear_icon);
        rightIcon = findViewById(R.id.right_icon);
        hintView = findViewById(R.id.idle_hint);
        idleLayout = findViewById(R.id.idle_layout);
        listenLayout = findViewById(R.id.listen_layout);
        clearContainer = findViewById(R.id.cancel_container);
        displayText = findViewById(R.id.listen_text);
        listenAnimView = findViewById(R.id.listening_anim);
        waitAnimView = findViewById(R.id.waiting_anim);
        borderView = findViewById(R.id.text_border_view);
        // setFilters replaces any filters declared in the layout, leaving MaxLengthFilter with
        // 1000 as the only one.
        editText.setFilters(new InputFilter[]{new MaxLengthFilter(getContext(), 1000)});

        // Each icon listener checks iconsClickListener at click time, so a listener set after
        // construction is still used and a null one makes clicks do nothing.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iconsClickListener != null) {
                    iconsClickListener.onLeftIconClick(v);
                }
            }
        });

        rightIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(iconsClickListener != null) {
                    iconsClickListener.onCancelClick(v);
                }
            }
        });

        cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iconsClickListener != null) {
                    iconsClickListener.onRightIconClick(v);
                }
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus the left icon is hidden and the left padding shrinks to the clear
                // padding, so the text starts where the icon was; losing focus restores the icon
                // and the wider icon padding.
                if(hasFocus) {
                    leftIcon.setVisibility(GONE);
                    editText.setPadding((int) getContext().getResources().getDimension(R.dimen.home_panel_bar_clear_padding), 0, (int) getContext().getResources().getDimension(R.dimen.home_panel_bar_padding), 0);
                }
                else {
                    leftIcon.setVisibility(VISIBLE);
                    editText.setPadding((int) getContext().getResources().getDimension(R.dimen.home_panel_bar_icon_padding), 0, (int) getContext().getResources().getDimension(R.dimen.home_panel_bar_padding), 0);
                }
                // Runs after the view's own layout change, so a caller's focus listener sees the
                // icon and padding already updated.
                if(editFocusChangeListener != null) {
                    editFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        // Forwards all three TextWatcher callbacks to whatever editTextWatcher is set when the
        // text changes, so it also fires for programmatic setText calls.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(editTextWatcher != null) {
                    editTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(editTextWatcher != null) {
                    editTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editTextWatcher != null) {
                    editTextWatcher.afterTextChanged(s);
                }
            }
        });
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * Writes the same text to both the edit field and the listening display, which also fires the
     * forwarded text watcher.
     */
    public void setText(String text) {
        editText.setText(text);
        displayText.setText(text);
        // Only real recognised text starts the animation: an empty string or either of the
        // voice_idle and voice_listen prompts leaves the static background in place. For example,
        // while listening, setText with the voice_listen prompt changes nothing, and the first
        // other non-empty string starts it.
        if(listening && !TextUtils.isEmpty(text)
                && !TextUtils.equals(text, getResources().getString(R.string.voice_idle))
                && !TextUtils.equals(text,getResources().getString(R.string.voice_listen))) {
            startListenAnimation();
        }
    }

    public void startListenAnimation() {
        // Guards against reloading the APNG for every partial transcript; later setText calls do
        // nothing until resetListenAnimation or startWaitAnimation clears the flag.
        if(animating) return;
        animating = true;
        listenAnimView.setVisibility(VISIBLE);
        waitAnimView.setVisibility(GONE);
        AssetStreamLoader assetStreamSource = new AssetStreamLoader(getContext(), "apng/bottom_listen_anim.png");
        APNGDrawable drawable = new APNGDrawable(assetStreamSource);
        // A loop limit of Integer.MAX_VALUE keeps the animation repeating for as long as the
        // drawable is shown.
        drawable.setLoopLimit(Integer.MAX_VALUE);
        listenAnimView.setImageDrawable(drawable);
    }

    /**
     * Clears the guard so the next non-prompt setText loads a fresh listening APNG; the view shows
     * the static bg_shape until then.
     */
    public void resetListenAnimation() {
        animating = false;
        listenAnimView.setVisibility(VISIBLE);
        waitAnimView.setVisibility(GONE);
        borderView.setVisibility(VISIBLE);
        listenAnimView.setImageDrawable(getResources().getDrawable(R.drawable.bg_shape));
    }

    public void setCancelVisible(boolean visible) {
        if(visible) {
            // When the cancel icon is shown, the right icon's right margin grows by one item gap
            // so it sits beside the cancel icon instead of under it; hiding the cancel icon goes
            // back to the plain item margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightIcon.getLayoutParams();
            params.rightMargin = (int) (getResources().getDimension(R.dimen.home_panel_item_margin) + getResources().getDimension(R.dimen.home_panel_item_gap));
            rightIcon.setLayoutParams(params);
            cancelIcon.setVisibility(VISIBLE);
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightIcon.getLayoutParams();
            params.rightMargin = (int) (getResources().getDimension(R.dimen.home_panel_item_margin));
            rightIcon.setLayoutParams(params);
            cancelIcon.setVisibility(GONE);
        }
    }

    public void startWaitAnimation() {
        // Clears the flag as well, so a later setText during listening starts the listening APNG
        // again instead of leaving the wait animation on screen.
        animating = false;
        listenAnimView.setVisibility(GONE);
        waitAnimView.setVisibility(VISIBLE);
        // The border is hidden only for the wait state; resetListenAnimation makes it visible
        // again.
        borderView.setVisibility(GONE);
        AssetStreamLoader assetStreamSource = new AssetStreamLoader(getContext(), "apng/bottom_wait_anim.png");
        APNGDrawable drawable = new APNGDrawable(assetStreamSource);
        drawable.setLoopLimit(Integer.MAX_VALUE);
        waitAnimView.setImageDrawable(drawable);
    }

    public EditText getTextInput() {
        return editText;
    }

    public void setEditFocusChangeListener(OnFocusChangeListener editFocusChangeListener) {
        this.editFocusChangeListener = editFocusChangeListener;
    }

    public void setEditTextWatcher(TextWatcher watcher) {
        this.editTextWatcher = watcher;
    }

    public void setIconsClickListener(IconsClickListener iconsClickListener) {
        this.iconsClickListener = iconsClickListener;
    }

    /**
     * leftIcon is set in initViews, which runs in every constructor, so after construction the
     * image is applied immediately as well as the id being stored.
     */
    public void setLeftIconId(int leftIconId) {
        this.leftIconId = leftIconId;
        if(leftIcon != null) {
            leftIcon.setImageDrawable(getResources().getDrawable(leftIconId));
        }
    }

    public void setRightIconId(int rightIconId) {
        this.rightIconId = rightIconId;
        if(rightIcon != null) {
            rightIcon.setImageDrawable(getResources().getDrawable(rightIconId));
        }
    }

    /**
     * Callback set through setIconsClickListener; each method receives the clicked view.
     */
    public interface IconsClickListener {
        void onLeftIconClick(View view);
        void onRightIconClick(View view);
        void onCancelClick(View view);
    }
}
