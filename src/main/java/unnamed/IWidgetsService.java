package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the widgets service. Transaction codes are 1 addWidget, 2 getBundle, 3
 * registerCallback and 4 getBinder; the receiving side must use the same codes and argument order.
 */
public interface IWidgetsService extends IInterface {
    abstract class Stub extends Binder implements IWidgetsService {
        public static class Proxy implements IWidgetsService {
            /**
             * Used only when transact returns false and this field is non-null.
             */
            public static IWidgetsService defaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IBinder getBinder() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token goes first; the receiving stub checks it before reading any
                    // argument.
                    obtain.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    // If transact returns false and a default implementation exists, the call is
                    // delegated to it. Otherwise the reply is read, and readException rethrows an
                    // exception raised on the remote side.
                    if (this.remote.transact(4, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readStrongBinder();
                    } else {
                        return Stub.getDefaultImpl().getBinder();
                    }
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when the call
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void registerCallback(IWidgetListener listener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    IBinder iBinder;
                    // A null listener is sent as a null binder rather than failing locally.
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.remote.transact(3, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallback(listener);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void addWidget(String packageName, IBinder appIcon, int width, int height, int scaleType, IWidgetsPackageCallback callback) throws RemoteException {
                IBinder iBinder;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    // Write order (string, binder, width, height, scaleType, callback binder) must
                    // match the read order on the receiving side.
                    obtain.writeString(packageName);
                    obtain.writeStrongBinder(appIcon);
                    obtain.writeInt(width);
                    obtain.writeInt(height);
                    obtain.writeInt(scaleType);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    obtain.writeStrongBinder(iBinder);
                    if (this.remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().addWidget(packageName, appIcon, width, height, scaleType, callback);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public Bundle getBundle(String packageName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    obtain.writeString(packageName);
                    if (this.remote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // An int flag comes before the bundle; 0 means the remote returned null.
                        return obtain2.readInt() != 0 ? Bundle.CREATOR.createFromParcel(obtain2) : null;
                    } else {
                        return Stub.getDefaultImpl().getBundle(packageName);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Null binder gives null. A binder in the same process that already implements the
         * interface is returned directly; anything else is wrapped in a Proxy.
         */
        public static IWidgetsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.motorola.mobiledesktop.IMyWidgetsInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IWidgetsService)) {
                return new Proxy(iBinder);
            }
            return (IWidgetsService) queryLocalInterface;
        }

        public static IWidgetsService getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    IBinder getBinder() throws RemoteException;

    void addWidget(String packageName, IBinder appIcon, int width, int height, int scaleType, IWidgetsPackageCallback callback) throws RemoteException;

    void registerCallback(IWidgetListener listener) throws RemoteException;

    Bundle getBundle(String str) throws RemoteException;
}
