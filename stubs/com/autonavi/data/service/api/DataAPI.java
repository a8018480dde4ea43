/*
 * Stand-in for DataAPI of the AMap (Gaode) auto data-service SDK (outside code, not served by any registry): the
 * protocol code of each call that ServiceAPI sends to the map app (numbered here in order; the stand-in
 * connector, unnamed.ServiceConnector, answers them).
 */
package com.autonavi.data.service.api;

public class DataAPI {
    public static final int ADD_MID_POIS = 1;
    public static final int ADJUST_VOLUME = 2;
    public static final int CANCEL = 3;
    public static final int ENTER_RADAR_MODE = 4;
    public static final int EXEC_VOICE_INTERRUPT = 5;
    public static final int EXEC_VOICE_QUERY = 6;
    public static final int EXIT_NAVI = 7;
    public static final int GET_AMAP_STATUS = 8;
    public static final int GET_CURRENT_LOCATION_INFO = 9;
    public static final int GET_CURRENT_STATUS = 10;
    public static final int GET_DRIVE_MODE_STATUS = 11;
    public static final int GET_HISTORY_ROUTES = 12;
    public static final int GET_NAVI_STATUS = 13;
    public static final int HAS_TRUCK_INFO = 14;
    public static final int MOVE_APP_TO_BACK = 15;
    public static final int MOVE_MAP_VIEW = 16;
    public static final int MUTE = 17;
    public static final int NOTIFY_DRIVE_MODE_EXIT = 18;
    public static final int NOTIFY_SERVICE_CONNECT_SUCCESS = 19;
    public static final int OPEN_FAVORITE_PAGE = 20;
    public static final int OPERATE_MAP = 21;
    public static final int PREVIEW_MAP = 22;
    public static final int REFRESH_ROUTE = 23;
    public static final int REQUEST_GUIDE_INFO = 24;
    public static final int REQUEST_NAVI_INFO = 25;
    public static final int REQUEST_ROUTE = 26;
    public static final int REQUEST_ROUTE_FOOT_NAVI = 27;
    public static final int REQUEST_ROUTE_PLAN = 28;
    public static final int REQUEST_ROUTE_RIDE_NAVI = 29;
    public static final int REQUEST_TRAFFIC_MESSAGE = 30;
    public static final int REQUEST_TRUCK_ROUTE = 31;
    public static final int SEARCH_ALONG = 32;
    public static final int SEARCH_BUS_LINE = 33;
    public static final int SEARCH_POI_INFO = 34;
    public static final int SEARCH_SUBWAY_LINE = 35;
    public static final int SEARCH_TURN_PAGE = 36;
    public static final int SELECT_POI = 37;
    public static final int SET_FAVORITE_POI = 38;
    public static final int SET_ROUTE_PARAMS = 39;
    public static final int SET_TRAFFIC = 40;
    public static final int SET_ZOOM_DIFF = 41;
    public static final int START_NAVI = 42;
    public static final int SWAP_START_END_POI = 43;
    public static final int SWITCH_ROUTE = 44;
    public static final int SWITCH_ROUTE_WAY = 45;
}
