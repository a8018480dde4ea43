/*
 * Opens the service protocol screen from the login screen, marking the intent with a "privacy"
 * extra.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

class ProtocolClickListener implements View.OnClickListener {
    public final PsLoginCommonActivity activity;

    public ProtocolClickListener(PsLoginCommonActivity psLoginCommonActivity) {
        this.activity = psLoginCommonActivity;
    }

    public void onClick(View view) {
        // Nothing happens when the activity reports the click as rapid, so a quick second tap does
        // not start another screen through this path.
        if (!PsLoginCommonActivity.isRapidClick(this.activity)) {
            Intent intent = new Intent(this.activity, ServiceProtocolActivity.class);
            intent.putExtra("privacy", "privacy");
            // Repeated taps reuse the
            // protocol screen if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
        }
    }
}
