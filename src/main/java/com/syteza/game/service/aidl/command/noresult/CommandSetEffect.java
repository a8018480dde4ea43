package com.syteza.game.service.aidl.command.noresult;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;

/**
 * Applies the voice effect with the given id (0 turns the changer off). It has no reply.
 */
public class CommandSetEffect extends CommandBase<Void> {
    public static final String EFFECT_ID_KEY = "effect_id";
    private final int effectId;

    public CommandSetEffect(int effectId) {
        this.effectId = effectId;
    }

    @Override
    public void onExtra(Bundle extras) {
        extras.putInt(EFFECT_ID_KEY, effectId);
    }

    @Override
    public int command() {
        return 16;
    }

    @Override
    public Void fromBundle(Bundle bundle) {
        return null;
    }
}
