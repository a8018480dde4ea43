/*
 * Stand-in for the voice changer service of the phone maker's game helper app (another app, outside this project):
 * it answers the commands of VoiceChangerServiceUtil over a binder. Its state is kept here: the signed-in user
 * (signing in always succeeds), the membership (a purchase service is not rebuilt: never paid, the trial stays
 * open), the applied effect, and the game switches. Under Robolectric register its binder for the client's intent:
 * shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, new VoiceChangerServiceStandIn().onBind(intent)).
 */
package com.syteza.game.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.syteza.game.service.aidl.VoiceChangerServiceUtil;
import com.syteza.game.service.aidl.command.complex.CommandUserInfo;
import com.syteza.game.service.aidl.command.noresult.CommandSetEffect;
import com.syteza.game.service.aidl.command.simple.CommandFetchEffects;
import com.syteza.game.service.aidl.command.simple.CommandHandleSwitch;
import com.syteza.game.service.aidl.command.simple.CommandLogin;
import com.syteza.game.service.aidl.data.Effect;
import com.syteza.game.service.aidl.data.HandleSwitchResult;
import com.syteza.game.service.aidl.data.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VoiceChangerServiceStandIn extends Service {
    /** Switch codes the helper knows (game features and the network switches 14-16). */
    private static final int[] SWITCHES = {10, 11, 13, 14, 15, 16, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33};
    public final ArrayList<Effect> effects = new ArrayList<Effect>();
    public final Set<Integer> switchesOn = new HashSet<Integer>();
    public boolean loggedIn;
    public int currentEffect;
    public int panelShown;
    public int renewAsked;
    private boolean onWifi = true;

    public VoiceChangerServiceStandIn() {
        effects.add(new Effect(1, 1, "大叔"));
        effects.add(new Effect(2, 0, "萝莉"));
        effects.add(new Effect(3, 2, "机器人"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != VoiceChangerServiceUtil.TRANSACTION_ACTION) {
                    return false;
                }
                data.enforceInterface(VoiceChangerServiceUtil.DESCRIPTOR);
                int command = data.readInt();
                Bundle extras = data.readBundle(getClass().getClassLoader());
                reply.writeNoException();
                reply.writeBundle(answer(command, extras));
                return true;
            }
        };
    }

    Bundle answer(int command, Bundle extras) {
        switch (command) {
            case 1:
                loggedIn = true;
                return CommandLogin.result(true);
            case 2:
                Effect last = null;
                for (Effect e : effects) {
                    if (e.id == currentEffect) {
                        last = e;
                    }
                }
                return CommandUserInfo.result(new UserInfo(loggedIn, false, true, last));
            case 4:
                return CommandFetchEffects.result(effects);
            case 8:
                renewAsked++;
                return new Bundle();
            case 16:
                currentEffect = extras.getInt(CommandSetEffect.EFFECT_ID_KEY);
                return new Bundle();
            case 32:
                panelShown++;
                return new Bundle();
            case 64:
                return CommandHandleSwitch.result(handleSwitch(extras.getInt(CommandHandleSwitch.Key.COMMAND_CODE_KEY)));
            default:
                return new Bundle();
        }
    }

    private HandleSwitchResult handleSwitch(int code) {
        for (int known : SWITCHES) {
            if (known == code) {
                if (code == 14 || code == 15 || code == 16) {
                    onWifi = code == 14 ? !onWifi : code == 15;
                    return new HandleSwitchResult(0, onWifi ? "wifi" : "mobile");
                }
                if (!switchesOn.remove(code)) {
                    switchesOn.add(code);
                }
                return new HandleSwitchResult(0, "");
            }
        }
        return new HandleSwitchResult(1, "Not support");
    }
}
