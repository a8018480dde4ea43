// Stand-in for the assistant's cloud servers, run on this machine (127.0.0.1): the speech server's
// text understanding (lasf /lasf/nlp, read by LasfCloudAdapter; the rules are NluStandIn's), the AI chat completion stream
// (/cloud-ai-core/commercial/v1/chat/completion, read by AigcChatController), the access token of
// the AI services (/token, read by AsrTokenBiz), the account's energy credits (/energy/user and
// /energy/pay, read by EnergyBiz; none unless a test grants some), the skill center's list (/skill/common), the update check
// (/version/check, read by CheckUpdateBiz: the release published to it when newer than the asked version; /apk/ its
// package, downloaded by MainActivity), the companion's
// understanding stream (/xiaotian-skills/api/pp/mmskill, read by WithNluNetBiz and WithNLPAdapter), the image questions
// and documents (AiFileServerStandIn), the show mode pages (ShowModeServerStandIn), the survey, map place and news feed
// servers (ServiceRoutesStandIn), the home page's and the companion's guidance (GuidanceStandIn) and the speech services
// (SpeechServerStandIn). start() points the app at it through the
// system properties "lasf.server", "aigc.server", "laa.server", "update.server", "image.server", "doc.server",
// "showmode.server", "survey.server", "map.server" and "news.server", and at the recognition websockets
// (AsrSocketStandIn) through "asr.server" and "oneshot.server". Every answer is computed from the
// request. Its query, form, body and multipart parsing (query, parse, body, bytes, parts) serve the other stand-ins too.
package standin;

import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServerStandIn {
    private static HttpServer server;

    /** Starts the server once and returns its base address, "http://127.0.0.1:port". */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/lasf/nlp", ex -> reply(ex, "application/json", NluStandIn.nlu(query(ex).get("cmd")).toString()));
            server.createContext("/lasf/chat", ex -> reply(ex, "application/json", "{\"status\":\"success\"}"));
            server.createContext("/cloud-ai-core/commercial/v1/chat/completion", ex -> reply(ex, "text/event-stream", chat(body(ex))));
            server.createContext("/xiaotian-skills/api/pp/mmskill", ex -> reply(ex, "text/event-stream", skill(body(ex))));
            server.createContext("/token", ex -> reply(ex, "application/json", token(body(ex))));
            server.createContext("/energy/user", ex -> reply(ex, "application/json", energy(false)));
            server.createContext("/energy/pay", ex -> reply(ex, "application/json", energy(true)));
            server.createContext("/skill/common", ex -> reply(ex, "application/json", skills()));
            server.createContext("/version/check", ex -> reply(ex, "application/json", version(body(ex))));
            // A release's package: a placeholder file (its own path), which the app downloads and hands to the installer.
            server.createContext("/apk/", ex -> reply(ex, "application/vnd.android.package-archive", ex.getRequestURI().getPath()));
            server.createContext("/aigc-file-service/rest/v1/image/", AiFileServerStandIn::image);
            server.createContext("/cloud-ai-core/commercial/v1/file/", AiFileServerStandIn::document);
            server.createContext("/showmode", ShowModeServerStandIn::pages);
            SpeechServerStandIn.register(server);
            ServiceRoutesStandIn.register(server);
            GuidanceStandIn.register(server);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("lasf.server", base);
        System.setProperty("aigc.server", base);
        System.setProperty("laa.server", base);
        System.setProperty("update.server", base);
        System.setProperty("survey.server", base);
        System.setProperty("map.server", base);
        System.setProperty("news.server", base);
        System.setProperty("image.server", base);
        System.setProperty("doc.server", base);
        System.setProperty("showmode.server", base);
        String socket = AsrSocketStandIn.start();
        System.setProperty("asr.server", socket);
        System.setProperty("oneshot.server", socket);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The companion's operation for each understanding of the cloud's NLU (NluStandIn's "focus/operation/subFocus"). */
    private static final String[][] OPERATIONS = {{"contacts/call", "device_assistant_mobile_contact_dial"},
            {"message/send", "device_assistant_mobile_contact_sms"}, {"contacts/sms", "device_assistant_mobile_contact_sms"},
            {"contacts/query", "device_assistant_mobile_contact_search"},
            {"clock_alarm/add", "device_assistant_mobile_clock_alarmclock_set_enable"},
            {"clock_timer/add", "device_assistant_mobile_clock_countdown_open"},
            {"deep_control/open/alarm", "device_assistant_mobile_clock_alarmclock_set_disable"},
            {"systemSet/Stopwatch", "device_assistant_mobile_clock_stopwatch_open"},
            {"calendar_event/add", "device_assistant_mobile_calendar_open_calendar"},
            {"reminder/reminder_query", "device_assistant_mobile_calendar_search_calendar"},
            {"map/navigation", "device_assistant_mobile_navigation_set_route"}, {"map/poiSearch", "device_assistant_mobile_navigation_open_map"},
            {"map/open", "device_assistant_mobile_navigation_open_map"},
            {"app/list", "coreapps_store_open_application"}, {"app/download", "coreapps_store_install_application"}};

    /**
     * The companion's understanding of a command ("cmd"), streamed as one end event
     * {data: {operation, isEnd, object: {content}}}: the operation of the device command that the
     * command says (the app's command table, e.g. "打开蓝牙", "通话音量调整至50%"), else the
     * operation of what the cloud's NLU understands (NluStandIn: "给张三打电话" a call), else "chat",
     * which the app answers with the AI chat.
     */
    static String skill(String request) {
        try {
            String cmd = new JSONObject(request).optString("cmd").trim();
            String operation = "chat";
            for (MODULES.OPERATION_MODULES m : MODULES.OPERATION_MODULES.values()) {
                if (m != MODULES.OPERATION_MODULES.no_this_command && cmd.matches(template(m.getDes()))) {
                    operation = m.getOperation();
                }
            }
            if ("chat".equals(operation)) {
                JSONObject nlu = NluStandIn.nlu(cmd);
                String understood = NluStandIn.lookUp(OPERATIONS,
                        nlu.optString("focus") + "/" + nlu.optString("operation") + "/" + nlu.optString("subFocus"));
                operation = understood.isEmpty() ? operation : understood;
            }
            JSONObject data = new JSONObject().put("operation", operation).put("isEnd", true)
                    .put("object", new JSONObject().put("content", ""));
            return "data:" + new JSONObject().put("code", 10000).put("data", data) + "\n\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A command text as a pattern: its "xx" ("通话音量调整至xx%") stands for any words. */
    private static String template(String des) {
        return String.join(".+", Arrays.stream(des.split("x{2,}", -1)).map(Pattern::quote).toArray(String[]::new));
    }

    /**
     * The skill center's list (/skill/common, read by CommonSkillsBiz): one category holding the
     * commands of the app's own command table, each by what the user says.
     */
    static String skills() {
        try {
            JSONArray list = new JSONArray();
            for (MODULES.OPERATION_MODULES m : MODULES.OPERATION_MODULES.values()) {
                if (m != MODULES.OPERATION_MODULES.no_this_command) {
                    list.put(new JSONObject().put("id", m.ordinal()).put("orderId", m.ordinal())
                            .put("skill", m.getDes()).put("typeId", 1));
                }
            }
            JSONObject type = new JSONObject().put("id", 1).put("orderId", 1).put("type", "常用")
                    .put("lasfUserTypeSkillDTO", list);
            return new JSONObject().put("code", 10000).put("data", new JSONArray().put(type)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The account's energy (credits): none until paid for, as a billing service answers; a chat
     * answer needs energy and each answered request takes one when the app pays for it.
     */
    public static int energy = 0;
    private static int serial = 0;

    /**
     * The answer streamed as events, one "data:" line per part; the last part has isEnd "true" and
     * the serial number the app pays energy for. Without energy the answer is code 30201.
     */
    static String chat(String request) {
        return stream("关于“" + lastQuestion(request) + "”，", "这是本机 AI 对话服务的回答。");
    }

    /** An answer of these parts, streamed as chat() says; the image and document answers use it too. */
    static synchronized String stream(String... parts) {
        StringBuilder sb = new StringBuilder();
        try {
            if (energy <= 0) {
                sb.append("data:").append(new JSONObject().put("code", 30201).put("message", "能量不足，请获取能量后再试"))
                        .append("\n\n");
                return sb.toString();
            }
            for (int i = 0; i < parts.length; i++) {
                JSONObject data = new JSONObject().put("result", parts[i]).put("sentenceId", i)
                        .put("isEnd", i == parts.length - 1 ? "true" : "false").put("llmName", "standin").put("needClearHistory", false);
                if (i == parts.length - 1) {
                    data.put("consumeSerialNum", "sn-" + (++serial));
                }
                sb.append("data:").append(new JSONObject().put("code", 10000).put("data", data)).append("\n\n");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The energy left; paying takes one, and fails when there is none. */
    static synchronized String energy(boolean pay) {
        try {
            if (pay && energy <= 0) {
                return new JSONObject().put("code", 30201).put("message", "能量不足").toString();
            }
            if (pay) {
                energy--;
            }
            return new JSONObject().put("code", 0).put("message", "success")
                    .put("data", new JSONObject().put("currPoints", energy)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A token derived from the request, valid for an hour. */
    static String token(String request) {
        try {
            JSONObject data = new JSONObject().put("accessToken", "standin-" + Integer.toHexString(request.hashCode()))
                    .put("expiresIn", 3600);
            return new JSONObject().put("code", 0).put("data", data).put("message", "success").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The release published to the update check (LeVersionInfo's data), or null. */
    private static JSONObject release;

    /**
     * Publishes a release of the app to the update check (upgradeMode 3 forces the update, 2 offers it on the home
     * page); a null version takes it back.
     */
    public static synchronized void publishRelease(String version, int upgradeMode, String title, String notes, String apkUrl) {
        try {
            release = version == null ? null : new JSONObject().put("id", Math.abs(version.hashCode()) % 10000)
                    .put("upgradeMode", upgradeMode).put("apkVersion", version).put("updateTitle", title)
                    .put("updateContent", notes).put("apkUrl", apkUrl);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version check: the published release when it is newer than the asked version, else "latest" ("data" null). */
    static synchronized String version(String request) {
        try {
            String asked = parse(request).get("version");
            if (release != null && newer(release.getString("apkVersion"), asked == null ? "" : asked)) {
                return new JSONObject().put("code", 0).put("message", "success").put("data", release).toString();
            }
            return new JSONObject().put("code", 0).put("message", "latest: " + asked).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether version a ("3.2.1") is above version b, number by number; a missing number counts as 0. */
    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** The user's words in a chat request: the last content of its "messages" (the JSON list, as a form field or JSON member). */
    static String lastQuestion(String request) {
        String messages;
        try {
            messages = new JSONObject(request).optString("messages");
        } catch (Exception e) {
            messages = parse(request).get("messages");
        }
        try {
            JSONArray list = new JSONArray(messages);
            return list.getJSONObject(list.length() - 1).optString("content");
        } catch (Exception e) {
            return "";
        }
    }

    /** The request's query parameters. */
    public static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    /** The pairs of a query or form ("a=1&b=x+y"), URL-decoded. */
    public static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return map;
    }

    /** The request body's bytes. */
    public static byte[] bytes(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The request body as UTF-8 text; a request without a body gives its query. */
    public static String body(HttpExchange ex) {
        String body = new String(bytes(ex), StandardCharsets.UTF_8);
        String q = ex.getRequestURI().getRawQuery();
        return body.isEmpty() && q != null ? q : body;
    }

    /** The parts of a multipart/form-data body by name: the form fields' and the files' bytes. */
    public static Map<String, byte[]> parts(HttpExchange ex) {
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(bytes(ex), StandardCharsets.ISO_8859_1);
        int end = body.indexOf("\r\n");
        if (!body.startsWith("--") || end < 0) {
            return parts;
        }
        for (String part : ("\r\n" + body).split(Pattern.quote("\r\n" + body.substring(0, end)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                parts.put(name.group(1), part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** Answers 200 with the text in the given content type (UTF-8); the other stand-ins answer through it. */
    static void reply(HttpExchange ex, String type, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            ex.close();
        }
    }
}
