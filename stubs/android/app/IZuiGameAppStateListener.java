/*
 * Stand-in for android.app.IZuiGameAppStateListener, a hidden binder callback of the ZUI system
 * framework (outside code, on ZUI devices only): the ZUI mode service calls it when a game starts
 * or exits. Here nothing calls it, so the game-started state stays as the app sets it.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IZuiGameAppStateListener extends IInterface {
    void onGameAppStart(String packageName, String activityName);

    void onGameAppExit(String packageName, String activityName);

    abstract class Stub extends Binder implements IZuiGameAppStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
