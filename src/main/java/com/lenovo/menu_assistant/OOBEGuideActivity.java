/*
 * Runs the setup-wizard guide step for voice wake-up. onCreate asks the trigger singleton whether
 * wake-up is supported, and that flag picks the layout, shows or hides the primary button and
 * decides what the secondary button does. On a supported device the secondary button opens the
 * trigger's registration screen through launcher, and an OK result there enables the trigger and
 * moves on. Every path forward ends in continueGuide, which asks OobeRouter for the next setup
 * intent and launches it through nextStepLauncher.
 */
package com.lenovo.menu_assistant;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatTextView;

import com.lenovo.levoice.trigger.XiaoTianTrigger;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import unnamed.BaseCompatActivity;
import unnamed.OobeRouter;
import unnamed.RomUtils;
import androidx.activity.result.contract.ActivityResultContracts;

/***
 * 开机引导界面
 */
public class OOBEGuideActivity extends BaseCompatActivity {

    public AppCompatTextView primaryButton;
    public AppCompatTextView secondaryButton;

    /**
     * Set in onCreate and read by the secondary button's handler through isWakeupSupported.
     */
    public boolean wakeupSupported = false;


    /**
     * Registered while the activity is being constructed, before onCreate. This launcher serves
     * the wake-up registration screen, so an OK result enables the trigger and moves on to the
     * next setup step. Any other result leaves the user here.
     */
    public ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                XiaoTianTrigger trigger = XiaoTianTrigger.getInstance();
                trigger.doChange(OOBEGuideActivity.this,true);
                continueGuide(OOBEGuideActivity.this);
            }
        }
    });

    /**
     * Launches the next setup step. Its result is not acted on.
     */
    private final ActivityResultLauncher<Intent> nextStepLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
        }
    });


    public static boolean isWakeupSupported(OOBEGuideActivity activity) {
        return activity.wakeupSupported;
    }


    /**
     * Builds the next intent from this activity's own launch intent with the fixed code 10001. Any
     * exception is only printed, which leaves the user on this screen.
     */
    public final void launchVoiceSetup() {
        try {
            Intent intent = OobeRouter.getNextIntent(getIntent(), 10001);
            nextStepLauncher.launch(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void continueGuide(OOBEGuideActivity activity) {
        activity.launchVoiceSetup();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 33 the translucent bar flags are cleared and layout-fullscreen flags are used,
        // while API 33 and later call setDecorFitsSystemWindows(false) instead. Both paths then
        // draw a transparent status bar over the content.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        wakeupSupported = XiaoTianTrigger.getInstance().isSupportWakeup(this);
        if (wakeupSupported) {

                setContentView(R.layout.activity_oobe_guide_with_voice);
                ImageView voiceImage = findViewById(R.id.voice_image_iv);
                // Picks the dark or light animation asset to match the current mode.
                String assetName = RomUtils.isDarkMode(this) ? ("apng/voice_dark.apng") : ("apng/voice_light.apng");
                APNGDrawable apngDrawable = new APNGDrawable(new AssetStreamLoader(this,assetName));
                // A loop limit of Integer.MAX_VALUE keeps the animation repeating while the screen
                // is shown.
                apngDrawable.setLoopLimit(Integer.MAX_VALUE);
                voiceImage.setImageDrawable(apngDrawable);

        } else {
            setContentView(R.layout.activity_oobe_guide);
        }
        // Both layouts must contain these two ids, since the code below uses them in either case.
        primaryButton =  findViewById(R.id.guide_next_tv);
        secondaryButton = findViewById(R.id.guide_prev_tv);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueGuide(OOBEGuideActivity.this);
            }
        });
        // The primary button goes straight to the next step. It is hidden when wake-up is
        // unsupported, leaving the secondary button as the only way forward.
        if (wakeupSupported) {
            primaryButton.setVisibility(View.VISIBLE);
        } else {
            primaryButton.setVisibility(View.GONE);
        }

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWakeupSupported(OOBEGuideActivity.this)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.lenovo.xiaotian.trigger","com.lenovo.xiaotian.trigger.RegisterBeginActivity"));
                    // Tells the registration screen it was opened from here. Its OK result is
                    // handled by launcher.
                    intent.putExtra("from","oobe");
                    launcher.launch(intent);
                }else {
                    continueGuide(OOBEGuideActivity.this);
                }
            }
        });

    }


}
