package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of OvrService ("com.lenovo.ovr.IVRService"), bound by the camera app: it
 * registers VrCallback listeners and starts and stops keyword listening.
 */
public interface VrServiceApi extends IInterface {
    String DESCRIPTOR = "com.lenovo.ovr.IVRService";

    void registerListener(VrCallback callback) throws RemoteException;

    void unregisterListener(VrCallback callback) throws RemoteException;

    void setParam(int attr, int value) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements VrServiceApi {
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setParam = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VrServiceApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VrServiceApi) {
                return (VrServiceApi) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= TRANSACTION_registerListener && code <= TRANSACTION_stop) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_registerListener:
                    registerListener(VrCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterListener:
                    unregisterListener(VrCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setParam:
                    setParam(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_start:
                    start();
                    break;
                case TRANSACTION_stop:
                    stop();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        static class Proxy implements VrServiceApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start(IInterface callback) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (callback != null) {
                    data.writeStrongBinder(callback.asBinder());
                }
                return data;
            }

            @Override
            public void registerListener(VrCallback callback) throws RemoteException {
                call(TRANSACTION_registerListener, start(callback));
            }

            @Override
            public void unregisterListener(VrCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterListener, start(callback));
            }

            @Override
            public void setParam(int attr, int value) throws RemoteException {
                Parcel data = start(null);
                data.writeInt(attr);
                data.writeInt(value);
                call(TRANSACTION_setParam, data);
            }

            @Override
            public void start() throws RemoteException {
                call(TRANSACTION_start, start(null));
            }

            @Override
            public void stop() throws RemoteException {
                call(TRANSACTION_stop, start(null));
            }
        }
    }
}
