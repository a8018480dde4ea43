/*
 * Translucent dialog that either closes itself or opens this app's system details settings page.
 * The layout and click handlers are built in onCreate and rebuilt on every configuration change.
 * To receive those changes, the dialog registers itself with its context while attached to a
 * window and unregisters on detach.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

public class PermissionDialog extends Dialog implements ComponentCallbacks {

    public PermissionDialog(Context context) {
        super(context, R.style.Theme_Zui_Dialog_Translucent);
    }

    public final void setupViews() {
        // setContentView replaces the whole view tree, so the listeners below must be attached
        // again each time this runs.
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.settings).setOnClickListener(this::onSettingsClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onSettingsClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's own package name makes the settings screen open on this
        // app's details.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK lets startActivity work even when the dialog's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        dismiss();
    }

    // ---------------------------------- 以下是成员函数 ----------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so configuration callbacks arrive
        // only while the dialog is in a window.
        getContext().registerComponentCallbacks(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterComponentCallbacks(this);
    }

    // ---------------------------------- 以下是接口函数 ----------------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the views so that layout and resources for the new configuration are applied.
        setupViews();
    }

    @Override
    public void onLowMemory() {
    }
}
