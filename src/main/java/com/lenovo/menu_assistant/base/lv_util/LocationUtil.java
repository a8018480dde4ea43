/*
 * Keeps one process-wide object that takes a single location fix from the Baidu location SDK and
 * caches the result. initLocation tears down any earlier client, registers a listener, configures
 * high-accuracy GCJ02 requests with address and POI data, and starts the client. The callback
 * fills the cached fields and saves the city and the last coordinates to shared preferences. It
 * then notifies the optional OnReceiveLocationListener and calls stopLocation, so each init yields
 * at most one delivered fix. The getters return the cached values, which stay 0 or null until a
 * callback has run.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    private static final String TAG = "LocationUtil";

    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static LocationUtil instance = null;
    private BDAbstractLocationListener bdLocationListener;
    /**
     * initLocation sets this to false and the callback sets it to true, so callers can poll
     * whether the current request has produced a fix.
     */
    public boolean isReceiveLoaction = false;
    private LocationClient sLocationClient;
    private OnReceiveLocationListener locationListener;
    /**
     * Name of the first POI of the latest fix; it keeps its old value when a fix has no POIs.
     */
    private String mAddressName;
    /**
     * Only network-type fixes set this, so after a GPS fix it still holds an earlier address or
     * null.
     */
    private String mAddress;
    private String mCity;
    /**
     * Both coordinates start at 0 and are overwritten on every callback, including failed fix
     * types.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    Log.i(TAG, "create instance: ");
                    instance = new LocationUtil();
                }
            }
        }
        return instance;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getAddressName() {
        return mAddressName;
    }

    public String getCity() {
        return mCity;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * The old client is stopped and unregistered only when both the client and the listener fields
     * are set. A new client is created every time. The context is captured by the callback for the
     * preference writes.
     */
    public void initLocation(final Context context) {
        isReceiveLoaction = false;

        Log.i(TAG, "initLocation");

        if (bdLocationListener != null && sLocationClient != null) {
            Log.d(TAG, "initLocation: stopping location client");
            sLocationClient.stop();
            sLocationClient.unRegisterLocationListener(bdLocationListener);
            sLocationClient = null;
            bdLocationListener = null;
        }

        sLocationClient = new LocationClient(context);

        bdLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.i(TAG, "onReceiveLocation: ");
                StringBuilder sb = new StringBuilder(256);
                sb.append("time : ");
                long currentTimeMillis = System.currentTimeMillis();
                Date date = new Date(currentTimeMillis);
                // The pattern is used only for the log line; "hh" is the 12-hour clock field.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss", Locale.CHINA);
                sb.append(format.format(date));
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                Log.i(TAG, "onReceiveLocation error code: " + sb.toString());
                sb.append("\nlatitude : ");
                // Coordinates are stored whatever the location type is, so an error result also
                // replaces the cached values.
                mLatitude = location.getLatitude();
                sb.append(mLatitude);
                sb.append("\nlontitude : ");
                mLongitude = location.getLongitude();
                sb.append(mLongitude);
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                // The city is saved under "location_city" for every fix type, before the type
                // checks below.
                mCity = location.getCity();
                SharedPreferencesUtils.saveString(context, "location_city", mCity);
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\ncity : ");
                    mCity = location.getCity();
                    sb.append(mCity);
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    mAddress = location.getAddrStr();
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不通导致定位失败");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败");
                }
                sb.append("\nlocationdescribe : ");
                // 位置语义化信息
                sb.append(location.getLocationDescribe());
                List<Poi> list = location.getPoiList();
                if (list != null) {
                    sb.append("\npoilist size = : ");
                    sb.append(list.size());
                    for (Poi p : list) {
                        sb.append("\npoi= : ");
                        sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                    }
                    if (!list.isEmpty()) {
                        // Only the first POI in the SDK's list becomes the cached address name.
                        mAddressName = list.get(0).getName();
                    }
                }

                // The flag is set before the listener runs, so a listener that reads the singleton
                // sees it as true.
                isReceiveLoaction = true;
                Log.d(TAG, "onReceiveLocation: " + sb.toString());
                if (LocationUtil.this.locationListener != null) {
                    LocationUtil.this.locationListener.onReceiveLocationMethod(location);
                }
                // The last_* keys change only when SystemStateUtil.isNonZeroValue accepts the
                // coordinate pair. Otherwise the previously saved values remain.
                if (SystemStateUtil.isNonZeroValue(mLongitude, mLatitude)) {
                    SharedPreferencesUtils.saveString(context, "last_longitude", Double.toString(mLongitude));
                    SharedPreferencesUtils.saveString(context, "last_latitude", Double.toString(mLatitude));
                    SharedPreferencesUtils.saveString(context, "last_city", mCity);
                }
                // Stopping here ends the request after the first callback, so the 60-second scan
                // span never yields a second delivered fix.
                LocationUtil.this.stopLocation();
            }

        };
        sLocationClient.registerLocationListener(bdLocationListener);

        // The options below ask for GCJ02 coordinates, GPS, address text, location description and
        // POI lists. The callback reads all of these fields.
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型：国测局坐标
        option.setCoorType("GCJ02");

        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(60000);

        //设置是否使用gps
        option.setOpenGps(true);

        //设置是否当GPS有效时输出GPS结果
        option.setLocationNotify(true);

        //设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);

        //设置是否需要地址信息
        option.setIsNeedAddress(true);

        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);

        //设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);


        sLocationClient.setLocOption(option);
        sLocationClient.start();
    }

    /**
     * Only one listener is held. A new call replaces the previous one, and null disables
     * notification.
     */
    public void setOnReceiveLoactionListener(OnReceiveLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Stops and unregisters the client, then drops it. The listener field is kept, so a later
     * initLocation sees a null client and skips its own teardown. Exceptions are logged and
     * swallowed.
     */
    public void stopLocation() {
        Log.i(TAG, "stopLocation: " + bdLocationListener);
        try {
            if (sLocationClient != null) {
                Log.d(TAG, "stopLocation: stopping location client");
                sLocationClient.stop();
            }

            if (bdLocationListener != null && sLocationClient != null) {
                Log.d(TAG, "stopLocation: unregistering location listener");
                sLocationClient.unRegisterLocationListener(bdLocationListener);
            }

            sLocationClient = null;
        } catch (Exception e) {
            Log.e(TAG, "stopLocation error : " + e.getMessage());
        }
    }

    /**
     * Receives the raw BDLocation after the singleton's cached fields have been updated.
     */
    public interface OnReceiveLocationListener {
        void onReceiveLocationMethod(BDLocation location);
    }
}
