/*
 * Shows a settings row with a radio group that picks one of two wake-up types and stores the pick
 * as an int under "cli_power_weak_up_type" through PrefsUtil. onCreateView inflates the custom
 * layout and keeps its root as itemView. onBindView then checks the button that matches the stored
 * value, installs the listener that writes changes back, caps the title width and reapplies any
 * saved background. Padding and activation go to a PreferenceBase, which can ask the row to rebind
 * through RefreshCallback.
 */
package com.lenovo.menu_assistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import unnamed.PrefsUtil;

import zui.platform.R;
import zui.preference.Preference;
import zui.preference.PreferenceCategory;
import zui.util.PreferenceBase;

public class PreferencePowerWeakUp extends Preference {

	/**
	 * These widths are static, so each construction overwrites them for every instance, and
	 * onBindView uses whatever the last init loaded.
	 */
	public static int titleMaxWidth;
	public static int titleMaxWidthWithIcon;
	public RadioGroup typeGroup;
	public Drawable background;
	public View itemView;
	public View extraView;
	public PreferenceBase preferenceBase = new PreferenceBase(new RefreshCallback());

	public PreferencePowerWeakUp(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context, attrs, defStyle, defStyleRes);
	}

	public PreferencePowerWeakUp(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs, defStyle, 0);
	}

	public PreferencePowerWeakUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public PreferencePowerWeakUp(Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	/**
	 * When isHorzontal is true, the dimensions without the _horizontal suffix are loaded;
	 * otherwise the _horizontal ones are. Both land in the shared static fields before
	 * preferenceBase receives the attributes.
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
	 * Returns true only for a landscape configuration whose context is not an Activity in
	 * multi-window mode, so a non-Activity context in landscape counts as horizontal.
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
		typeGroup = (RadioGroup) view.findViewById(com.lenovo.menu_assistant.R.id.radioGroup);
		// A missing key reads as 1. A stored 0 checks rb_power_home_list, while 1 or any other
		// value, say 7, takes the default branch and checks rb_power_chit_chat.
		int type = PrefsUtil.getInt(getContext(), "cli_power_weak_up_type", 1);
		int id = com.lenovo.menu_assistant.R.id.rb_power_home_list;
		switch (type) {
			case 0:
				id = com.lenovo.menu_assistant.R.id.rb_power_home_list;
				break;
			case 1:
			default:
				id = com.lenovo.menu_assistant.R.id.rb_power_chit_chat;
				break;
		}
		typeGroup.check(id);

		// The listener is attached after check(id), so the selection made during this bind does
		// not pass through it. It stores 0 for the home-list button, 1 for chit-chat and 0 for any
		// other id.
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case com.lenovo.menu_assistant.R.id.rb_power_home_list:
						PrefsUtil.putInt(getContext(), "cli_power_weak_up_type", 0);
						break;
					case com.lenovo.menu_assistant.R.id.rb_power_chit_chat:
						PrefsUtil.putInt(getContext(), "cli_power_weak_up_type", 1);
						break;
					default:
						PrefsUtil.putInt(getContext(), "cli_power_weak_up_type", 0);
						break;

				}
			}
		});
		extraView = view.findViewById(com.lenovo.menu_assistant.R.id.update_red_point);
		if (title != null) {
			View icon = view.findViewById(com.lenovo.menu_assistant.R.id.icon);
			// A visible icon narrows the title to titleMaxWidthWithIcon, and a missing or hidden
			// icon keeps titleMaxWidth. The cap only applies when the title is a TextView.
			int currentTitleMaxWidth = titleMaxWidth;
			if (icon != null && icon.getVisibility() == View.VISIBLE) {
				currentTitleMaxWidth = titleMaxWidthWithIcon;
			}
			if (title instanceof TextView) {
				((TextView)title).setMaxWidth(currentTitleMaxWidth);
			}
		}
		// setBackGround can run before onCreateView has set itemView, so the stored drawable is
		// applied again on each bind.
		if (background != null && itemView != null) {
			itemView.setBackground(background);
		}
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		// The layout has to be set before super.onCreateView, which inflates the current resource.
		// The root is kept so that padding, background and activation can act on it.
		setLayoutResource(com.lenovo.menu_assistant.R.layout.preference_power_wake_up);
		itemView = super.onCreateView(parent);
		preferenceBase.adjustPaddings(itemView);
		return itemView;
	}

	@Override
	public void setActivated(boolean activated) {
		boolean isCardStyle = false;
		if (this.getParent() instanceof PreferenceCategory) {
			isCardStyle = ((PreferenceCategory)this.getParent()).isCardStyle();
		}
		preferenceBase.setActivated(itemView, activated, isCardStyle);
	}

	@Override
	public void setBackGround(Drawable drawable) {
		// The drawable is kept even when no view exists yet. A null drawable is stored but never
		// applied, so the row keeps its current background.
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
     * This callback is handed to preferenceBase at construction so that it can force this
     * preference to rebind through notifyChanged.
     */
    public class RefreshCallback implements PreferenceBase.PreferenceCallback {

        @Override
        public void refreshSelf() {
            PreferencePowerWeakUp.this.notifyChanged();
        }
    }
}
