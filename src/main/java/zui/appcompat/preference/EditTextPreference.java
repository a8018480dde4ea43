/*
 * Extends the androidx edit-text preference with a Zui layout and card-style behavior handed to a
 * PreferenceBase helper, whose refresh callback re-binds this preference through notifyChanged.
 * Each bind zeroes a hidden icon's end margin, lets the helper adjust paddings and reapplies any
 * custom background; the bound row is kept for later activation and background calls.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceViewHolder;

import zui.platform.R;
import zui.util.PreferenceBase;

/**
 * 支持{@link PreferenceCategory#isCardStyle()}模式的{@link EditTextPreference}
 */
public class EditTextPreference extends androidx.preference.EditTextPreference {
    private PreferenceBase mBase = new PreferenceBase(new PreferenceBase.PreferenceCallback() {

        @Override
        public void refreshSelf() {
            notifyChanged();
        }
    });
    private View mRootView;
    private Drawable mBgDrawable;

    public EditTextPreference(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each constructor calls this after super, so the Zui layout wins over one given in
     * attributes.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.preference_appcompat_zui);
        mBase.init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View icon = holder.findViewById(android.R.id.icon);
        // The cast assumes a LinearLayout parent; with no visible icon, its end margin would
        // otherwise leave empty space.
        if (icon != null && icon.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
            lp.setMarginEnd(0);
            icon.setLayoutParams(lp);
        }
        // Only the last bound row is kept, and it stays null until the first bind.
        mRootView = holder.itemView;
        mBase.adjustPaddings(mRootView);
        if (mBgDrawable != null && mRootView != null) {
            mRootView.setBackground(mBgDrawable);
        }
    }

    public void setActivated(boolean activated) {
        // Card style counts only when the parent is this package's PreferenceCategory and reports
        // it.
        boolean isCardStyle = getParent() instanceof PreferenceCategory
                ? ((PreferenceCategory) getParent()).isCardStyle() : false;
        mBase.setActivated(mRootView, activated, isCardStyle);
    }

    public void setBackGround(Drawable drawable) {
        this.mBgDrawable = drawable;
        // Stored before any bind and set again on every bind; passing null stores it but does not
        // clear the current background.
        if (mRootView == null || drawable == null) {
            return;
        }
        mRootView.setBackground(mBgDrawable);
    }

    public void setPreferencePadding(int paddingHorizontal, int paddingWidth) {
        mBase.setPreferencePadding(paddingHorizontal, paddingWidth);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }
}
