package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener that SuperConnectionUtil registers with the widgets service (IWidgetsService
 * registerCallback); the service calls removePackage (code 1) when a widget's package is gone.
 */
public interface IWidgetListener extends IInterface {
    abstract class Stub extends Binder implements IWidgetListener {
        public Stub() {
            attachInterface(this, "com.motorola.mobiledesktop.IWidgetListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.motorola.mobiledesktop.IWidgetListener");
                return true;
            }
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.motorola.mobiledesktop.IWidgetListener");
            removePackage(data.readString());
            reply.writeNoException();
            return true;
        }
    }

    void removePackage(String token) throws RemoteException;
}
