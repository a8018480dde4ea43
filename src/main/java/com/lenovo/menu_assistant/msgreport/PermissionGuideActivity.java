/*
 * Shows the read-message permission guide screen under a custom action bar whose back image closes
 * the activity. The title size and the bar's left padding are set from orientation, device type,
 * rotation, notch state and navigation-bar state before the content layout is set.
 */
package com.lenovo.menu_assistant.msgreport;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.RomUtils;

import zui.appcompat.app.AppCompatActivity;

public class PermissionGuideActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // With no action bar, the custom title and back control are skipped and only the content
        // layout is shown.
        if(actionBar != null){
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_bar_back));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            View view = LayoutInflater.from(this).inflate(R.layout.activity_permission_guide_action_bar,null);
            ImageView imageView = (ImageView)view.findViewById(R.id.action_bar_back_layout_img_back);
            TextView textView = (TextView)view.findViewById(R.id.action_bar_back_layout_txt_title);
            textView.setText(getString(R.string.com_read_message_permission));

            // The title shrinks to 16sp only in landscape on a non-pad device.
            if(!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
            }

            // On immersive ROMs, 84 px of left padding is added at rotation 90 unless the notch
            // state is 1, and at rotation 270 only when there is no navigation bar; other
            // rotations get none.
            if(RomUtils.isImmersiveRom()){
                if(SystemStateUtil.getScreenRotation(this) == 90){
                    if(RomUtils.getNotchState() != 1){
                        view.setPadding(84,0,0,0);
                    }
                }else if(SystemStateUtil.getScreenRotation(this) == 270){
                    if(!RomUtils.hasNavigationBar()){
                        view.setPadding(84,0,0,0);
                    }
                }
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            actionBar.setCustomView(view);
        }

        setContentView(R.layout.activity_permission_guide);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        setResult(RESULT_CANCELED);
    }
}
