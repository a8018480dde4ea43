package com.syteza.cloud.weather;

import android.content.Context;

/**
 * Facade that forwards every call to the WeatherRequester singleton, passing the context stored
 * when this manager was first created.
 */
public class WeatherCloudManager {
    private static volatile WeatherCloudManager instance = null;
    private static Context mCtx = null;
    private static final String TAG = "WeatherCloudManager";

    private WeatherCloudManager(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Double-checked lazy singleton. The volatile field makes the unlocked first check see a fully
     * built object. Only the first ctx is kept, and later ctx arguments are ignored.
     */
    public static WeatherCloudManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (WeatherCloudManager.class) {
                if (instance == null) {
                    instance = new WeatherCloudManager(ctx);
                }
            }
        }
        return instance;
    }

    /***
     *
     * Init the App Token parameters
     *
     * @param token   token
     */
    public void init(String token) {
        // The token is read each time a request URL is built, so call init before issuing queries.
        WeatherRequester.getInstance(mCtx).setToken(token);
    }

     /**
     * cancel all the weather requests
     */
    public void cancelWeatherRequest(){
        // Cancels only queued network requests. Weather names are answered locally and are not
        // affected.
        WeatherRequester.getInstance(mCtx).cancelAll();
    }
       /**
     *
     * Query City Code
     *
     * @param adminArea city level 1
     * @param locality  city level 2
     * @param subLocality city level 3
     * @param listener  callback
     */
    public void getCityCode(String adminArea, String locality, String subLocality,
                            WeatherCloudListener listener) {
        WeatherRequester.getInstance(mCtx).requestCityCode(adminArea, locality,
                subLocality, listener);
    }

    /**
     *
     * Query the weather of realtime
     *
     * @param cityCode  city code
     * @param listener  callback
     */
    public void getWeatherRealtime(String cityCode, WeatherCloudListener listener) {
        WeatherRequester.getInstance(mCtx).requestRealtime(cityCode,listener);
    }

    /**
     *
     * Query the weather of fivedays
     *
     * @param cityCode  city code
     * @param listener  callback
     */
    public void getWeatherFivedays(String cityCode, WeatherCloudListener listener) {
        WeatherRequester.getInstance(mCtx).requestFivedays(cityCode, listener);
    }

    /**
     *
     * Query the weather of dayhours
     *
     * @param cityCode  city code
     * @param listener  callback
     */
    public void getWeatherDayhours(String cityCode, WeatherCloudListener listener) {
        WeatherRequester.getInstance(mCtx).requestHours(cityCode, listener);
    }

    /**
     *
     * Query the weather name of a weather code
     *
     * @param weatherCode  weather code
     * @param language CN or EN
     * @param listener  callback
     */
    public void getWeatherName(String weatherCode,String language, WeatherCloudListener listener) {
        WeatherRequester.getInstance(mCtx).requestWeatherText(weatherCode,language, listener);
    }
}
