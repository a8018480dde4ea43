package com.autonavi.data.service.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;


import com.autonavi.data.service.api.DataAPI;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.VoiceQueryModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map data-service client as the navigation and car-hire skills call it, against the map
 * app's stand-in connector.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProtocolManagerTest {
    private final String[] reply = new String[1];

    private JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(reply[0]);
    }

    @Test
    public void homeRouteAndVoiceQueryReachTheMapApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(map);
        DataProtocolManager manager = DataProtocolManager.getInstance();
        manager.destory(app);
        manager.init(app);
        assertEquals(true, manager.isServiceConnected());

        RequestRouteModel route = new RequestRouteModel();
        route.startPoi = new PoiModel();
        route.startPoi.poiType = 3;
        route.endPoi = new PoiModel();
        route.endPoi.poiType = 1;
        manager.getServiceAPI().requestRoute(route, (code, json) -> reply[0] = json);
        JSONObject r = answer();
        assertEquals(10000, r.getInt("code"));
        assertEquals(DataAPI.REQUEST_ROUTE, r.getInt("api"));
        assertEquals(1, r.getJSONObject("request").getJSONObject("endPoi").getInt("poiType"));
        assertEquals(3, r.getJSONObject("request").getJSONObject("startPoi").getInt("poiType"));

        VoiceQueryModel query = new VoiceQueryModel();
        query.keyword = "租车";
        manager.getServiceAPI().execVoiceQuery(query, (code, json) -> reply[0] = json);
        assertEquals("租车", answer().getJSONObject("request").getString("keyword"));

        manager.destory(app);
        manager.getServiceAPI().execVoiceQuery(query, (code, json) -> reply[0] = json);
        assertEquals(9005, answer().getInt("code"));
    }
}
