/*
 * Opens the service protocol screen from the login screen, unless the activity's rapid-click check
 * rejects the tap.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

class PsLoginProtocolClickListener implements View.OnClickListener {
    public final PsLoginActivity activity;

    public PsLoginProtocolClickListener(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When checkRapidClick returns true the tap is dropped with no other effect.
        if (!PsLoginActivity.checkRapidClick(this.activity)) {
            Intent intent = new Intent(this.activity, ServiceProtocolActivity.class);
            intent.putExtra("protocol", "protocol");
            // FLAG_ACTIVITY_SINGLE_TOP: a protocol screen already on top is
            // reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
        }
    }
}
