/*
 * Full-screen activity that hosts a HomeSlideGalleryView for picking images. It opens with a
 * slide-in from the bottom through start or startWithCameraOption, and finish adds a slide-out.
 * onCreate copies the show_camera extra into the gallery state, registers a multiple-permission
 * request whose result goes back to the gallery, and moves the gallery below the status bar. The
 * gallery reloads its folders on each resume. A static instance field lets other code close the
 * current picker through closeInstance.
 */
package com.lenovo.menu_assistant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.view.HomeSlideGalleryView;

import java.util.Map;

import androidx.activity.result.ActivityResultLauncher;
import unnamed.BaseCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.WindowUtil;

public class ImagePickerActivity extends BaseCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer picker created before an older one is destroyed keeps its reference.
     */
    public static ImagePickerActivity instance;

    public HomeSlideGalleryView gallery;
    public ActivityResultLauncher<String[]> permissionLauncher;

    public ImagePickerActivity() {
    }

    public static void closeInstance() {
        if (instance == null) {
            return;
        }

        // finish() has already set the slide-out animation; this call with zeros replaces it, so
        // closeInstance closes the picker with no animation.
        instance.finish();
        instance.overridePendingTransition(0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        gallery = findViewById(R.id.view_image_gallary);

        // Defaults to true when the extra is absent, the same choice start() passes.
        boolean showCamera = getIntent().getBooleanExtra("show_camera", true);
        gallery.setState(showCamera, false);
        // registerForActivityResult has to run before the activity is started, so it is done in
        // onCreate; the null check stops a second registration on the same instance.
        if (permissionLauncher == null) {
            permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionsResult(result)
            );
        }
        gallery.setPermissionLauncher(permissionLauncher);
        WindowUtil.setupStatusBar(this);
        // The cast assumes the gallery's parent is a ConstraintLayout; a top margin equal to the
        // status bar height keeps the gallery content below the status bar.
        ConstraintLayout.LayoutParams lp =  (ConstraintLayout.LayoutParams) gallery.getLayoutParams();
        lp.topMargin = WindowUtil.getStatusBarHeight(this);
        gallery.setLayoutParams(lp);
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        gallery.onPermissionsResult(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so the folder list is rebuilt each time
        // the picker returns to the foreground.
        gallery.loadFolders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the launcher registered in onCreate; the field itself is not cleared.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }

        if (instance == this) {
            instance = null;
        }
    }

    public static void start(Context context) {
        startWithCameraOption(context, true);
    }

    public static void startWithCameraOption(Context context, boolean showCamera) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("show_camera", showCamera);
        context.startActivity(intent);
        // Only an Activity can override its transition, so with any other context the picker opens
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close, including closeInstance, which replaces it straight afterwards.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
