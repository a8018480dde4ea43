/*
 * Stand-in for IServiceAPI of the AMap (Gaode) auto data-service SDK (outside code, not served by any registry):
 * the calls that the SDK's ServiceAPI sends to the map app. Each returns the connector's request id.
 */
package com.autonavi.data.service.api;

import com.autonavi.data.service.model.FavoritePoiModel;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.PoiSelector;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;

import java.util.List;

public interface IServiceAPI {
    int addMidPois(List<PoiModel> pois, IProtocolCallBack callBack);
    int adjustVolume(int currentVolume, IProtocolCallBack callBack);
    int cancel(IProtocolCallBack callBack);
    int enterRadarMode(IProtocolCallBack callBack);
    int execVoiceInterrupt(IProtocolCallBack callBack);
    int execVoiceQuery(VoiceQueryModel model, IProtocolCallBack callBack);
    int exitNavi(IProtocolCallBack callBack);
    int getAmapStatus(IProtocolCallBack callBack);
    int getCurrentLocationInfo(IProtocolCallBack callBack);
    int getCurrentStatus(IProtocolCallBack callBack);
    int getDriveModeStatus(IProtocolCallBack callBack);
    int getHistoryRoutes(int type, int maxCount, IProtocolCallBack callBack);
    int getNaviStatus(IProtocolCallBack callBack);
    int hasTruckInfo(IProtocolCallBack callBack);
    int moveAppToBack(IProtocolCallBack callBack);
    int moveMapView(int x, int y, IProtocolCallBack callBack);
    int mute(int type, IProtocolCallBack callBack);
    int notifyDriveModeExit(IProtocolCallBack callBack);
    int notifyServiceConnectSuccess(IProtocolCallBack callBack);
    int openFavoritePage(int type, IProtocolCallBack callBack);
    int operateMap(int type, IProtocolCallBack callBack);
    int previewMap(boolean setPreview, IProtocolCallBack callBack);
    int refreshRoute(IProtocolCallBack callBack);
    int requestGuideInfo(IProtocolCallBack callBack);
    int requestNaviInfo(int style, IProtocolCallBack callBack);
    int requestRoute(RequestRouteModel model, IProtocolCallBack callBack);
    int requestRouteFootNavi(PoiModel poi, IProtocolCallBack callBack);
    int requestRoutePlan(RoutePlanModel model, IProtocolCallBack callBack);
    int requestRouteRideNavi(RouteRideNaviModel model, IProtocolCallBack callBack);
    int requestTrafficMessage(String code, IProtocolCallBack callBack);
    int requestTruckRoute(RequestRouteModel model, IProtocolCallBack callBack);
    int searchAlong(int type, IProtocolCallBack callBack);
    int searchBusLine(String name, String city, IProtocolCallBack callBack);
    int searchPoiInfo(String keyword, IProtocolCallBack callBack);
    int searchSubwayLine(String poiId, IProtocolCallBack callBack);
    int searchTurnPage(int turnPage, IProtocolCallBack callBack);
    int selectPoi(PoiSelector poiSelector, IProtocolCallBack callBack);
    int setFavoritePoi(int type, FavoritePoiModel home, IProtocolCallBack callBack);
    int setRouteParams(int status, IProtocolCallBack callBack);
    int setTraffic(boolean isOpen, IProtocolCallBack callBack);
    int setZoomDiff(float diff, IProtocolCallBack callBack);
    int startNavi(IProtocolCallBack callBack);
    int swapStartEndPoi(IProtocolCallBack callBack);
    int switchRoute(int index, IProtocolCallBack callBack);
    int switchRouteWay(int switchRouteWay, IProtocolCallBack callBack);
}
