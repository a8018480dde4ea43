// Stand-in for the feedback service that the feedback screens talk to (FeedBackFragment, FeedBackHistoryFragment),
// run on this machine (127.0.0.1): /feedback/submit takes a feedback (JSON body; "Success" when it holds a note, else
// the missing field) and /feedback/history lists the feedbacks taken so far, newest first. start() points the app at it
// through the system property "feedback.server".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackServerStandIn {
    private static HttpServer server;
    private static final List<JSONObject> feedbacks = new ArrayList<>();

    /** Starts the server once and returns its base address, "http://127.0.0.1:port". */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/feedback/submit", FeedbackServerStandIn::submit);
            server.createContext("/feedback/history", FeedbackServerStandIn::history);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("feedback.server", base);
        return base;
    }

    /** The feedbacks taken so far, as they were sent. */
    public static synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private static void submit(HttpExchange ex) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject feedback = new JSONObject(body(ex));
            if (feedback.optString("note").isEmpty()) {
                answer.put("code", "400").put("message", "note is required");
            } else {
                synchronized (FeedbackServerStandIn.class) {
                    feedback.put("id", feedbacks.size() + 1);
                    feedback.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    feedbacks.add(feedback);
                }
                answer.put("code", "200").put("message", "Success");
            }
        } catch (Exception e) {
            try {
                answer.put("code", "400").put("message", "bad request: " + e.getMessage());
            } catch (Exception ignored) {
            }
        }
        reply(ex, answer.toString());
    }

    private static void history(HttpExchange ex) {
        try {
            JSONArray records = new JSONArray();
            for (JSONObject feedback : feedbacks()) {
                records.put(0, new JSONObject().put("id", feedback.getInt("id")).put("note", feedback.optString("note"))
                        .put("quesType", feedback.optInt("quesType")).put("createTime", feedback.optString("createTime"))
                        .put("status", 0).put("statusName", "待处理").put("unread", false));
            }
            JSONObject page = new JSONObject().put("current", 1).put("pages", 1).put("size", records.length())
                    .put("total", records.length()).put("records", records);
            reply(ex, new JSONObject().put("code", "200").put("message", "Success").put("data", page).toString());
        } catch (Exception e) {
            reply(ex, "{\"code\":\"500\",\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static String body(HttpExchange ex) throws Exception {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void reply(HttpExchange ex, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            ex.close();
        }
    }
}
