// Stand-in for three outside servers, served by CloudServerStandIn's server on this machine:
// - the satisfaction survey server (setting "survey.server", read by NpsBiz and ParamUtils): a space's survey
//   (/surveycontent/survey/mobileproduct/info), its content and tags (/surveycontent/survey/content?bizKey=) and the
//   user's report (/surveycontent/survey/report). A space has a survey once publishSurvey() put one there, until a
//   report for it comes; the reports are kept in surveyReports.
// - the map place service (setting "map.server", read by MapNavigationSkill and LocationConvertUtil): the place
//   suggestion (/ws/place/v1/suggestion: places named after the keyword, around the given location) and the geocoder
//   (/ws/geocoder/v1: a point computed from the address).
// - the news feed (setting "news.server", the default of the settings key setting.news_feed read by the news card's
//   load task): /news/rss serves the items that publishNews() put on each channel, newest first, as RSS.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceRoutesStandIn {
    /** spaceCode -> survey {surveyType, title, tags}; bizKey -> spaceCode. */
    private static final Map<String, JSONObject> surveys = new LinkedHashMap<>();
    /** The reports received, as sent: {bizKey, surveyResult: [{question, answer}]}. */
    public static final List<JSONObject> surveyReports = new ArrayList<>();
    /** channel -> RSS items, newest last. */
    private static final Map<String, List<String>> news = new LinkedHashMap<>();

    static void register(HttpServer server) {
        server.createContext("/surveycontent/survey/mobileproduct/info", ex -> CloudServerStandIn.reply(ex, "application/json", surveyInfo(CloudServerStandIn.body(ex))));
        server.createContext("/surveycontent/survey/content", ex -> CloudServerStandIn.reply(ex, "application/json", surveyContent(CloudServerStandIn.query(ex).get("bizKey"))));
        server.createContext("/surveycontent/survey/report", ex -> CloudServerStandIn.reply(ex, "application/json", surveyReport(CloudServerStandIn.body(ex))));
        server.createContext("/ws/place/v1/suggestion", ex -> CloudServerStandIn.reply(ex, "application/json", suggestion(CloudServerStandIn.query(ex))));
        server.createContext("/ws/geocoder/v1", ex -> CloudServerStandIn.reply(ex, "application/json", geocoder(CloudServerStandIn.query(ex).get("address"))));
        server.createContext("/news/rss", ex -> CloudServerStandIn.reply(ex, "application/rss+xml", rss()));
    }

    /** Puts a survey on a space (type "1" the app's score, "3" a feature's satisfaction), with its tags by rate. */
    public static synchronized void publishSurvey(String spaceCode, String surveyType, String title, String[] satisfied, String[] neutral, String[] unsatisfied) {
        try {
            surveys.put(spaceCode, new JSONObject().put("surveyType", surveyType).put("title", title).put("tags", new JSONObject()
                    .put("suggest", new JSONArray(satisfied)).put("neutral", new JSONArray(neutral)).put("derogate", new JSONArray(unsatisfied))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a news item on a channel, published now. */
    public static synchronized void publishNews(String channel, String title, String link, String source) {
        String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
        news.computeIfAbsent(channel, c -> new ArrayList<>()).add("<item><title>" + xml(title) + "</title><link>" + xml(link)
                + "</link><pubDate>" + date + "</pubDate><source>" + xml(source) + "</source></item>");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The survey of the space asked for (productInfo.spaceCode), or hasSurvey 0. */
    static synchronized String surveyInfo(String request) {
        try {
            String space = new JSONObject(request).getJSONObject("productInfo").optString("spaceCode");
            JSONObject survey = surveys.get(space);
            JSONObject data = new JSONObject().put("hasSurvey", survey == null ? 0 : 1);
            if (survey != null) {
                data.put("surveyId", space).put("bizKey", "survey-" + space).put("surveyType", survey.get("surveyType"))
                        .put("title", survey.get("title")).put("source", "standin");
            }
            return new JSONObject().put("status", 0).put("message", "success").put("data", data).toString();
        } catch (Exception e) {
            return "{\"status\":1,\"message\":\"bad request\"}";
        }
    }

    static synchronized String surveyContent(String bizKey) {
        try {
            JSONObject survey = bizKey == null ? null : surveys.get(bizKey.replaceFirst("^survey-", ""));
            if (survey == null) {
                return new JSONObject().put("status", 1).put("message", "no survey " + bizKey).toString();
            }
            JSONObject data = new JSONObject().put("title", survey.get("title")).put("bizInfo", bizKey).put("isBindTag", 1)
                    .put("tags", survey.get("tags"));
            return new JSONObject().put("status", 0).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the report; its survey is answered and leaves the space. */
    static synchronized String surveyReport(String request) {
        try {
            JSONObject report = new JSONObject(request);
            surveyReports.add(report);
            surveys.remove(report.optString("bizKey").replaceFirst("^survey-", ""));
            return new JSONObject().put("status", 0).put("message", "success").toString();
        } catch (Exception e) {
            return "{\"status\":1,\"message\":\"bad request\"}";
        }
    }

    /** A point near (lat, lng) computed from the name, within about 2 km. */
    private static double[] near(double lat, double lng, String name) {
        int h = name.hashCode();
        return new double[]{lat + ((h & 0xff) - 128) / 7000.0, lng + (((h >> 8) & 0xff) - 128) / 7000.0};
    }

    /**
     * Places named after the keyword (the place, its east gate, its metro station) around the given
     * location (else the city centre), with their distance from it; none for an empty keyword.
     */
    static String suggestion(Map<String, String> q) {
        try {
            String keyword = q.getOrDefault("keyword", "").trim();
            String region = q.getOrDefault("region", "");
            String[] at = q.getOrDefault("location", "39.9087,116.3975").split(",");
            double lat = Double.parseDouble(at[0]);
            double lng = Double.parseDouble(at[1]);
            JSONArray data = new JSONArray();
            for (String title : keyword.isEmpty() ? new String[0] : new String[]{keyword, keyword + "(东门)", keyword + "(地铁站)"}) {
                double[] p = near(lat, lng, title);
                long distance = Math.round(Math.hypot(p[0] - lat, (p[1] - lng) * Math.cos(Math.toRadians(lat))) * 111000);
                data.put(new JSONObject().put("title", title).put("address", region + title).put("_distance", distance)
                        .put("location", new JSONObject().put("lat", p[0]).put("lng", p[1])));
            }
            return new JSONObject().put("status", 0).put("message", "query ok").put("count", data.length()).put("data", data).toString();
        } catch (Exception e) {
            return "{\"status\":310,\"message\":\"bad request\"}";
        }
    }

    /** The point of an address (computed from it), or status 347 (no result) for an empty one. */
    static String geocoder(String address) {
        try {
            if (address == null || address.trim().isEmpty()) {
                return new JSONObject().put("status", 347).put("message", "查询无结果").toString();
            }
            double[] p = near(39.9087, 116.3975, address);
            JSONObject result = new JSONObject().put("title", address)
                    .put("location", new JSONObject().put("lat", p[0]).put("lng", p[1]));
            return new JSONObject().put("status", 0).put("message", "query ok").put("result", result).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One RSS channel a published channel, its items newest first. */
    static synchronized String rss() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\">");
        for (Map.Entry<String, List<String>> channel : news.entrySet()) {
            sb.append("<channel><title>").append(xml(channel.getKey())).append("</title>");
            for (int i = channel.getValue().size() - 1; i >= 0; i--) {
                sb.append(channel.getValue().get(i));
            }
            sb.append("</channel>");
        }
        return sb.append("</rss>").toString();
    }
}
