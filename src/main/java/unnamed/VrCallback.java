/*
 * Declares a binder callback for partial results, final results and error codes. Stub.asInterface
 * turns an IBinder into a VrCallback: it returns the local object for a binder in the same process
 * and a Proxy otherwise. Each Proxy method writes the interface descriptor and its single argument
 * into a Parcel and sends a blocking transaction under its own code. If the remote side does not
 * handle the call, it falls back to a static default implementation.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VrCallback extends IInterface {
   void onError(int code) throws RemoteException;

   void onPartialResult(String result) throws RemoteException;

   void onResult(String result) throws RemoteException;

   abstract class Stub extends Binder implements VrCallback {
      public static VrCallback getDefaultImpl() {
         return Proxy.defaultImpl;
      }

      /**
       * A null binder gives null. A binder living in this process returns its local object.
       * Otherwise the binder is wrapped in a Proxy.
       */
      public static VrCallback asInterface(IBinder iBinder) {
         if (iBinder == null) {
            return null;
         }
         // queryLocalInterface only finds a local object attached under this same descriptor; no
         // match, or an object that is not a VrCallback, leads to a Proxy.
         IInterface localInterface = iBinder.queryLocalInterface("com.lenovo.ovr.IVRCallback");
         return (localInterface == null || !(localInterface instanceof VrCallback)) ? new Proxy(
            iBinder) : (VrCallback) localInterface;
      }

      public static class Proxy implements VrCallback {
         /**
          * Shared by all proxies and null until assigned; it is used only when a transaction is
          * not handled.
          */
         public static VrCallback defaultImpl;
         public IBinder remote;

         public Proxy(IBinder iBinder) {
            this.remote = iBinder;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void onPartialResult(String result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.lenovo.ovr.IVRCallback");
               data.writeString(result);
               // Code 1 selects onPartialResult on the receiving side; flag 0 makes the call
               // synchronous, so it waits for the reply.
               boolean handled = this.remote.transact(1, data, reply, 0);
               // When the remote handled the call, or there is no default to fall back to,
               // readException rethrows any exception the remote wrote into the reply.
               if (handled || Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               Stub.getDefaultImpl().onPartialResult(result);
            } finally {
               // Both parcels are recycled on every path, including the early return and any
               // thrown exception.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onResult(String result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.lenovo.ovr.IVRCallback");
               data.writeString(result);
               // Code 2 selects onResult; the fallback and exception handling mirror
               // onPartialResult.
               boolean handled = this.remote.transact(2, data, reply, 0);
               if (handled || Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               Stub.getDefaultImpl().onResult(result);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onError(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.lenovo.ovr.IVRCallback");
               data.writeInt(code);
               // Code 3 selects onError, which sends an int instead of a string.
               boolean handled = this.remote.transact(3, data, reply, 0);
               if (handled || Stub.getDefaultImpl() == null) {
                  reply.readException();
                  return;
               }
               Stub.getDefaultImpl().onError(code);
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
