package com.syteza.game.service.aidl.command.noresult;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;

/**
 * Opens the service's renewal (purchase) page for the voice changer. It has no reply.
 */
public class CommandRenew extends CommandBase<Void> {
    @Override
    public int command() {
        return 8;
    }

    @Override
    public Void fromBundle(Bundle bundle) {
        return null;
    }
}
