/*
 * Shows a translucent dialog that offers to open the system settings page for this app. It
 * rebuilds its layout whenever the device configuration changes while it is on screen.
 */
package com.lenovo.menu_assistant.view;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lenovo.menu_assistant.R;

public class AppSettingsDialog extends Dialog implements ComponentCallbacks {


    public OnDoneListener listener;


    public AppSettingsDialog(Context context) {
        super(context, R.style.Theme_Zui_Dialog_Translucent);
    }


    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Opens the system app-details screen for this package, closes the dialog, then calls the
     * listener. The close button dismisses without notifying it.
     */
    private void onSettingsClicked(View v) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        // Needed because the dialog's context may not be an Activity, and starting an activity
        // from any other context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(i);
        this.dismiss();
        if (this.listener != null) {
            this.listener.onDone();
        }
    }

    /**
     * Calls setContentView again on each run, so the views are rebuilt and both click handlers
     * must be bound anew.
     */
    public final void setupViews(){
        this.setContentView(R.layout.dialog_app_settings);


        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.settings).setOnClickListener(this::onSettingsClicked);
    }

    public AppSettingsDialog setListener(OnDoneListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached, because onDetachedFromWindow removes it, so
        // configuration changes are handled only while the dialog is shown.
        getContext().registerComponentCallbacks(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setupViews();
    }

    @Override
    public void onLowMemory() {

    }

    public interface OnDoneListener {
        void onDone();
    }
}
