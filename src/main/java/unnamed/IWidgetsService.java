/*
 * Defines a Binder interface for asking a remote widget service to add a widget, fetch a package's
 * Bundle, register a listener, or hand back a binder. Stub.asInterface gives callers either the
 * local object, when one is registered in the same process, or a Proxy. The Proxy writes each
 * call's arguments into a Parcel, sends it through transact with a fixed code and reads the reply.
 * When transact returns false and a static default implementation has been set, the Proxy forwards
 * the call to that object instead.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWidgetsService extends IInterface {
    abstract class Stub extends Binder implements IWidgetsService {
        public static class Proxy implements IWidgetsService {
            /**
             * A static fallback shared by every Proxy and returned by getDefaultImpl; the proxies
             * use it only when transact returns false.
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
                // Both parcels come from the pool and are recycled in the finally block, whether
                // the call returns, throws or delegates.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    // Uses code 4. If transact succeeds, or fails with no default set,
                    // readException rethrows any error written into the reply and the strong
                    // binder is read. Otherwise the default implementation answers.
                    if (this.remote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readStrongBinder();
                    } else {
                        return Stub.getDefaultImpl().getBinder();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IWidgetListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    IBinder iBinder;
                    // A null listener is sent as a null binder rather than skipped, so the parcel
                    // layout stays the same.
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().registerCallback(listener);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addWidget(String packageName, IBinder appIcon, int width, int height, int scaleType, IWidgetsPackageCallback callback) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    // The write order defines the layout under code 1: name, icon binder, width,
                    // height, scale type, then the callback's binder or null.
                    data.writeString(packageName);
                    data.writeStrongBinder(appIcon);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(scaleType);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addWidget(packageName, appIcon, width, height, scaleType, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBundle(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.motorola.mobiledesktop.IMyWidgetsInterface");
                    data.writeString(packageName);
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // After the exception check a presence int is read; nonzero means a Bundle
                        // follows, and zero yields null.
                        return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getBundle(packageName);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * A null binder yields null. A local interface registered under the descriptor is returned
         * directly, with no parceling. Otherwise, including when that local object is not an
         * IWidgetsService, a new Proxy wraps the binder.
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

    Bundle getBundle(String packageName) throws RemoteException;
}
