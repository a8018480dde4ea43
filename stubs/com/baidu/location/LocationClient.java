// Stand-in for the Baidu location SDK (com.baidu.location): start() reports the device's last known
// position (Android's LocationManager), or a criteria error when there is none or no permission.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        BDLocation bd = new BDLocation();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = option == null || option.openGps;
            Location loc = gps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (loc == null) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (loc != null) {
                bd.locType = LocationManager.GPS_PROVIDER.equals(loc.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                bd.latitude = loc.getLatitude();
                bd.longitude = loc.getLongitude();
                bd.altitude = loc.getAltitude();
                bd.radius = loc.getAccuracy();
                bd.speed = loc.getSpeed();
                bd.direction = loc.getBearing();
            }
        } catch (SecurityException e) {
            bd.locType = BDLocation.TypeCriteriaException;
        }
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(bd);
        }
    }

    public void stop() {
    }
}
