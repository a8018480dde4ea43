/*
 * Resolves a spoken place key or free address text into a Pointer with coordinates, by reading a
 * location content provider and querying a remote map service. getMotoDBAddressInfo maps the key
 * to home or company through getHomeOrCompanyAddress, scans the provider for the first matching
 * row, and sends that row's coordinates to the translate endpoint, keeping the raw values when
 * conversion fails. getTXLatOrLonByAddress geocodes city plus address text through the geocoder
 * endpoint instead. Both network paths build URLs from mapServer() and parse the JSON replies with
 * private helpers that return null on missing fields or parse errors.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.bean.Pointer;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationConvertUtil {

    private static final String TAG = "LocationConvertUtil";
    private final static String HOME = "home";
    private final static String COMPANY = "company";
    /**
     * Translate endpoint path; the caller appends one "lat,lng" pair, and parseConvertResult reads
     * the reply's "locations" array.
     */
    private final static String URL_TX_LAT_LNG = "/ws/coord/v1/translate?type=2&key=YOUR_QQ_MAP_KEY&locations=";
    /**
     * Geocoder endpoint path; the caller appends the URL-encoded concatenation of city and
     * address.
     */
    private final static String URL_TX_REQUEST_LAT_LNG = "/ws/geocoder/v1/?key=YOUR_QQ_MAP_KEY&address=";

    /**
     * Aliases are matched with equalsIgnoreCase, so "home" and "Home" both hit the first entry.
     */
    private static final String[] HOME_ADDRESS_ARR = new String[]{"HOME", "住宅", "家"};
    private static final String[] COMPANY_ADDRESS_ARR = new String[]{"WORK", "公司", "单位"};

    /** The map service's base address: the setting "map.server". */
    public static String mapServer() {
        // The property is read on every call, so a changed value applies to the next request.
        return System.getProperty("map.server", "https://apis.map.qq.com");
    }

    /**
     * Home aliases are checked before company aliases, so a word in both lists would give HOME; no
     * match gives null. A null argument also gives null, because equalsIgnoreCase(null) is false.
     * Example: "work" matches "WORK" and returns "company".
     */
    public static String getHomeOrCompanyAddress(String address) {
        String homeOrCompanyAddr = null;
        for (int i = 0; i < HOME_ADDRESS_ARR.length; i++) {
            if (HOME_ADDRESS_ARR[i].equalsIgnoreCase(address)) {
                homeOrCompanyAddr = HOME;
                return homeOrCompanyAddr;
            }
        }

        for (int i = 0; i < COMPANY_ADDRESS_ARR.length; i++) {
            if (COMPANY_ADDRESS_ARR[i].equalsIgnoreCase(address)) {
                homeOrCompanyAddr = COMPANY;
                return homeOrCompanyAddr;
            }
        }
        return homeOrCompanyAddr;
    }

    /**
     * Returns null before any query unless locationKey is a home or company alias. The exact-name
     * branch below therefore only applies to such keys. On a match it makes a network request, and
     * it returns the first matching row or null.
     */
    public static Pointer getMotoDBAddressInfo(Context context, String locationKey) {
        String homeOrCompanyAddr = getHomeOrCompanyAddress(locationKey);
        if (StringUtil.isEmpty(homeOrCompanyAddr)) {
            return null;
        }
        Pointer pointer = null;
        Uri uri = Uri.parse("content://com.motorola.context.internal/location");
        String[] projection = new String[]{"address", "latitude", "longitude", "name"};
        String selection = null;
        Cursor cursor = null;
        try {
            // A null selection returns every row; the filtering happens in the loop below.
            cursor = context.getContentResolver().query(uri, projection, selection, null, null);
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                String address = cursor.getString(cursor.getColumnIndex("address"));
                // Floats become text by concatenation, e.g. 31.5f gives "31.5", which then goes
                // into the URL and the fallback.
                String latitude = cursor.getFloat(cursor.getColumnIndex("latitude")) + "";
                String longitude = cursor.getFloat(cursor.getColumnIndex("longitude")) + "";
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Log.d(TAG, "query : " + address + "  " + latitude + "  " + longitude + " " + name);
                // A row matches when its name is an alias of the same kind as the key, or equals
                // the key exactly. Example: key "家" maps to home, so a row named "HOME" matches.
                // The break keeps the first match.
                if ((homeOrCompanyAddr != null && homeOrCompanyAddr.equals(HOME) && (name != null && isBelongToHome(name))) ||
                        (homeOrCompanyAddr != null && homeOrCompanyAddr.equals(COMPANY) && (name != null && isBelongToCompany(name))) ||
                        (name != null && name.equals(locationKey))) {
                    pointer = new Pointer();
                    String urlPath = mapServer() + URL_TX_LAT_LNG + latitude + "," + longitude;
                    String result = HttpUrlConnectionUtil.requestByGet(urlPath);
                    // A null result, a non-JSON result or a reply without locations gives null
                    // here, and the raw provider values are used instead.
                    Pointer converted = LocationConvertUtil.parseConvertResult(result);
                    if (converted != null) {
                        pointer.setLat(converted.getLat());
                        pointer.setLng(converted.getLng());
                    } else {
                        pointer.setLat(latitude);
                        pointer.setLng(longitude);
                    }
                    pointer.setAddress(address);
                    // Both the address and the name of the result take the row's address column.
                    pointer.setName(address);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMotoDBAddressInfo error: " + e.getMessage());
        } finally {
            // Closing in finally covers the normal end, the break and any exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return pointer;
    }


    /**
     * Null or empty address text returns null with no request. Example: city "X" and address "Y"
     * are encoded as the single string "XY".
     */
    public static Pointer getTXLatOrLonByAddress(String city, String requestAddress) {
        if (!TextUtils.isEmpty(requestAddress)) {
            String urlPath = mapServer() + URL_TX_REQUEST_LAT_LNG + Uri.encode(city + requestAddress);
            String result = HttpUrlConnectionUtil.requestByGet(urlPath);
            Log.d(TAG, "jsonResult start : " + result);

            return parseTXGeocorderJson2Pointer(result);
        }
        return null;
    }

    private static boolean isBelongToCompany(String address) {
        boolean isBelongToCompany = false;
        for (int i = 0; i < COMPANY_ADDRESS_ARR.length; i++) {
            if (COMPANY_ADDRESS_ARR[i].equalsIgnoreCase(address)) {
                isBelongToCompany = true;
                return isBelongToCompany;
            }
        }
        return isBelongToCompany;
    }

    private static boolean isBelongToHome(String address) {
        boolean isBelongToHome = false;
        for (int i = 0; i < HOME_ADDRESS_ARR.length; i++) {
            if (HOME_ADDRESS_ARR[i].equalsIgnoreCase(address)) {
                isBelongToHome = true;
                return isBelongToHome;
            }
        }
        return isBelongToHome;
    }


    /**
     * Takes the translate reply body and uses only the first element of "locations". A missing lat
     * or lng becomes an empty string through optString, not null. Any parse exception yields null.
     */
    private static Pointer parseConvertResult(String url) {
        Pointer pointer;
        try {
            JSONObject jsonObject = new JSONObject(url);
            JSONArray locationJSONArray = jsonObject.optJSONArray("locations");

            if (locationJSONArray == null) {
                return null;
            }

            JSONObject location = locationJSONArray.optJSONObject(0);

            if (location == null) {
                return null;
            }

            pointer = new Pointer();

            pointer.setLat(location.optString("lat"));
            pointer.setLng(location.optString("lng"));

        } catch (Exception e) {
            Log.e(TAG, "parseConvertResult error: " + e.getMessage());
            pointer = null;
        }

        return pointer;
    }

    /**
     * Unlike parseConvertResult, this builds a Pointer only when both lat and lng are non-empty.
     * Missing "result" or "location" objects, or a parse error, give null.
     */
    private static Pointer parseTXGeocorderJson2Pointer(String result) {
        Pointer pointer = null;
        try {
            JSONObject body = new JSONObject(result);
            JSONObject resultJson = body.optJSONObject("result");
            if (resultJson == null) {
                return null;
            }
            JSONObject location = resultJson.optJSONObject("location");
            if (location != null) {
                String lat = location.optString("lat");
                String lng = location.optString("lng");
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    pointer = new Pointer();
                    pointer.setLat(lat);
                    pointer.setLng(lng);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseTXGeocorderJson2Pointer error: " + e.getMessage());
        }
        return pointer;
    }
}
