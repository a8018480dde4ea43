/*
 * Builds a travel search link from the parsed "dataObj" extra, speaks 查询中 and returns a
 * DialogTitleItem carrying that text and the show-mode flag. A non-empty trip_to selects a train,
 * bus or flight page from trip_mode, trip_from and trip_to. Otherwise start_point, end_point and
 * start_time drive a flight search. In that path a missing start city is filled from the current
 * location or 北京, and a missing end point opens the generic flight page. The browser is launched
 * only from the speech callback's onDone, and only if the skill was not cancelled.
 */
package unnamed;

import android.net.Uri;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.base.lv_util.LocationUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FlightSkill extends BaseSkill {

    public FlightSkill() {
        this.tag = "MdFlight";
    }

    // Drops a trailing "市" from a city name
    public final String trimCitySuffix(String cityName) {
        // indexOf finds the first 市, so trimming happens only when that first 市 is also the last
        // character. "上海市" becomes "上海", a name with an earlier 市 is returned unchanged, and null
        // or empty input passes through.
        return (cityName == null || cityName.isEmpty() || cityName.indexOf("市") != cityName.length() - 1) ? cityName : cityName.substring(0, cityName.length() - 1);
    }

    @Override
    public SkillResult execute(final ChatController chatController) throws Exception {
        Log.i("MdFlight", "execute: ");
        Log.d("MdFlight", "raw : " + this.extras.getStringExtra("rule_raw"));
        Log.d("MdFlight", "answers : " + this.extras.getStringExtra("answer"));
        String dataObj = this.extras.getStringExtra("dataObj");
        // Clears the stored dataObj extra once its value has been read into the local.
        resetParm("dataObj", "");
        JSONObject trip = RuleFormater.adapter.parseTrip2JSon(dataObj);
        Log.d("MdFlight", "result : " + trip);
        String startPoint = trip.optString("start_point");
        String endPoint = trip.optString("end_point");
        String startTime = trip.optString("start_time");
        trip.optString("url");
        String link;
        if (!StringUtil.isEmpty(trip.optString("trip_to"))) {
            String tripFrom = trimCitySuffix(trip.optString("trip_from"));
            String tripTo = trimCitySuffix(trip.optString("trip_to"));
            String tripMode = trip.optString("trip_mode");
            // optString yields "" for a missing key, so tripMode is never null. An unrecognized
            // mode leaves link empty, but the event is still tracked and the empty Uri still
            // reaches the browse intent.
            if (tripMode.equals("train")) {
                // City names are URL-encoded as UTF-8 before going into the query string.
                link = "https://touch.qunar.com/h5/train/trainList?startStation=" + URLEncoder.encode(tripFrom, "UTF8") + "&endStation=" + URLEncoder.encode(tripTo, "UTF8") + "&searchType=stasta";
            } else if (tripMode.equals("automobile")) {
                link = "https://m.ctrip.com/webapp/bus/bus/list?dStationName=" + URLEncoder.encode(tripFrom, "UTF8") + "&aStationName=" + URLEncoder.encode(tripTo, "UTF8");
            } else if (tripMode.equals("flight")) {
                link = "https://touch.qunar.com/h5/flight/flightlist?startCity=" + URLEncoder.encode(tripFrom, "UTF8") + "&destCity=" + URLEncoder.encode(tripTo, "UTF8");
            } else {
                link = "";
            }
            AnalyticsReporter.trackEventWithValue("flight", "success", "", 0);
            Log.i("MdFlight", "link = " + link);
            final Uri uri = Uri.parse(link);
            DialogTitleItem dialogTitleItem = new DialogTitleItem();
            dialogTitleItem.put("isShowMode", App.isShowModeActive());
            // execute returns the item right after registering this callback, and the page launch
            // happens only from onDone.
            chatController.speak("查询中", false, new SpeakCallback() {
                @Override
                public void onError(int errorCode) {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onDone() {
                    try {
                        // Opens the page only if the skill was not cancelled while speaking; onError
                        // and onCancelled open nothing.
                        if (!FlightSkill.this.cancelled) {
                            chatController.startActivity(AppUtil.buildBrowseIntent(chatController.getContext(), uri));
                        }
                        // Bluetooth SCO is cancelled whether or not the page opened, and any
                        // exception here is swallowed.
                        AgentUtils.stopBluetoothSco();
                    } catch (Exception e) {
                    }
                }
            });
            dialogTitleItem.put("txt", "查询中");
            return dialogTitleItem.toResult();
        }
        // The start city is filled in only when an end point exists, trying start_point, then the
        // LocationUtil city, then 北京. For example, end 上海 with an empty start and location 深圳市
        // gives depCity 深圳.
        LocationUtil locationUtil = LocationUtil.getInstance();
        if (!StringUtil.isEmpty(endPoint)) {
            if (StringUtil.isEmpty(startPoint)) {
                startPoint = locationUtil.getCity();
            }
            if (StringUtil.isEmpty(startPoint)) {
                startPoint = "北京";
            }
            // Unlike trimCitySuffix, this check uses endsWith, so any trailing 市 is dropped.
            if (startPoint != null && startPoint.endsWith("市")) {
                startPoint = startPoint.substring(0, startPoint.length() - 1);
            }
        }
        // Without an end point the generic flight page is used, even if a start point was given.
        if (StringUtil.isEmpty(startPoint) || StringUtil.isEmpty(endPoint)) {
            link = "https://touch.qunar.com/h5/flight/";
        } else {
            // startTime is inserted as given, while both cities are URL-encoded.
            link = String.format("https://touch.qunar.com/ncs/page/flightlist?depCity=%s&arrCity=%s&goDate=%s", URLEncoder.encode(startPoint, "UTF8"), URLEncoder.encode(endPoint, "UTF8"), startTime);
        }
        // The event is tracked before speaking, so success is recorded whether or not the page
        // later opens.
        AnalyticsReporter.trackEventWithValue("flight", "success", "", 0);
        Log.d("MdFlight", "link = " + link);
        final Uri uri = Uri.parse(link);
        DialogTitleItem dialogTitleItem = new DialogTitleItem();
        dialogTitleItem.put("isShowMode", App.isShowModeActive());
        chatController.speak("查询中", false, new SpeakCallback() {
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onDone() {
                try {
                    // Same rule as the trip branch: stopping during speech opens nothing, but SCO
                    // is still cancelled.
                    if (!FlightSkill.this.cancelled) {
                        chatController.startActivity(AppUtil.buildBrowseIntent(chatController.getContext(), uri));
                    }
                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {
                }
            }
        });
        dialogTitleItem.put("txt", "查询中");
        return dialogTitleItem.toResult();
    }
}
