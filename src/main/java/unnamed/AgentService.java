package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.levoice_agent.aidl.Action;

/**
 * Binder interface of the agent app's service (com.lenovo.levoice_agent/.service.SysSetService),
 * which carries out system and app Actions for the assistant.
 */
public interface AgentService extends IInterface {
    String DESCRIPTOR = "com.lenovo.levoice_agent.aidl.AgentService";

    void registerActionResultListener(ActionResultListener listener) throws RemoteException;

    void unregisterActionResultListener(ActionResultListener listener) throws RemoteException;

    boolean isActionSupported(Action action) throws RemoteException;

    void executeAction(Action action) throws RemoteException;

    abstract class MusicServiceStub extends Binder implements AgentService {
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isActionSupported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_executeAction = IBinder.FIRST_CALL_TRANSACTION + 3;

        public MusicServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AgentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AgentService) {
                return (AgentService) local;
            }
            return new Proxy(obj);
        }

        static void writeAction(Parcel data, Action action) {
            if (action == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                action.writeToParcel(data, 0);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_register:
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    ActionResultListener listener = ActionResultListener.ActionResultListenerStub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_register) {
                        registerActionResultListener(listener);
                    } else {
                        unregisterActionResultListener(listener);
                    }
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isActionSupported:
                case TRANSACTION_executeAction: {
                    data.enforceInterface(DESCRIPTOR);
                    Action action = data.readInt() != 0 ? Action.CREATOR.createFromParcel(data) : null;
                    if (code == TRANSACTION_isActionSupported) {
                        boolean supported = isActionSupported(action);
                        reply.writeNoException();
                        reply.writeInt(supported ? 1 : 0);
                    } else {
                        executeAction(action);
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements AgentService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, ActionResultListener listener, Action action, boolean withAction) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withAction) {
                        writeAction(data, action);
                    } else {
                        data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerActionResultListener(ActionResultListener listener) throws RemoteException {
                call(TRANSACTION_register, listener, null, false).recycle();
            }

            @Override
            public void unregisterActionResultListener(ActionResultListener listener) throws RemoteException {
                call(TRANSACTION_unregister, listener, null, false).recycle();
            }

            @Override
            public boolean isActionSupported(Action action) throws RemoteException {
                Parcel reply = call(TRANSACTION_isActionSupported, null, action, true);
                boolean supported = reply.readInt() != 0;
                reply.recycle();
                return supported;
            }

            @Override
            public void executeAction(Action action) throws RemoteException {
                call(TRANSACTION_executeAction, null, action, true).recycle();
            }
        }
    }
}
