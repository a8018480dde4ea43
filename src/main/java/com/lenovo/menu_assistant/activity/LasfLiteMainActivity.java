/*
 * Voice-recognition activity that shows a floating recognition window and returns the recognized
 * text to its caller. On success the result is RESULT_OK with the text under
 * RecognizerIntent.EXTRA_RESULTS; on failure it is RESULT_CANCELED with an error_code extra.
 * onCreate initialises MainControl, preloads on a high-priority pool thread and styles the window
 * with a transparent status bar. It then quits if a float window already exists, or else starts
 * recognition or first sends the user to the overlay-permission screen, handled in
 * onActivityResult under request code 999. The shared float window gets asrListener in onStart and
 * onActivityResult, loses it in onStop, and is removed in onStop and onDestroy.
 */
package com.lenovo.menu_assistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;

import java.util.ArrayList;

import unnamed.AgentUtils;
import unnamed.AsrListener;
import unnamed.BaseCompatActivity;
import unnamed.FloatWindowManager;
import unnamed.MainControl;
import unnamed.Priority;
import unnamed.RecognitionView;
import unnamed.AppInitializer;
import unnamed.ThreadPool;
import unnamed.ViewStateListener;

public class LasfLiteMainActivity extends BaseCompatActivity {
    /**
     * The float window found through FloatWindowManager, kept so onStop can detach the listener
     * before the window is removed.
     */
    public RecognitionView asrSession;
    /**
     * Passed unchanged to createRecognitionWindow in startRecognition.
     */
    public ViewStateListener recognizeConfig;

    /**
     * Each callback sets the activity result and then finishes, so whichever callback fires first
     * ends the session.
     */
    public AsrListener asrListener = new AsrListener() {
        @Override
        public void onError(int error) {
            Log.i("LasfLiteMainActivity", "onError(): " + error);
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // The recognizer error code reported by the session is returned to the caller under
            // error_code.
            b.putInt("error_code", error);
            intent.putExtras(b);
            LasfLiteMainActivity.this.setResult(RESULT_CANCELED, intent);
            LasfLiteMainActivity.this.finish();
        }

        @Override
        public void onResults(String result) {
            Log.i("LasfLiteMainActivity", "onResults(): " + result);
            // An empty result is returned as RESULT_CANCELED with no data. Otherwise the single
            // string goes into a one-element list, because EXTRA_RESULTS carries a list of
            // candidates.
            if(!StringUtil.isEmpty(result)) {
                Intent intent = new Intent();
                ArrayList al = new ArrayList();
                al.add(result);
                intent.putExtra(RecognizerIntent.EXTRA_RESULTS, al);
                LasfLiteMainActivity.this.setResult(RESULT_OK, intent);
            } else
                LasfLiteMainActivity.this.setResult(RESULT_CANCELED);
            LasfLiteMainActivity.this.finish();
        }
    };

    public void startRecognition() {
        com.lenovo.lasf.util.Log.i("LasfLiteMainActivity", "do start");
        Intent intent = getIntent();

        // The launching intent's action is used as the start source for both prepare and the
        // window.
        String startSource = intent.getAction();
        String recommend = intent.getStringExtra("recommend");

        MainControl.getInstance().prepare(startSource, -1);

        FloatWindowManager.createRecognitionWindow(this,
                startSource, false, true, false, recognizeConfig, true);

        // recommend is split on commas, so "a,b,c" gives three recommend words on the window
        // returned by getFloatWindowSync.
        if (recommend != null) {
            Log.d("LasfLiteMainActivity", recommend);

            RecognitionView view = FloatWindowManager.getFloatWindowSync();

            view.recommendWords = recommend.split(",");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MainControl gets the application before super.onCreate and before any of the window
        // lookups below.
        MainControl.getInstance().init(getApplication());
        com.lenovo.lasf.util.Log.i("LasfLiteMainActivity", "onCreate(): " + getIntent());
        super.onCreate(savedInstanceState);

        // Preloading runs on a pool thread at high priority, so onCreate does not wait for it.
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable(){
            @Override
            public void run()
            {
                AppInitializer.instance.getLoader().preload(LasfLiteMainActivity.this);
            }
        });

        MainControl.getInstance().init(getApplication());

        // A failure while styling the window is only logged, and the activity continues with the
        // default look.
        try {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Content is laid out under the transparent status bar, while the navigation bar takes
            // the theme colour.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(getResources().getColor(R.color.lasf_lite_navigation_bar));
        } catch (Exception e) {
            Log.w("LasfLiteMainActivity", e.getMessage());
        }

        // Only one recognition window is allowed; a second launch while one is showing finishes at
        // once without calling setResult, so its caller gets the default canceled result.
        if (FloatWindowManager.getFloatWindowSync() != null) {
            Log.d("LasfLiteMainActivity", "floating window already exists, quit this activity");
            finish();
            return;
        }

        try {
            // Without the overlay permission the user is sent to the system overlay settings page
            // for this package, and recognition waits for onActivityResult with request code 999.
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "示例助手应用搜索需要悬浮窗权限，请授权！", Toast.LENGTH_SHORT).show();
                Intent localIntent = AgentUtils.createActionIntent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, -200);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                localIntent.setPackage("com.android.settings");
                startActivityForResult(localIntent, 999);
            } else {
                startRecognition();
            }
        } catch (Exception e) {
            Log.w("LasfLiteMainActivity", e.getMessage());
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("error_code", SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
            intent.putExtras(b);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("LasfLiteMainActivity", "onActivityResult: " + requestCode + " - " + resultCode);
        // Whether the permission was granted is read again from Settings.canDrawOverlays;
        // resultCode is not used.
        if(requestCode == 999) {
            try {
                boolean allow_alert = Settings.canDrawOverlays(this);
                Log.d("LasfLiteMainActivity", "onActivityResult(): canDrawOverlay: " + allow_alert);
                if (allow_alert) {
                     startRecognition();
                     // When returning from the settings page, onStart runs before this callback
                     // and may find no window, so the listener is attached here once
                     // startRecognition has created it.
                     asrSession = FloatWindowManager.getFloatWindowSync();
                     if (asrSession != null) {
                         asrSession.setAsrListener(asrListener);
                     }
                     return;
                }
            } catch (Exception e) {
                Log.w("LasfLiteMainActivity", e.getMessage());
            }
            // quit
            try {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("error_code", SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
                intent.putExtras(b);
                setResult(RESULT_CANCELED, intent);
                finish();
            } catch (Exception e) {
                Log.w("LasfLiteMainActivity", e.getMessage());
            }
            return;
        }

        // Other request codes go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        Log.i("LasfLiteMainActivity", "onStart");
        super.onStart();

        // Attaching here covers a window that already exists when the activity becomes visible.
        asrSession = FloatWindowManager.getFloatWindowSync();
        if(asrSession != null) {
            asrSession.setAsrListener(asrListener);
        }
    }

    @Override
    public void onResume() {
        Log.i("LasfLiteMainActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("LasfLiteMainActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i("LasfLiteMainActivity", "onStop");

        // The listener is detached before the window is removed, so the window no longer calls
        // back into this activity.
        if (asrSession != null) {
            asrSession.setAsrListener(null);
        }

        // Stopping always removes the recognition window; onDestroy also removes the float window.
        FloatWindowManager.removeRecognitionWindow(this);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i("LasfLiteMainActivity", "onDestroy");
        FloatWindowManager.removeFloatWindow(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i("LasfLiteMainActivity", "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        com.lenovo.lasf.util.Log.i("LasfLiteMainActivity", "onNewIntent(): " + intent);
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later startRecognition reads the new action and
        // recommend extra.
        setIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i("LasfLiteMainActivity", "onWindowFocusChanged: " + hasFocus);

        // Losing window focus, for example when another window comes on top, finishes the
        // activity, unless the overlay permission has not been granted yet.
        if (hasFocus == false && Settings.canDrawOverlays(this)) {
            finish();
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
