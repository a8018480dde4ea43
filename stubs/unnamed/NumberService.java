package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calrorix.number.entrys.CallerIdItem$MarkerData;
import com.calrorix.number.entrys.NumberInfo;
import com.calrorix.number.entrys.RecognitionNumber;
import com.calrorix.number.entrys.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the binder of the caller-identity app (com.calrorix.number, action
 * com.calrorix.number.service), which names unknown numbers (a business name, or a marker such as
 * 骚扰电话). The stand-in answers from the names and markers that were put into it; an unknown
 * number gets no name and no marker.
 */
public interface NumberService extends IInterface {

    String queryNumberString(String number) throws RemoteException;

    String queryDefaultString(String number) throws RemoteException;

    void queryNumberInfoAsync(RequestData requestData, QueryCallback callback) throws RemoteException;

    RecognitionNumber queryRecognitionNumber(RequestData requestData) throws RemoteException;

    List<NumberInfo> queryNumberInfos(String number) throws RemoteException;

    abstract class Stub extends Binder implements NumberService {
        public static final String DESCRIPTOR = "com.calrorix.number.NumberService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static NumberService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof NumberService ? (NumberService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The identity app's side, with its own table of known numbers. */
    class LocalNumberService extends Stub {
        private final Map<String, String> names = new HashMap<>();
        private final Map<String, String> markers = new HashMap<>();

        public void putName(String number, String name) {
            names.put(uw1.b(number), name);
        }

        public void putMarker(String number, String marker) {
            markers.put(uw1.b(number), marker);
        }

        @Override
        public String queryNumberString(String number) {
            return names.get(uw1.b(number));
        }

        @Override
        public String queryDefaultString(String number) {
            String s = queryNumberString(number);
            return s == null ? NumberRecognitionClient.LookupStatus.NONE.name() : s;
        }

        @Override
        public void queryNumberInfoAsync(RequestData requestData, QueryCallback callback) throws RemoteException {
            callback.onResult(queryRecognitionNumber(requestData));
        }

        @Override
        public RecognitionNumber queryRecognitionNumber(RequestData requestData) {
            RecognitionNumber result = new RecognitionNumber();
            result.name = names.get(requestData.num);
            String marker = markers.get(requestData.num);
            if (marker != null) {
                result.markerData = new CallerIdItem$MarkerData(marker, 1);
            }
            return result;
        }

        @Override
        public List<NumberInfo> queryNumberInfos(String number) {
            return new ArrayList<>();
        }
    }
}
