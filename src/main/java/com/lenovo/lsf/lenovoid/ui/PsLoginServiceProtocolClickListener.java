package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.view.View;

class PsLoginServiceProtocolClickListener implements View.OnClickListener {
    public final PsLoginCommonActivity activity;

    public PsLoginServiceProtocolClickListener(PsLoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored. With FLAG_ACTIVITY_SINGLE_TOP a protocol
        // screen already on top is reused rather than stacked.
        if (!PsLoginCommonActivity.isRapidClick(this.activity)) {
            Intent intent = new Intent(this.activity, ServiceProtocolActivity.class);
            intent.putExtra("protocol", "protocol");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
        }
    }
}
