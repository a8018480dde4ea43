package com.syteza.game.service.aidl.command;

import android.os.Bundle;

/**
 * One command of the game helper's voice changer service: its code, the extras it sends, and how
 * its reply Bundle is read.
 */
public abstract class CommandBase<T> {
    public abstract int command();

    public abstract T fromBundle(Bundle bundle);

    public void onExtra(Bundle extras) {
    }
}
