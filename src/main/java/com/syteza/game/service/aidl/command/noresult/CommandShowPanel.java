package com.syteza.game.service.aidl.command.noresult;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;

/**
 * Shows the service's voice changer panel. It has no reply.
 */
public class CommandShowPanel extends CommandBase<Void> {
    @Override
    public int command() {
        return 32;
    }

    @Override
    public Void fromBundle(Bundle bundle) {
        return null;
    }
}
