/*
 * Declares a Binder callback that delivers air, condition and forecast data for a city, or a
 * refresh signal. WeatherListenerStub is the receiving side: it registers under the interface
 * descriptor, and onTransact reads each incoming Parcel in the fixed order it was written and
 * calls the matching abstract method. Subclasses implement the four callbacks.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.weathercenter.entity.Air;
import com.lenovo.weathercenter.entity.CityDetail;
import com.lenovo.weathercenter.entity.Condition;
import com.lenovo.weathercenter.entity.Forecast;

import java.util.List;

public interface WidgetWeatherListener extends IInterface {
    void onAir(int id, CityDetail city, Air air) throws RemoteException;

    void onCondition(int id, CityDetail city, Condition condition) throws RemoteException;

    void onForecast(int id, CityDetail city, List<Forecast> forecasts) throws RemoteException;

    void onRefresh() throws RemoteException;

    public abstract static class WeatherListenerStub extends Binder
            implements WidgetWeatherListener {
        public WeatherListenerStub() {
            // Ties this object to the descriptor, so local lookups return it directly and incoming
            // calls are checked against the same string.
            this.attachInterface(this, "com.lenovo.weathercenter.IWidgetWeatherListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 4 go to onAir, onCondition, onForecast and onRefresh; any other unlisted
            // code goes to Binder.onTransact.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 4:
                    // enforceInterface rejects a Parcel written under another descriptor before
                    // any field is read.
                    data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
                    this.onRefresh();
                    reply.writeNoException();
                    return true;
                case 3: {
                    data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
                    // Each object is preceded by an int flag, zero meaning null; reads must keep
                    // the writer's order or later fields are misread.
                    int id = data.readInt();
                    CityDetail city = null;
                    if (data.readInt() != 0) {
                        city = CityDetail.CREATOR.createFromParcel(data);
                    }

                    // The forecast list is read last, straight from the Parcel with the Forecast
                    // creator.
                    this.onForecast(id, city, data.createTypedArrayList(Forecast.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
                    int id = data.readInt();
                    CityDetail city;
                    if (data.readInt() != 0) {
                        city = CityDetail.CREATOR.createFromParcel(data);
                    } else {
                        city = null;
                    }

                    Condition condition;
                    if (data.readInt() != 0) {
                        condition = Condition.CREATOR.createFromParcel(data);
                    } else {
                        condition = null;
                    }

                    this.onCondition(id, city, condition);
                    // Written only after the callback returns.
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.lenovo.weathercenter.IWidgetWeatherListener");
                    int id = data.readInt();
                    CityDetail city;
                    if (data.readInt() != 0) {
                        city = CityDetail.CREATOR.createFromParcel(data);
                    } else {
                        city = null;
                    }

                    Air air = null;
                    if (data.readInt() != 0) {
                        air = Air.CREATOR.createFromParcel(data);
                    }

                    this.onAir(id, city, air);
                    reply.writeNoException();
                    return true;
                }
                // Answers a descriptor query by writing the interface name, without
                // enforceInterface.
                case 1598968902:
                    reply.writeString("com.lenovo.weathercenter.IWidgetWeatherListener");
                    return true;
            }
        }
    }
}
