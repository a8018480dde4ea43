package unnamed;

import android.net.Uri;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.base.lv_util.LocationUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Builds a travel search link from the parsed trip and opens it in a browser once the "查询中" prompt
 * has finished speaking.
 */
public class FlightSkill extends BaseSkill {

    public FlightSkill() {
        this.tag = "MdFlight";
    }

    // Drops a trailing "市" from a city name
    public final String trimCitySuffix(String str) {
        // Trims only when the first 市 is also the last character, so "市X市" comes back unchanged;
        // null and empty input pass through.
        return (str == null || str.isEmpty() || str.indexOf("市") != str.length() - 1) ? str : str.substring(0, str.length() - 1);
    }

    @Override
    public SkillResult execute(final ChatController chatController) throws Exception {
        Log.i("MdFlight", "execute: ");
        Log.d("MdFlight", "raw : " + this.extras.getStringExtra("rule_raw"));
        Log.d("MdFlight", "answers : " + this.extras.getStringExtra("answer"));
        String stringExtra = this.extras.getStringExtra("dataObj");
        resetParm("dataObj", "");
        JSONObject parseTrip2JSon = RuleFormater.adapter.parseTrip2JSon(stringExtra);
        Log.d("MdFlight", "result : " + parseTrip2JSon);
        String optString = parseTrip2JSon.optString("start_point");
        String optString2 = parseTrip2JSon.optString("end_point");
        String optString3 = parseTrip2JSon.optString("start_time");
        parseTrip2JSon.optString("url");
        String optString4;
        // A non-empty trip_to selects the mode-specific link and returns early, so the
        // start_point/end_point path below runs only without it.
        if (!StringUtil.isEmpty(parseTrip2JSon.optString("trip_to"))) {
            String tripFrom = trimCitySuffix(parseTrip2JSon.optString("trip_from"));
            String tripTo = trimCitySuffix(parseTrip2JSon.optString("trip_to"));
            String optString5 = parseTrip2JSon.optString("trip_mode");
            // optString yields "" for a missing key, so an absent trip_mode reaches the final
            // else.
            if (optString5.equals("train")) {
                optString4 = "https://touch.qunar.com/h5/train/trainList?startStation=" + URLEncoder.encode(tripFrom, "UTF8") + "&endStation=" + URLEncoder.encode(tripTo, "UTF8") + "&searchType=stasta";
            } else if (optString5.equals("automobile")) {
                optString4 = "https://m.ctrip.com/webapp/bus/bus/list?dStationName=" + URLEncoder.encode(tripFrom, "UTF8") + "&aStationName=" + URLEncoder.encode(tripTo, "UTF8");
            } else if (optString5.equals("flight")) {
                optString4 = "https://touch.qunar.com/h5/flight/flightlist?startCity=" + URLEncoder.encode(tripFrom, "UTF8") + "&destCity=" + URLEncoder.encode(tripTo, "UTF8");
            } else {
                // Any other mode leaves the link empty.
                optString4 = "";
            }
            AnalyticsReporter.trackEventWithValue("flight", "success", "", 0);
            Log.i("MdFlight", "link = " + optString4);
            final Uri parse = Uri.parse(optString4);
            DialogTitleItem dialogTitleItem = new DialogTitleItem();
            dialogTitleItem.put("isShowMode", App.isShowModeActive());
            // The callback fires after speech, so the page opens only after "查询中" is heard.
            chatController.speak("查询中", false, new SpeakCallback() {
                @Override
                public void onError(int i) {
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
                            chatController.startActivity(AppUtil.buildBrowseIntent(chatController.getContext(), parse));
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
        LocationUtil instance = LocationUtil.getInstance();
        if (!StringUtil.isEmpty(optString2)) {
            // The start city falls back to the device location, then to 北京, but only when a
            // destination is known.
            if (StringUtil.isEmpty(optString)) {
                optString = instance.getCity();
            }
            if (StringUtil.isEmpty(optString)) {
                optString = "北京";
            }
            // Unlike trimCitySuffix, endsWith also trims a name that contains 市 earlier.
            if (optString != null && optString.endsWith("市")) {
                optString = optString.substring(0, optString.length() - 1);
            }
        }
        // Without both cities, a generic flight page is opened; goDate is inserted as given, even
        // when empty.
        if (StringUtil.isEmpty(optString) || StringUtil.isEmpty(optString2)) {
            optString4 = "https://touch.qunar.com/h5/flight/";
        } else {
            optString4 = String.format("https://touch.qunar.com/ncs/page/flightlist?depCity=%s&arrCity=%s&goDate=%s", URLEncoder.encode(optString, "UTF8"), URLEncoder.encode(optString2, "UTF8"), optString3);
        }
        AnalyticsReporter.trackEventWithValue("flight", "success", "", 0);
        Log.d("MdFlight", "link = " + optString4);
        final Uri parse2 = Uri.parse(optString4);
        DialogTitleItem dialogTitleItem2 = new DialogTitleItem();
        dialogTitleItem2.put("isShowMode", App.isShowModeActive());
        chatController.speak("查询中", false, new SpeakCallback() {
            @Override
            public void onError(int i) {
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
                        chatController.startActivity(AppUtil.buildBrowseIntent(chatController.getContext(), parse2));
                    }
                    AgentUtils.stopBluetoothSco();
                } catch (Exception e) {
                }
            }
        });
        dialogTitleItem2.put("txt", "查询中");
        return dialogTitleItem2.toResult();
    }
}
