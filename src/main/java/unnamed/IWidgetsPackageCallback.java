/*
 * Defines a Binder callback through which a remote party reports either a removed package name or
 * an updated widget Bundle. The Stub base decodes incoming transactions into those two calls, and
 * implementations extend Stub to supply onPackageRemoved and onWidgetUpdated.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWidgetsPackageCallback extends IInterface {
    abstract class Stub extends Binder implements IWidgetsPackageCallback {
        public Stub() {
            attachInterface(this, "com.motorola.mobiledesktop.IWidgetsPackageCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction 1 carries a package name and 2 carries a widget Bundle.
            // INTERFACE_TRANSACTION answers with the descriptor, and any other code falls through
            // to Binder's default handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.motorola.mobiledesktop.IWidgetsPackageCallback");
                    return true;
                }
                data.enforceInterface("com.motorola.mobiledesktop.IWidgetsPackageCallback");
                // A leading int of zero means the sender wrote no Bundle, which then arrives here
                // as null.
                onWidgetUpdated(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.motorola.mobiledesktop.IWidgetsPackageCallback");
            onPackageRemoved(data.readString());
            reply.writeNoException();
            return true;
        }
    }

    void onPackageRemoved(String packageName) throws RemoteException;

    void onWidgetUpdated(Bundle bundle) throws RemoteException;
}
