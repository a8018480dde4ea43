/*
 * Command 1 returns a single boolean under "result"; result writes it and fromBundle reads it
 * back, treating a missing key as false.
 */
package com.syteza.game.service.aidl.command.simple;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;

public class CommandLogin extends CommandBase<Boolean> {
    @Override
    public int command() {
        return 1;
    }

    public static Bundle result(boolean b) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", b);
        return bundle;
    }

    @Override
    public Boolean fromBundle(Bundle bundle) {
        return bundle.getBoolean("result", false);
    }
}
