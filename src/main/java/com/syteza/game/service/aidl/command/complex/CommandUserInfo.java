/*
 * Command 2 exchanges a UserInfo as a whole Bundle: result builds the reply from the info's own
 * keys, and fromBundle reads it back through UserInfo.from.
 */
package com.syteza.game.service.aidl.command.complex;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;
import com.syteza.game.service.aidl.data.UserInfo;

public class CommandUserInfo extends CommandBase<UserInfo> {
    @Override
    public int command() {
        return 2;
    }

    public static Bundle result(UserInfo info) {
        return info.toBundle();
    }

    @Override
    public UserInfo fromBundle(Bundle bundle) {
        return UserInfo.from(bundle);
    }
}
