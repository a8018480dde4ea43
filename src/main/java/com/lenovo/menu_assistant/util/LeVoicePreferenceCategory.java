/*
 * Category header that restyles its bound view to 14 sp, mixed case and a fixed blue color, but
 * only when that view is itself a TextView; other view types keep the default style.
 */
package com.lenovo.menu_assistant.util;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LeVoicePreferenceCategory extends PreferenceCategory {

    public LeVoicePreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeVoicePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindView(View view) {
        // Styling is applied after super so it overrides whatever the base class set during
        // binding.
        super.onBindView(view);
        if (view instanceof TextView) {
            ((TextView)view).setTextSize(14);
            ((TextView)view).setAllCaps(false);
            ((TextView)view).setTextColor(Color.parseColor("#62B1FF"));
        }
    }
}
