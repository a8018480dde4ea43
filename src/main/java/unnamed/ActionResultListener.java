package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.levoice_agent.aidl.Action;

/**
 * Binder callback through which the agent app (com.lenovo.levoice_agent) reports the result of
 * an Action.
 */
public interface ActionResultListener extends IInterface {
    String DESCRIPTOR = "com.lenovo.levoice_agent.aidl.ActionResultListener";

    void onPartialResult(long requestCode, Action action, int resultCode) throws RemoteException;

    void onComplete(long requestCode, Action action, int resultCode) throws RemoteException;

    abstract class ActionResultListenerStub extends Binder implements ActionResultListener {
        static final int TRANSACTION_onPartialResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ActionResultListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ActionResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ActionResultListener) {
                return (ActionResultListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onPartialResult && code != TRANSACTION_onComplete) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            long requestCode = data.readLong();
            Action action = data.readInt() != 0 ? Action.CREATOR.createFromParcel(data) : null;
            int resultCode = data.readInt();
            if (code == TRANSACTION_onPartialResult) {
                onPartialResult(requestCode, action, resultCode);
            } else {
                onComplete(requestCode, action, resultCode);
            }
            reply.writeNoException();
            return true;
        }

        static class Proxy implements ActionResultListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, long requestCode, Action action, int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(requestCode);
                    AgentService.MusicServiceStub.writeAction(data, action);
                    data.writeInt(resultCode);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPartialResult(long requestCode, Action action, int resultCode) throws RemoteException {
                call(TRANSACTION_onPartialResult, requestCode, action, resultCode);
            }

            @Override
            public void onComplete(long requestCode, Action action, int resultCode) throws RemoteException {
                call(TRANSACTION_onComplete, requestCode, action, resultCode);
            }
        }
    }
}
