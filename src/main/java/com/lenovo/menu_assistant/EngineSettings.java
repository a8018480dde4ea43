/*
 * Shows the engine preference screen from engine_settings XML with a custom action bar made of a
 * back arrow and a title. Outside portrait it switches to a no-action-bar theme before
 * super.onCreate and sets the title to 16sp. On immersive ROMs, pixel padding of 84 is added to
 * the action bar view and the list depending on screen rotation, notch state and whether there is
 * a navigation bar.
 */
package com.lenovo.menu_assistant;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.DensityUtil;
import unnamed.RomUtils;

public class EngineSettings extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate for the window to use it.
        if(!SystemStateUtil.isPortraitOrientation(this)) {
            this.setTheme(R.style.Theme_Material3_DynamicColors_DayNight_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.engine_settings);
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_background_actionbar_setting_primary));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_common_layout_v3, null);
            ImageView backView = (ImageView) customView.findViewById(R.id.image_return_setting);
            TextView titleView = (TextView) customView.findViewById(R.id.summary);
            titleView.setText(getString(R.string.menu_engine));
            if(!SystemStateUtil.isPortraitOrientation(this)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
            }
            // Rotation 90 with notch state other than 1, or rotation 270 with no navigation bar,
            // shifts the title view 84 pixels from the left; any other case keeps the default
            // padding.
            if(RomUtils.isImmersiveRom()) {
                if(SystemStateUtil.getScreenRotation(this) == 90) {
                    if(RomUtils.getNotchState() != 1) {
                        customView.setPadding(84,0,0,0);
                    }
                }else if(SystemStateUtil.getScreenRotation(this) == 270 && !RomUtils.hasNavigationBar()) {
                    customView.setPadding(84,0,0,0);
                }
            }


            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            actionBar.setCustomView(customView);
        }


        // At rotation 90 with notch state not 1, the list gets left 84, plus right 84 when there
        // is no navigation bar. At notch state 1 it gets right 84 without a navigation bar,
        // otherwise zero. At rotation 270 it always gets right 84, plus left 84 without a
        // navigation bar; for example, with a navigation bar the padding is (0, 0, 84, 0). Other
        // rotations keep the default padding.
        if (RomUtils.isImmersiveRom()) {
            if (SystemStateUtil.getScreenRotation(this) == 90) {
                if (RomUtils.getNotchState() != 1) {
                    if (RomUtils.hasNavigationBar()) {
                        getListView().setPadding(84, 0, 0, 0);
                    } else {
                        getListView().setPadding(84, 0, 84, 0);
                    }
                } else {
                    if (RomUtils.hasNavigationBar()) {
                        getListView().setPadding(0, 0, 0, 0);
                    } else {
                        getListView().setPadding(0, 0, 84, 0);
                    }
                }
            } else if (SystemStateUtil.getScreenRotation(this) == 270) {
                if (!RomUtils.hasNavigationBar()) {
                    getListView().setPadding(84, 0, 84, 0);
                } else {
                    getListView().setPadding(0, 0, 84, 0);
                }
            }
        }
    }
}
