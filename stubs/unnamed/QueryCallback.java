package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.calrorix.number.entrys.RecognitionNumber;

/** Stand-in for the caller-identity app's (com.calrorix.number) asynchronous query callback AIDL. */
public interface QueryCallback extends IInterface {
    void onResult(RecognitionNumber result) throws RemoteException;
}
