/*
 * A zui Preference row with its own layout, an arrow widget and a second summary line read from
 * the MultiSummaryPreference attribute. Construction picks title maximum widths from dimension
 * resources according to orientation and stores them in static fields shared by all instances.
 * onBindView applies the width, using the with-icon width when the icon is visible, and sets the
 * summary. Padding and activation styling go through a PreferenceBase whose callback calls
 * notifyChanged. itemView is kept from onCreateView so later background and activation calls can
 * reach the row.
 */
package com.lenovo.menu_assistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import zui.platform.R;
import zui.preference.Preference;
import zui.preference.PreferenceCategory;
import zui.util.PreferenceBase;

public class PreferenceMultiSummaryWithArrow extends Preference {
    /**
     * Static, so the orientation seen by the most recently constructed instance decides the widths
     * for every instance.
     */
    public static int titleMaxWidth;
    public static int titleMaxWidthWithIcon;
    public Drawable background;
    public View itemView;
    public PreferenceBase preferenceBase;
    public String summary;
    public TextView summaryView;
    public LinearLayout widgetFrame;

    public PreferenceMultiSummaryWithArrow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each constructor builds the PreferenceBase before init, because init calls
        // preferenceBase.init.
        this.preferenceBase = new PreferenceBase(new RefreshCallback());
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceMultiSummaryWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.preferenceBase = new PreferenceBase(new RefreshCallback());
        init(context, attrs, defStyleAttr, 0);
    }

    public PreferenceMultiSummaryWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.preferenceBase = new PreferenceBase(new RefreshCallback());
        init(context, attrs, 0, 0);
    }

    public PreferenceMultiSummaryWithArrow(Context context) {
        super(context);
        this.preferenceBase = new PreferenceBase(new RefreshCallback());
        init(context, null, 0, 0);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Landscape outside multi-window selects the preference_title_max_width pair; any other
        // case selects the _horizontal pair.
        if (isHorzontal(context)) {
            titleMaxWidth = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width);
            titleMaxWidthWithIcon = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width_with_icon);
        } else {
            titleMaxWidth = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width_horizontal);
            titleMaxWidthWithIcon = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width_with_icon_horizontal);
        }
        this.preferenceBase.init(context, attrs, defStyleAttr, defStyleRes);
        // With null attrs, as from the context-only constructor, summary stays null.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, com.lenovo.menu_assistant.R.styleable.MultiSummaryPreference);
            this.summary = attributes.getString(0);
            attributes.recycle();
        }
    }

    public final boolean isHorzontal(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // 2 is Configuration.ORIENTATION_LANDSCAPE; a context that is not an Activity counts as
        // not being in multi-window mode.
        if (config.orientation != 2) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isInMultiWindowMode();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        View widget = view.findViewById(R.id.title);
        // The summary2 view comes from the layout set in onCreateView, which must contain it.
        TextView textView = (TextView) view.findViewById(com.lenovo.menu_assistant.R.id.summary2);
        this.summaryView = textView;
        textView.setText(this.summary);
        this.widgetFrame = (LinearLayout) view.findViewById(R.id.widget_frame);
        if (widget != null) {
            View icon = view.findViewById(com.lenovo.menu_assistant.R.id.icon);
            int max = titleMaxWidth;
            // A visible icon leaves less room, so the title gets the with-icon maximum width
            // instead.
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                max = titleMaxWidthWithIcon;
            }
            if (widget instanceof TextView) {
                ((TextView) widget).setMaxWidth(max);
            }
        }
        // Reapplies a background that setBackGround stored before the item view existed.
        Drawable drawable = this.background;
        if (drawable != null && this.itemView != null) {
            this.itemView.setBackground(drawable);
        }
    }

    @Override
    public void setPreferencePadding(int start, int end) {
        this.preferenceBase.setPreferencePadding(start, end);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The layout and widget resources are set before super inflates the item view, so the
        // item uses them.
        setLayoutResource(com.lenovo.menu_assistant.R.layout.preference_multi_summary_with_arrow);
        setWidgetLayoutResource(com.lenovo.menu_assistant.R.layout.preference_widget_arrow);
        this.itemView = super.onCreateView(parent);
        // PreferenceBase adjusts the freshly inflated row once, right after inflation.
        this.preferenceBase.adjustPaddings(this.itemView);
        return this.itemView;
    }

    @Override
    public void setActivated(boolean newActivated) {
        boolean grouped = false;
        if (getParent() instanceof PreferenceCategory) {
            // A parent category in card style makes PreferenceBase style the row as part of a
            // group.
            grouped = ((PreferenceCategory) getParent()).isCardStyle();
        }
        this.preferenceBase.setActivated(this.itemView, newActivated, grouped);
    }

    @Override
    public void setBackGround(Drawable drawable) {
        // Stored first so onBindView can apply it when the row is created later.
        this.background = drawable;
        View view = this.itemView;
        if (view != null && drawable != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Lets PreferenceBase request a rebind of this row through notifyChanged.
     */
    public class RefreshCallback implements PreferenceBase.PreferenceCallback {
        @Override
        public void refreshSelf() {
            PreferenceMultiSummaryWithArrow.this.notifyChanged();
        }
    }
}
