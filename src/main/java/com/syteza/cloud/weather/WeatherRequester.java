/*
 * Turns weather queries into signed request URLs and queues them on CloudRequestQueue, tagged with
 * this singleton so that cancelAll can drop them together. Each public request method first checks
 * through XUIConfig that a server domain is set, then checks its key parameters. On failure it
 * reports an error code straight to the listener and returns without queuing anything. The build
 * methods merge each query's own parameters with the common ones and the token, then append the
 * query string and a signature to an endpoint URL from WeatherCatalog. Weather-name lookups never
 * use the network: they are answered from the built-in tables and posted to the main thread.
 */
package com.syteza.cloud.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syteza.cloud.CloudRequestQueue;
import com.syteza.cloud.base.ErrorListenerAdapter;
import com.syteza.cloud.base.ResponseListenerAdapter;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkRequest;
import com.syteza.cloud.util.CloudUtils;
import com.syteza.cloud.util.LogUtil;
import com.syteza.cloud.util.XUIConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRequester {

    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * gives other threads a fully built object.
     */
    private static volatile WeatherRequester instance = null;
    private static final String TAG = "a";
    /**
     * Static, and set only by the first constructor call, so the Context passed to later
     * getInstance calls is ignored. The catalog URL helpers read it through getContext.
     */
    private static Context context = null;
    /**
     * Bound to the main looper, so anything posted here, such as a ResponseDelivery, runs on the
     * main thread.
     */
    private static Handler handler = null;

    /**
     * Null until setToken is called. Each build method reads it at build time, so a request built
     * earlier passes null to the CloudUtils helpers.
     */
    private String token = null;

    private WeatherRequester(Context ctx) {
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking. The outer test skips the lock once the instance exists; the inner
     * test stops two threads that both saw null from creating two instances.
     */
    public static WeatherRequester getInstance(Context ctx) {
        if (instance == null) {
            synchronized (WeatherRequester.class) {
                if (instance == null) {
                    instance = new WeatherRequester(ctx);
                }
            }
        }
        return instance;
    }

    /**
     *  Call this method to cancel all the requests on this queue.
     *
     */
    public void cancelAll() {
        // Passes this singleton as the tag, the same tag every request below is added with, so all
        // kinds of weather request are covered by one call.
        CloudRequestQueue.cancelAll(this);
    }

    /***
     *
     * Update the App Token
     *
     * @param token   token
     */
    public void setToken(String token) {
        // Requests already built keep the token baked into their URL string; only later builds
        // pick up the new value.
        this.token = token;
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
    public void requestCityCode(String adminArea, String locality, String subLocality,
                                WeatherCloudListener listener) {

        // The domain check runs first, so with no domain configured a call reports 6004 even when
        // its other arguments are also missing.
        if(!XUIConfig.getInstance(context).checkDomain()) {
            if(listener != null) {
                listener.onError(6004,"the server domain is empty");
            }
            return;
        }
        // Unlike the other queries there is no null check here; null area names become empty
        // strings while the URL is built.
        NetworkRequest<?> request = buildCityCodeRequest(adminArea,locality,
                 subLocality, listener);
        CloudRequestQueue.add(request,this);
    }

    /**
     *
     * Query the weather of realtime
     *
     * @param cityCode  city code
     * @param listener  callback
     */
    public void requestRealtime(String cityCode, WeatherCloudListener listener) {

        if(!XUIConfig.getInstance(context).checkDomain()) {
            if(listener != null) {
                listener.onError(6004,"the server domain is empty");
            }
            return;
        }

        // Only null is rejected; an empty city code passes and is sent as given.
        if(cityCode == null) {
            if(listener != null) {
                listener.onError(6006,"the key param is null");
            }
            return;
        }
        NetworkRequest<?> request = buildRealtimeRequest(cityCode,listener);
        CloudRequestQueue.add(request,this);
    }

    /**
     *
     * Query the weather of five days
     *
     * @param cityCode  city code
     * @param listener  callback
     */
    public void requestFivedays(String cityCode,WeatherCloudListener listener) {

        if(!XUIConfig.getInstance(context).checkDomain()) {
            if(listener != null) {
                listener.onError(6004,"the server domain is empty");
            }
            return;
        }

        if(cityCode == null) {
            if(listener != null) {
                listener.onError(6006,"the key param is null");
            }
            return;
        }
        NetworkRequest<?> request = buildFivedaysRequest(cityCode,listener);
        CloudRequestQueue.add(request,this);
    }

    /**
     *
     * Query the weather of dayhours
     *
     * @param cityCode  city code
     * @param listener  callback
     */
    public void requestHours(String cityCode,WeatherCloudListener listener) {

        if(!XUIConfig.getInstance(context).checkDomain()) {
            if(listener != null) {
                listener.onError(6004,"the server domain is empty");
            }
            return;
        }

        if(cityCode == null) {
            if(listener != null) {
                listener.onError(6006,"the key param is null");
            }
            return;
        }
        NetworkRequest<?> request = buildHoursRequest(cityCode,listener);
        CloudRequestQueue.add(request,this);
    }

    /**
     *
     * Look up the weather name of a weather code
     *
     * @param weatherCode  weather
     * @param language CN or EN
     * @param listener  callback
     */
    public void requestWeatherText(String weatherCode,String language ,WeatherCloudListener listener) {

        if(!XUIConfig.getInstance(context).checkDomain()) {
            if(listener != null) {
                listener.onError(6004,"the server domain is empty");
            }
            return;
        }

        // Both values are required, since the language picks the table and the code is the key
        // looked up in it.
        if((weatherCode == null || language == null)) {
            if(listener != null) {
                listener.onError(6006,"the key param is null");
            }
            return;
        }

        // Answered locally with nothing queued, so cancelAll does not affect it and the result
        // arrives only through the handler post below.
        JSONObject jsonObject = new JSONObject();
        // Language matching is exact and case-sensitive, so "cn" falls through to the status-1
        // branch. For code "53" with "EN", the result is {"status":0,"data":{"weather":"Haze"}}.
        if(language.equals("CN")) {
            JSONObject respData = new JSONObject();
            try {
                jsonObject.put("status",0);
                // A code missing from the table yields null, and org.json's put with a null value
                // leaves the key out. The data object then stays empty while status is still 0.
                respData.put("weather",WeatherCatalog.cnText.get(weatherCode));
                jsonObject.put("data",respData);
            } catch (JSONException je) {
                // A failure is only printed, and the partly filled object is still delivered
                // below.
                je.printStackTrace();
            }
        } else if(language.equals("EN")) {
            JSONObject respData = new JSONObject();
            try {
                jsonObject.put("status",0);
                respData.put("weather",WeatherCatalog.enText.get(weatherCode));
                jsonObject.put("data",respData);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else {
            JSONObject respData = new JSONObject();
            try {
                // Any language other than CN or EN gives status 1 with an empty data object.
                jsonObject.put("status",1);
                jsonObject.put("data",respData);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        // Posting instead of calling the listener directly makes delivery asynchronous, on the
        // main thread, after this method has returned.
        handler.post(new ResponseDelivery(this,listener,jsonObject));
    }

    /**
     * Adapts the public listener to the network layer's success callback. A new adapter is made
     * for each request built.
     */
    private NetworkCallbacks.ResponseCallback<JSONObject> createSuccessListener(WeatherCloudListener listener) {
        return new ResponseListenerAdapter(listener);
    }

    private NetworkCallbacks.ErrorCallback createErrorListener(WeatherCloudListener listener) {
        return new ErrorListenerAdapter(listener);
    }

    /**
     * Public, unlike the other builders, so a caller can build the city-code request without
     * queuing it. It does no domain check of its own.
     */
    public NetworkRequest<?> buildCityCodeRequest(String adminArea, String locality,
                                                        String subLocality,
                                                        WeatherCloudListener listener) {
        Map<String,String> params = new HashMap<String, java.lang.String>();
        // Missing names become empty strings, so all three keys are always present in the query.
        adminArea = (adminArea == null) ? "":adminArea;
        locality = (locality == null) ? "":locality;
        subLocality = (subLocality == null) ? "":subLocality;

        params.put("adminArea",adminArea);
        params.put("locality",locality);
        params.put("subLocality",subLocality);

        // Common parameters go into the same map before it is serialized, so they become part of
        // the query string. The signature is appended right after the query, with no separator
        // added here.
        CloudUtils.putCommonParams(context,params,token);
        String uri = WeatherCatalog.getCityCodeUrl()
                + "?" + CloudUtils.toQueryString(params) + CloudUtils.getSignature(context, token);
        // Only the city-code builder logs its URL, which at this point already holds the common
        // parameters and the signature.
        LogUtil.log(TAG,"CITYCODE_URI = " + uri);
        // The method value 0 and the null body are passed unchanged to JsonObjectRequest, and this
        // requester is kept as the request's owner field.
        return new CityCodeRequest(this, 0,uri,null,
                createSuccessListener(listener),createErrorListener(listener));
    }

    private NetworkRequest<?> buildRealtimeRequest(String cityCode, WeatherCloudListener listener) {
        Map<String,String> params = new HashMap<String, java.lang.String>();

        // cityCode is non-null here because requestRealtime rejects null before calling this
        // builder.
        params.put("cityCode",cityCode);
        CloudUtils.putCommonParams(context,params,token);
        String uri = WeatherCatalog.getRealtimeUrl()
                + "?" + CloudUtils.toQueryString(params) + CloudUtils.getSignature(context, token);
        return new RealtimeRequest(this, 0,uri,null,
                createSuccessListener(listener),createErrorListener(listener));
    }

    /**
     * Same shape as buildRealtimeRequest; only the endpoint and the request class differ.
     */
    private NetworkRequest<?> buildFivedaysRequest(String cityCode, WeatherCloudListener listener) {
        Map<String,String> params = new HashMap<String, java.lang.String>();

        params.put("cityCode",cityCode);
        CloudUtils.putCommonParams(context,params,token);
        String uri = WeatherCatalog.getFivedaysUrl()
                + "?" + CloudUtils.toQueryString(params) + CloudUtils.getSignature(context, token);
        return new FivedaysRequest(this, 0,uri,null,
                createSuccessListener(listener),createErrorListener(listener));
    }

    /**
     * Same steps as the other cityCode builders; only the hours endpoint and the HoursRequest
     * class differ.
     */
    private NetworkRequest<?> buildHoursRequest(String cityCode, WeatherCloudListener listener) {
        Map<String,String> params = new HashMap<String, java.lang.String>();

        params.put("cityCode",cityCode);
        CloudUtils.putCommonParams(context,params,token);
        String uri = WeatherCatalog.getHoursUrl()
                + "?" + CloudUtils.toQueryString(params) + CloudUtils.getSignature(context, token);
        return new HoursRequest(this, 0,uri,null,
                createSuccessListener(listener),createErrorListener(listener));
    }


    /**
     * Gives the static WeatherCatalog access to the shared context. It is null until the first
     * getInstance call.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Holds the code-to-name tables used by requestWeatherText and the endpoint URLs used by the
     * build methods.
     */
    public static class WeatherCatalog {
        /**
         * Keys are strings, not numbers: 0 to 31 plus 53 and 99. A lookup must pass the code
         * exactly as text, so "7" matches but "07" does not.
         */
        public static final HashMap<String, String> cnText =new HashMap<String,String>();
        static {
            cnText.put("0","晴");
            cnText.put("1","多云");
            cnText.put("2","阴");
            cnText.put("3","阵雨");
            cnText.put("4","雷阵雨");
            cnText.put("5","雷阵雨伴有冰雹");
            cnText.put("6","雨夹雪");
            cnText.put("7","小雨");
            cnText.put("8","中雨");
            cnText.put("9","大雨");
            cnText.put("10","暴雨");
            cnText.put("11","大暴雨");
            cnText.put("12","特大暴雨 ");
            cnText.put("13","阵雪");
            cnText.put("14","小雪");
            cnText.put("15","中雪");
            cnText.put("16","大雪");
            cnText.put("17","暴雪");
            cnText.put("18","雾");
            cnText.put("19","冻雨");
            cnText.put("20","沙尘暴");
            cnText.put("21","小到中雨");
            cnText.put("22","中到大雨");
            cnText.put("23","大到暴雨");
            cnText.put("24","暴雨到大暴雨");
            cnText.put("25","大暴雨到特大暴雨");
            cnText.put("26","小到中雪");
            cnText.put("27","中到大雪");
            cnText.put("28","大到暴雪");
            cnText.put("29","浮尘");
            cnText.put("30","扬沙");
            cnText.put("31","强沙尘暴");
            cnText.put("53","霾");
            cnText.put("99","无");
        }
        /**
         * Has the same keys as cnText, so a code missing from one table is missing from the other
         * too.
         */
        public static final HashMap<String, String> enText =new HashMap<String, String>();
        static {
            enText.put("0","Sunny");
            enText.put("1","Cloudy");
            enText.put("2","Overcast");
            enText.put("3","Shower");
            enText.put("4","Thundershower");
            enText.put("5","Thundershower with hail");
            enText.put("6","Sleet");
            enText.put("7","Light rain");
            enText.put("8","Moderate rain");
            enText.put("9","Heavy rain");
            enText.put("10","Storm");
            enText.put("11","Heavy storm");
            enText.put("12","Severe storm");
            enText.put("13","Snow flurry");
            enText.put("14","Light snow");
            enText.put("15","Moderate snow");
            enText.put("16","Heavy snow");
            enText.put("17","Snowstorm");
            enText.put("18","Foggy");
            enText.put("19","Ice rain");
            enText.put("20","Duststorm");
            enText.put("21","Light to moderate rain");
            enText.put("22","Moderate to heavy rain");
            enText.put("23","Heavy rain to storm");
            enText.put("24","Storm to heavy storm");
            enText.put("25","Heavy to severe storm");
            enText.put("26","Light to moderate snow");
            enText.put("27","Moderate to heavy snow");
            enText.put("28","Heavy snow to snowstorm");
            enText.put("29","Dust");
            enText.put("30","Sand");
            enText.put("31","Sandstorm");
            enText.put("53","Haze");
            enText.put("99","Unknown");
        }

        /**
         * The domain is read from XUIConfig on every call, so a changed domain applies to the next
         * request built. The request methods check it first through checkDomain.
         */
        public static String getRealtimeUrl() {
             return XUIConfig.getInstance(getContext()).getDomain() + "/api/v1/weather/realtime";
        }
        public static String getFivedaysUrl() {
            return XUIConfig.getInstance(getContext()).getDomain() + "/api/v1/weather/fivedays";
        }
        public static String getHoursUrl() {
             return XUIConfig.getInstance(getContext()).getDomain() + "/api/v1/weather/hours";
        }
        public static String getCityCodeUrl() {
             return XUIConfig.getInstance(getContext()).getDomain() + "/api/v1/weather/citycode";
        }
    }
}
