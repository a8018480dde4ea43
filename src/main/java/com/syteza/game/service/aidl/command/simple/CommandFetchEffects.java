/*
 * Command 4 carries a list of Effect parcelables under the key "result": result packs an ArrayList
 * on the serving side and fromBundle unpacks it on the calling side.
 */
package com.syteza.game.service.aidl.command.simple;

import android.os.Bundle;

import com.syteza.game.service.aidl.command.CommandBase;
import com.syteza.game.service.aidl.data.Effect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandFetchEffects extends CommandBase<List<Effect>> {
    @Override
    public int command() {
        return 4;
    }

    public static Bundle result(ArrayList<Effect> result){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("result", result);
        return bundle;
    }

    @Override
    public List<Effect> fromBundle(Bundle bundle) {
        // The class loader is set before reading so the Effect parcelables can be rebuilt; a
        // missing list becomes an empty immutable list rather than null.
        bundle.setClassLoader(Effect.class.getClassLoader());
        List<Effect> result = bundle.getParcelableArrayList("result");
        if (result == null) {
            return Collections.emptyList();
        } else {
            return result;
        }
    }
}
