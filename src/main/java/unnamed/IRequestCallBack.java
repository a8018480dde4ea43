package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the trigger app's one-shot session, handed to TriggerDataConnectService: the
 * service tells it to stop the trigger and that the request finished, and reads the session's
 * user-event data (JSON) when the trigger app unbinds.
 */
public interface IRequestCallBack extends IInterface {
    String DESCRIPTOR = "com.lenovo.menu_assistant.IRequestCallBack";

    void stopTrigger(boolean stop) throws RemoteException;

    void finishRequest() throws RemoteException;

    String getUserEventData() throws RemoteException;

    abstract class Stub extends Binder implements IRequestCallBack {
        static final int TRANSACTION_stopTrigger = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_finishRequest = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUserEventData = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRequestCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRequestCallBack) {
                return (IRequestCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_stopTrigger:
                    data.enforceInterface(DESCRIPTOR);
                    stopTrigger(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_finishRequest:
                    data.enforceInterface(DESCRIPTOR);
                    finishRequest();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserEventData:
                    data.enforceInterface(DESCRIPTOR);
                    String result = getUserEventData();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IRequestCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void stopTrigger(boolean stop) throws RemoteException {
                Parcel data = start();
                data.writeInt(stop ? 1 : 0);
                call(TRANSACTION_stopTrigger, data).recycle();
            }

            @Override
            public void finishRequest() throws RemoteException {
                call(TRANSACTION_finishRequest, start()).recycle();
            }

            @Override
            public String getUserEventData() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUserEventData, start());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
