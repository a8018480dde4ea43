// Stand-in for the AI service's guidance, served by CloudServerStandIn's server on this machine (base address
// "aigc.server"):
// - the home page's guidance (GET /user/guide?switch=, read by UserGuideBiz into UserGuideList): two questions to try,
//   commands of the app's own command table, a pair at a time; switch=true moves on to the next pair. The cards are
//   the home page's own features (chat, picture questions, energy center, free energy), by the ids it opens.
// - the companion's suggestion notices (GET /xiaotian-skills/api/pp/guidance, read by CompanionViewModel into
//   CompanionGuideList): three commands of the table, the next three at each request, for a bearer token only (else
//   code 401 and no data).
package standin;

import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidanceStandIn {
    private static final String[][] CARDS = {{"localapp_chitchat", "畅聊", "和小天聊聊天"},
            {"localapp_imageanalyse", "拍照识图", "拍一张，问一问"}, {"localapp_energycenter", "能量中心", "查看我的能量"},
            {"localapp_energyfree", "免费能量", "领取免费能量"}};
    /** The home page's pair and the companion's set last served. */
    private static int pair, set;

    static void register(HttpServer server) {
        server.createContext("/user/guide", ex -> CloudServerStandIn.reply(ex, "application/json",
                home("true".equals(CloudServerStandIn.query(ex).get("switch")))));
        server.createContext("/xiaotian-skills/api/pp/guidance", ex -> CloudServerStandIn.reply(ex, "application/json",
                companion(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")))));
    }

    /** The command table's i-th command, round and round (its last entry, no_this_command, left out). */
    private static MODULES.OPERATION_MODULES command(int i) {
        MODULES.OPERATION_MODULES[] all = MODULES.OPERATION_MODULES.values();
        return all[i % (all.length - 1)];
    }

    static synchronized String home(boolean next) {
        try {
            pair += next ? 1 : 0;
            JSONArray guidance = new JSONArray();
            for (int i = 2 * pair; i < 2 * pair + 2; i++) {
                guidance.put(new JSONObject().put("id", i).put("guidance", command(i).getDes()));
            }
            JSONArray cards = new JSONArray();
            for (int i = 0; i < CARDS.length; i++) {
                cards.put(new JSONObject().put("id", CARDS[i][0]).put("name", CARDS[i][1]).put("desc", CARDS[i][2]).put("order", i + 1));
            }
            JSONObject data = new JSONObject().put("homePageGuidance", guidance).put("homePageCards", cards);
            return new JSONObject().put("code", 0).put("message", "success").put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized String companion(String authorization) {
        try {
            if (!authorization.toLowerCase().startsWith("bearer ") || authorization.trim().length() <= 7) {
                return new JSONObject().put("code", 401).put("message", "unauthorized").toString();
            }
            JSONArray guidances = new JSONArray();
            for (int i = 3 * set; i < 3 * set + 3; i++) {
                guidances.put(new JSONObject().put("id", i).put("guidance", command(i).getDes()).put("groupType", "command")
                        .put("parentId", set).put("orderId", i - 3 * set + 1));
            }
            set++;
            return new JSONObject().put("code", 0).put("message", "success").put("data", new JSONObject().put("guidances", guidances)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
