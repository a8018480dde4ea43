/*
 * Shows a settings row with an optional badge view (update_red_point) whose visibility follows
 * showBadge. onCreateView picks one of two layouts by comparing layoutType with the static
 * layoutMode and keeps the inflated root as itemView. onBindView looks up the badge, title and
 * widget frame again on every bind, then reapplies the badge state, the title width cap and any
 * stored background. Title widths are loaded into static fields at construction, and padding and
 * activation go through a shared PreferenceBase.
 */
package com.lenovo.menu_assistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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

public class PreferenceWithRedPoint extends Preference {

    /**
     * These are shared by all instances, so the most recent constructor decides the title cap
     * applied in every later bind.
     */
    public static int titleMaxWidth;
    public static int titleMaxWidthWithIcon;
    public View itemView;
    public LinearLayout widgetFrame;
    /**
     * onCreateView compares this field with the static layoutMode. Both start at 0, so unless one
     * is assigned, the horizontal layout is chosen. Because layoutMode is static, changing it
     * affects the next view creation of every instance.
     */
    public int layoutType;
    public static int layoutMode;
    public boolean showBadge = false;
    public View badgeView;
    public Drawable background;
    public PreferenceBase preferenceBase = new PreferenceBase(new RefreshCallback());

    public PreferenceWithRedPoint(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    public PreferenceWithRedPoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public PreferenceWithRedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public PreferenceWithRedPoint(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    /**
     * The flag is applied at once to a view that is already bound, and notifyChanged triggers a
     * rebind in which onBindView applies it again. Before the first bind, only the flag is stored.
     * false maps to GONE, so a hidden badge takes no space.
     */
    public void setShowBadge(boolean show) {
        showBadge = show;
        if (badgeView != null) {
            badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
        notifyChanged();
    }

    /**
     * The width dimensions are chosen by isHorzontal. A true result loads the unsuffixed values,
     * and false loads the _horizontal ones. They are then passed on with the attributes to
     * preferenceBase.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        if (isHorzontal(context)) {
            titleMaxWidth = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width);
            titleMaxWidthWithIcon = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width_with_icon);
        } else {
            titleMaxWidth = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width_horizontal);
            titleMaxWidthWithIcon = context.getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.preference_title_max_width_with_icon_horizontal);
        }
        preferenceBase.init(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The result is landscape orientation with the multi-window case excluded. Only an Activity
     * context can trigger that exclusion.
     */
    public final boolean isHorzontal(Context context) {
        if((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) &&
                !(context instanceof Activity && ((Activity)context).isInMultiWindowMode())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        View title = view.findViewById(R.id.title);
        // badgeView is refreshed on each bind so setShowBadge reaches the view that is currently
        // shown, not one left over from an earlier bind.
        badgeView = view.findViewById(com.lenovo.menu_assistant.R.id.update_red_point);
        if (badgeView != null) {
            badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
        widgetFrame = (LinearLayout) view.findViewById(R.id.widget_frame);

        if (title != null) {
            View icon = view.findViewById(com.lenovo.menu_assistant.R.id.icon);
            // With a visible icon, for example, the title is capped at titleMaxWidthWithIcon.
            // Otherwise titleMaxWidth applies, and only if the title is a TextView.
            int currentTitleMaxWidth = titleMaxWidth;
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                currentTitleMaxWidth = titleMaxWidthWithIcon;
            }
            if (title instanceof TextView) {
                ((TextView)title).setMaxWidth(currentTitleMaxWidth);
            }
        }
        // This reapplies a drawable that setBackGround received before itemView existed.
        if (background != null && itemView != null) {
            itemView.setBackground(background);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (this.layoutType == layoutMode){
            setLayoutResource(com.lenovo.menu_assistant.R.layout.preference_with_red_point_horizontal);
        }
        else {
            setLayoutResource(com.lenovo.menu_assistant.R.layout.preference_with_red_point);
        }
        // The layout resource chosen above must already be set when super inflates it. The root is
        // then kept for padding, background and activation.
        itemView = super.onCreateView(parent);
        preferenceBase.adjustPaddings(itemView);
        return itemView;
    }

    @Override
    public void setActivated(boolean activated) {
        // The row is treated as card style only when its parent is a PreferenceCategory that
        // reports it.
        boolean isCardStyle = false;
        if (this.getParent() instanceof PreferenceCategory) {
            isCardStyle = ((PreferenceCategory)this.getParent()).isCardStyle();
        }
        preferenceBase.setActivated(itemView, activated, isCardStyle);
    }

    @Override
    public void setBackGround(Drawable drawable) {
        // The drawable is stored so onBindView can apply it later. A null value is stored but
        // never set on the view.
        background = drawable;
        if (itemView != null && background != null) {
            itemView.setBackground(background);
        }
    }

    @Override
    public void setPreferencePadding(int padding, int maxPadding) {
        preferenceBase.setPreferencePadding(padding, maxPadding);
    }

    /**
     * preferenceBase calls refreshSelf to make this preference rebind.
     */
    public class RefreshCallback implements PreferenceBase.PreferenceCallback {

        @Override
        public void refreshSelf() {
            PreferenceWithRedPoint.this.notifyChanged();
        }
    }
}
