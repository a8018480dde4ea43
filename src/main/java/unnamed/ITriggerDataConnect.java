package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of TriggerDataConnectService, bound by the trigger app: it streams the audio
 * that follows a wake word (sendTriggerBytes) and ends the transfer with its session callback.
 */
public interface ITriggerDataConnect extends IInterface {
    String DESCRIPTOR = "com.lenovo.menu_assistant.ITriggerDataConnect";

    void sendTriggerBytes(byte[] bytes) throws RemoteException;

    void stopTransfer(IRequestCallBack session) throws RemoteException;

    void unregisterCallback(IRequestCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements ITriggerDataConnect {
        static final int TRANSACTION_sendTriggerBytes = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopTransfer = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITriggerDataConnect asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITriggerDataConnect) {
                return (ITriggerDataConnect) local;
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
                case TRANSACTION_sendTriggerBytes:
                    data.enforceInterface(DESCRIPTOR);
                    sendTriggerBytes(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopTransfer:
                    data.enforceInterface(DESCRIPTOR);
                    stopTransfer(IRequestCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IRequestCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements ITriggerDataConnect {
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

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void sendTriggerBytes(byte[] bytes) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(bytes);
                call(TRANSACTION_sendTriggerBytes, data);
            }

            @Override
            public void stopTransfer(IRequestCallBack session) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(session == null ? null : session.asBinder());
                call(TRANSACTION_stopTransfer, data);
            }

            @Override
            public void unregisterCallback(IRequestCallBack callBack) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callBack == null ? null : callBack.asBinder());
                call(TRANSACTION_unregisterCallback, data);
            }
        }
    }
}
