package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Condition;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the weather widget app's binder (com.lenovo.weathercenter, IWidgetWeather): clients
 * register a listener by package and ask for the default city's weather, which comes back through
 * the listener's onCondition. The stand-in has no weather source of its own: it answers with the
 * city and condition last put into it, or with error code -1 when it holds none.
 */
public interface IWidgetWeather extends IInterface {

    void registerListener(String pkg, WidgetWeatherListener listener) throws RemoteException;

    void unregisterListener(String pkg, WidgetWeatherListener listener) throws RemoteException;

    void getDefaultCityWeather(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements IWidgetWeather {
        public static final String DESCRIPTOR = "com.lenovo.weathercenter.IWidgetWeather";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWidgetWeather asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWidgetWeather ? (IWidgetWeather) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The weather app's side. */
    class LocalWeather extends Stub {
        private final Map<String, WidgetWeatherListener> listeners = new HashMap<>();
        public CityDetail city;
        public Condition condition;

        @Override
        public synchronized void registerListener(String pkg, WidgetWeatherListener listener) {
            listeners.put(pkg, listener);
        }

        @Override
        public synchronized void unregisterListener(String pkg, WidgetWeatherListener listener) {
            listeners.remove(pkg);
        }

        @Override
        public void getDefaultCityWeather(String pkg) throws RemoteException {
            WidgetWeatherListener listener;
            synchronized (this) {
                listener = listeners.get(pkg);
            }
            if (listener != null) {
                listener.onCondition(city == null ? -1 : 0, city, condition == null ? new Condition() : condition);
            }
        }
    }
}
