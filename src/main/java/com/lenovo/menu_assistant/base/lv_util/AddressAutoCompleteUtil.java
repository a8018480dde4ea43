package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;

import com.lenovo.menu_assistant.base.bean.Pointer;

import java.util.HashMap;
import java.util.Map;

/**
 * Completes a spoken place name to a full place in the current city through the map geocoder:
 * address, title, lat and LNG; null when the geocoder finds nothing.
 */
public class AddressAutoCompleteUtil {

    public static Map<String, String> getFullAddressByHalfAddr(String halfAddress, Context context) {
        String city = LocationUtil.getInstance().getCity();
        Pointer pointer = LocationConvertUtil.getTXLatOrLonByAddress(city == null ? "" : city, halfAddress);
        if (pointer == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("address", pointer.getAddress() == null ? halfAddress : pointer.getAddress());
        map.put("title", pointer.getName() == null ? halfAddress : pointer.getName());
        map.put("lat", pointer.getLat());
        map.put("LNG", pointer.getLng());
        return map;
    }
}
