package com.autonavi.data.service.api;

import android.util.Pair;

import com.autonavi.data.service.model.FavoritePoiModel;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.PoiSelector;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ServiceConnector;
import unnamed.JsonUtils;

/**
 * Turns each call into a DataAPI code plus a JSON payload and hands both to the connector together
 * with the callback. Every method returns whatever the connector returns. The key strings below
 * form the payload, so renaming one changes what is sent.
 */
public class ServiceAPI implements IServiceAPI {

    /**
     * service连接管理
     */
    private ServiceConnector mConnector;

    public ServiceAPI(ServiceConnector connector) {
        this.mConnector = connector;
    }

    @Override
    public int addMidPois(List<PoiModel> pois ,IProtocolCallBack callBack){
        // The list goes through listToJsonArray, so this payload is an array rather than the
        // key/value form the other calls build.
        String json = JsonUtils.listToJsonArray(pois);
        return mConnector.send(DataAPI.ADD_MID_POIS , json , callBack);
    }

    @Override
    public int adjustVolume(int currentVolume, IProtocolCallBack callBack){
        // The volume is sent under the key "type".
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("type", currentVolume));
        return mConnector.send(DataAPI.ADJUST_VOLUME , json , callBack);
    }

    @Override
    public int cancel(IProtocolCallBack callBack){
        // Calls without arguments still send the empty-JSON payload from JsonUtils rather than no
        // payload.
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.CANCEL , json , callBack);
    }

    @Override
    public int enterRadarMode(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.ENTER_RADAR_MODE , json , callBack);
    }

    @Override
    public int execVoiceInterrupt(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.EXEC_VOICE_INTERRUPT , json , callBack);
    }

    @Override
    public int execVoiceQuery(VoiceQueryModel model, IProtocolCallBack callBack){
        // Model-based calls send the model's whole JSON form from toJsonString as the payload.
        String json = JsonUtils.toJsonString(model);
        return mConnector.send(DataAPI.EXEC_VOICE_QUERY , json , callBack);
    }

    @Override
    public int exitNavi(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.EXIT_NAVI , json , callBack);
    }

    @Override
    public int getAmapStatus(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.GET_AMAP_STATUS , json , callBack);
    }

    @Override
    public int getCurrentLocationInfo(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.GET_CURRENT_LOCATION_INFO , json , callBack);
    }

    @Override
    public int getCurrentStatus(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.GET_CURRENT_STATUS , json , callBack);
    }

    @Override
    public int getDriveModeStatus(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        // Drive-mode calls go through sendWithTag with the "drivemode" tag. moveAppToBack,
        // notifyDriveModeExit and notifyServiceConnectSuccess use the same tag, and all other
        // calls use plain send.
        return mConnector.sendWithTag(DataAPI.GET_DRIVE_MODE_STATUS , "drivemode" , json , callBack);
    }

    @Override
    public int getHistoryRoutes(int type, int maxCount, IProtocolCallBack callBack){
        // Multi-field payloads are built from key/value pairs. E.g. type 1 and maxCount 10 give a
        // payload with type 1 and max 10.
        List<Pair> pairList = new ArrayList<Pair>();
        pairList.add(new Pair<String, Integer>("type", type));
        pairList.add(new Pair<String, Integer>("max", maxCount));
        String json = JsonUtils.listToJson(pairList);
        return mConnector.send(DataAPI.GET_HISTORY_ROUTES , json , callBack);
    }

    @Override
    public int getNaviStatus(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.GET_NAVI_STATUS , json , callBack);
    }

    @Override
    public int hasTruckInfo(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.HAS_TRUCK_INFO , json , callBack);
    }

    @Override
    public int moveAppToBack(IProtocolCallBack callBack) {
        String json = JsonUtils.emptyJson();
        return mConnector.sendWithTag(DataAPI.MOVE_APP_TO_BACK, "drivemode", json, callBack);
    }

    @Override
    public int moveMapView(int x, int y, IProtocolCallBack callBack){
        List<Pair> pairList = new ArrayList<Pair>();
        // The offsets travel as offsetX and offsetY. E.g. x -50 and y 20 send offsetX -50 and
        // offsetY 20.
        pairList.add(new Pair<String, Integer>("offsetX", x));
        pairList.add(new Pair<String, Integer>("offsetY", y));
        String json = JsonUtils.listToJson(pairList);
        return mConnector.send(DataAPI.MOVE_MAP_VIEW , json , callBack);
    }

    @Override
    public int mute(int type, IProtocolCallBack callBack){
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("type", type));
        return mConnector.send(DataAPI.MUTE , json , callBack);
    }

    @Override
    public int notifyDriveModeExit(IProtocolCallBack callBack) {
        String json = JsonUtils.emptyJson();
        return mConnector.sendWithTag(DataAPI.NOTIFY_DRIVE_MODE_EXIT, "drivemode", json, callBack);
    }

    @Override
    public int notifyServiceConnectSuccess(IProtocolCallBack callBack) {
        String json = JsonUtils.emptyJson();
        return mConnector.sendWithTag(DataAPI.NOTIFY_SERVICE_CONNECT_SUCCESS, "drivemode", json, callBack);
    }

    @Override
    public int openFavoritePage(int type, IProtocolCallBack callBack){
        // The tab is sent under "tabMode", not "type".
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("tabMode", type));
        return mConnector.send(DataAPI.OPEN_FAVORITE_PAGE , json , callBack);
    }

    @Override
    public int operateMap(int type, IProtocolCallBack callBack){
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("type", type));
        return mConnector.send(DataAPI.OPERATE_MAP , json , callBack);
    }

    @Override
    public int previewMap(boolean setPreview, IProtocolCallBack callBack){
        // A Boolean value is sent under "open". setTraffic uses the same key.
        String json = JsonUtils.pairToJson(new Pair<String, Boolean>("open", setPreview));
        return mConnector.send(DataAPI.PREVIEW_MAP , json , callBack);
    }

    @Override
    public int refreshRoute(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.REFRESH_ROUTE , json , callBack);
    }

    @Override
    public int requestGuideInfo(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.REQUEST_GUIDE_INFO , json , callBack);
    }

    @Override
    public int requestNaviInfo(int style, IProtocolCallBack callBack){
        // style is sent under the key "type".
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("type", style));
        return mConnector.send(DataAPI.REQUEST_NAVI_INFO , json , callBack);
    }

    @Override
    public int requestRoute(RequestRouteModel model, IProtocolCallBack callBack){
        String json = JsonUtils.toJsonString(model);
        return mConnector.send(DataAPI.REQUEST_ROUTE , json , callBack);
    }

    @Override
    public int requestRouteFootNavi(PoiModel poi , IProtocolCallBack callBack){
        String json = JsonUtils.toJsonString(poi);
        return mConnector.send(DataAPI.REQUEST_ROUTE_FOOT_NAVI , json , callBack);
    }

    @Override
    public int requestRoutePlan(RoutePlanModel model, IProtocolCallBack callBack){
        String json = JsonUtils.toJsonString(model);
        return mConnector.send(DataAPI.REQUEST_ROUTE_PLAN , json , callBack);
    }

    @Override
    public int requestRouteRideNavi(RouteRideNaviModel model, IProtocolCallBack callBack){
        String json = JsonUtils.toJsonString(model);
        return mConnector.send(DataAPI.REQUEST_ROUTE_RIDE_NAVI , json , callBack);
    }

    @Override
    public int requestTrafficMessage(String code, IProtocolCallBack callBack){

        // The code string is sent under "requestMessage".
        String json = JsonUtils.pairToJson(new Pair<String, String>("requestMessage", code));
        return mConnector.send(DataAPI.REQUEST_TRAFFIC_MESSAGE, json , callBack);
    }

    @Override
    public int requestTruckRoute(RequestRouteModel model, IProtocolCallBack callBack){
        String json = JsonUtils.toJsonString(model);
        return mConnector.send(DataAPI.REQUEST_TRUCK_ROUTE , json , callBack);
    }

    @Override
    public int searchAlong(int type, IProtocolCallBack callBack){
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("type", type));
        return mConnector.send(DataAPI.SEARCH_ALONG , json , callBack);
    }

    @Override
    public int searchBusLine(String name , String city, IProtocolCallBack callBack){
        List<Pair> pairList = new ArrayList<Pair>();
        pairList.add(new Pair<String, String>("busLineName", name));
        pairList.add(new Pair<String, String>("cityName", city));
        String json = JsonUtils.listToJson(pairList);
        return mConnector.send(DataAPI.SEARCH_BUS_LINE , json , callBack);
    }

    @Override
    public int searchPoiInfo(String keyword, IProtocolCallBack callBack){
        String json = JsonUtils.pairToJson(new Pair<String, String>("keyword", keyword));
        return mConnector.send(DataAPI.SEARCH_POI_INFO, json , callBack);
    }

    @Override
    public int searchSubwayLine(String poiId , IProtocolCallBack callBack){
        List<Pair> pairList = new ArrayList<Pair>();
        // The poiId argument is sent under the key "adCode".
        pairList.add(new Pair<String, String>("adCode", poiId));
        String json = JsonUtils.listToJson(pairList);
        return mConnector.send(DataAPI.SEARCH_SUBWAY_LINE , json , callBack);
    }

    @Override
    public int searchTurnPage(int turnPage, IProtocolCallBack callBack){
        // turnPage is sent under the key "type".
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("type", turnPage));
        return mConnector.send(DataAPI.SEARCH_TURN_PAGE , json , callBack);
    }

    @Override
    public int selectPoi(PoiSelector poiSelector, IProtocolCallBack callBack){
        String json = JsonUtils.toJsonString(poiSelector);
        return mConnector.send(DataAPI.SELECT_POI , json , callBack);
    }

    /**
     * @param type 收藏点类型
     * @param home 收藏点
     * @param callBack  调用结果回调
     */
    @Override
    public int setFavoritePoi(int type, FavoritePoiModel home, IProtocolCallBack callBack) {
        // The favorite model is converted to a JSONObject first, so it is carried as an object
        // value next to poiType.
        JSONObject jsonObject = JsonUtils.toJsonObject(home);
        List<Pair> pairList = new ArrayList<Pair>();
        pairList.add(new Pair<String, Integer>("poiType", type));
        pairList.add(new Pair<String, JSONObject>("favoritePoiModel", jsonObject));
        String json = JsonUtils.listToJson(pairList);
        return mConnector.send(DataAPI.SET_FAVORITE_POI, json , callBack);
    }

    @Override
    public int setRouteParams(int status, IProtocolCallBack callBack){
        // status is sent under the key "params".
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("params", status));
        return mConnector.send(DataAPI.SET_ROUTE_PARAMS, json , callBack);
    }

    @Override
    public int setTraffic(boolean isOpen, IProtocolCallBack callBack){
        String json = JsonUtils.pairToJson(new Pair<String, Boolean>("open", isOpen));
        return mConnector.send(DataAPI.SET_TRAFFIC , json , callBack);
    }

    @Override
    public int setZoomDiff(float diff, IProtocolCallBack callBack) {
        // A Float value is sent under "diff".
        String json = JsonUtils.pairToJson(new Pair<String, Float>("diff", diff));
        return mConnector.send(DataAPI.SET_ZOOM_DIFF , json , callBack);
    }

    @Override
    public int startNavi(IProtocolCallBack callBack){
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.START_NAVI , json , callBack);
    }

    @Override
    public int swapStartEndPoi(IProtocolCallBack callBack) {
        String json = JsonUtils.emptyJson();
        return mConnector.send(DataAPI.SWAP_START_END_POI, json, callBack);
    }

    @Override
    public int switchRoute(int index, IProtocolCallBack callBack) {
        // The route index is sent under "index". switchRouteWay below sends its value under
        // "mode".
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("index", index));
        return mConnector.send(DataAPI.SWITCH_ROUTE, json, callBack);
    }

    @Override
    public int switchRouteWay(int switchRouteWay, IProtocolCallBack callBack) {
        String json = JsonUtils.pairToJson(new Pair<String, Integer>("mode", switchRouteWay));
        return mConnector.send(DataAPI.SWITCH_ROUTE_WAY, json, callBack);
    }

}
