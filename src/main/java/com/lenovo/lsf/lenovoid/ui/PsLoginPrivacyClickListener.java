/*
 * Opens ServiceProtocolActivity with the privacy extra when clicked, skipping clicks that
 * checkRapidClick flags. FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

class PsLoginPrivacyClickListener implements View.OnClickListener {
    private final PsLoginActivity activity;

    PsLoginPrivacyClickListener(PsLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (PsLoginActivity.checkRapidClick(activity))
            return;
        Intent intent = new Intent(activity, ServiceProtocolActivity.class);
        intent.putExtra("privacy", "privacy");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
