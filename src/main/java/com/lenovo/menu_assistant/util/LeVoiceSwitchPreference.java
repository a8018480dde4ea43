/*
 * Switch preference that, on each view bind, detaches the old listener from the first Switch in
 * the row and lets the base class bind. It then sets the switchWidget's checked state from the
 * persisted boolean. It also installs a change listener that copies the summary and applies the
 * new checked value.
 */
package com.lenovo.menu_assistant.util;

import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

public class LeVoiceSwitchPreference extends SwitchPreference {

    public Switch switchView = null;
    public LeVoiceSwitchPreference(Context context) {
        super(context);
    }

    public LeVoiceSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeVoiceSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 清除之前初始化过的Switch监听器
     * @param vg
     */
    public final void clearSwitchListeners(ViewGroup vg) {
        // Depth-first walk that clears the listener of the first Switch met at a level and stops
        // scanning that level; nested groups before it are searched first. The return ends only
        // the current level, and the caller's loop moves on to its next child. Clearing matters
        // because a reused row still carries its previous listener, which setChecked during
        // binding would otherwise fire.
        if (vg == null) {
            return;
        }
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof Switch) {
                ((Switch) child).setOnCheckedChangeListener(null);
                return;
            } else if (child instanceof ViewGroup) {
                clearSwitchListeners((ViewGroup) child);
            }
        }
    }

    @Override
    public void onBindView(View mView) {
        try {
            clearSwitchListeners((ViewGroup) mView);
            super.onBindView(mView);
            Switch switchView = (Switch) mView.findViewById(R.id.switchWidget);
            // The persisted value defaults to false when nothing is stored, and it is applied only
            // if the row has a view with the id switchWidget.
            Boolean result = this.getPersistedBoolean(false);
            if (switchView != null) {
                if (result) {
                    switchView.setChecked(true);
                } else {
                    switchView.setChecked(false);
                }
            }
            // Each bind replaces any change listener set by callers. Returning true lets the
            // framework persist newValue, and setChecked with it updates the shown state.
            setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final CharSequence summary = preference.getSummary();
                    Log.d("LeVoiceSwitchPreference", "onPreferenceChange: " + newValue + " = " + summary);
                    LeVoiceSwitchPreference.this.setSummary(preference.getSummary());
                    setChecked((Boolean) newValue);
                    return true;
                }
            });
        } catch (Exception e) {
            Log.e("LeVoiceSwitchPreference", "onBindView have a exception: " + e.getMessage());
        }
    }
}
