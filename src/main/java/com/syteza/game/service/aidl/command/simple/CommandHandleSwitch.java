/*
 * Command 64 sends an int code in the request extras under COMMAND_CODE_KEY and receives a
 * HandleSwitchResult parcelable under "result".
 */
package com.syteza.game.service.aidl.command.simple;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;
import com.syteza.game.service.aidl.data.HandleSwitchResult;

public class CommandHandleSwitch extends CommandBase<HandleSwitchResult>{
    private final int commandCodeKey;
    public interface Key {
        String COMMAND_CODE_KEY = "command_code_key";
    }

    public CommandHandleSwitch(int commandCodeKey) {
        this.commandCodeKey = commandCodeKey;
    }

    @Override
    public void onExtra(Bundle extras) {
        // Adds the code given to the constructor, so each instance carries one fixed code.
        extras.putInt(Key.COMMAND_CODE_KEY, commandCodeKey);
    }

    @Override
    public HandleSwitchResult fromBundle(Bundle bundle) {
        bundle.setClassLoader(HandleSwitchResult.class.getClassLoader());
        HandleSwitchResult result = bundle.getParcelable("result");
        // A reply without a result yields status 1 with an empty message, so callers never get
        // null.
        if (result == null) {
            return new HandleSwitchResult(1, "");
        } else {
            return result;
        }
    }

    @Override
    public int command() {
        return 64;
    }

    public static Bundle result(HandleSwitchResult result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", result);
        return bundle;
    }
}
