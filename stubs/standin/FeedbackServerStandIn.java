// Stand-in for the feedback service that the feedback screens talk to (FeedBackFragment, FeedBackHistoryFragment),
// run on this machine (127.0.0.1): /feedback/submit takes a feedback (JSON body; "Success" when it holds a note, else
// the missing field), /feedback/history lists the feedbacks taken so far, newest first, each with its question type's
// name, /feedback/questypes names the question types (the feedback screen's type boxes), and /feedback/sts/token gives a
// signed request an hour's OSS credentials (OssServerStandIn takes them), the security token RSA-encrypted for the app's
// key. start() points the app at it through the system property "feedback.server", and gives the app its key pair
// ("feedback.private_key", URL-escaped Base64 PKCS#8, as the app's SignUtils reads it) and app id ("feedback.app_id") when none is set.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;

public class FeedbackServerStandIn {
    private static HttpServer server;
    private static final List<JSONObject> feedbacks = new ArrayList<>();

    /** Starts the server once and returns its base address, "http://127.0.0.1:port". */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/feedback/submit", FeedbackServerStandIn::submit);
            server.createContext("/feedback/history", FeedbackServerStandIn::history);
            server.createContext("/feedback/sts/token", FeedbackServerStandIn::stsToken);
            server.createContext("/feedback/questypes", FeedbackServerStandIn::questionTypes);
            server.start();
        }
        if (System.getProperty("feedback.private_key", "").isEmpty()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            System.setProperty("feedback.private_key", URLEncoder.encode(
                    Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()), "UTF-8"));
        }
        if (System.getProperty("feedback.app_id", "").isEmpty()) {
            System.setProperty("feedback.app_id", "feedback-standin-app");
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
            JSONObject feedback = new JSONObject(CloudServerStandIn.body(ex));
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

    /** The question types by the code that a feedback's quesType gives: the feedback screen's type boxes are named after them. */
    private static final JSONObject TYPES = new JSONObject(Map.of("1", "唤醒问题", "2", "识别不准", "3", "功能建议",
            "4", "界面显示", "5", "运行卡顿", "6", "账号登录", "7", "AI对话", "8", "其他问题"));

    private static void questionTypes(HttpExchange ex) {
        try {
            JSONArray types = new JSONArray();
            for (int code = 1; code <= TYPES.length(); code++) {
                types.put(new JSONObject().put("code", String.valueOf(code)).put("name", TYPES.getString(String.valueOf(code))));
            }
            reply(ex, new JSONObject().put("code", "200").put("data", types).toString());
        } catch (Exception e) {
            reply(ex, "{\"code\":\"500\",\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void history(HttpExchange ex) {
        try {
            JSONArray records = new JSONArray();
            for (JSONObject feedback : feedbacks()) {
                records.put(0, new JSONObject().put("id", feedback.getInt("id")).put("note", feedback.optString("note"))
                        .put("quesType", feedback.optInt("quesType")).put("quesTypeName", TYPES.optString(feedback.optString("quesType")))
                        .put("createTime", feedback.optString("createTime"))
                        .put("status", 0).put("statusName", "待处理").put("unread", false));
            }
            JSONObject page = new JSONObject().put("current", 1).put("pages", 1).put("size", records.length())
                    .put("total", records.length()).put("records", records);
            reply(ex, new JSONObject().put("code", "200").put("message", "Success").put("data", page).toString());
        } catch (Exception e) {
            reply(ex, "{\"code\":\"500\",\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void stsToken(HttpExchange ex) {
        try {
            Map<String, String> params = CloudServerStandIn.parse(CloudServerStandIn.body(ex));
            if (params.getOrDefault("appId", "").isEmpty() || params.getOrDefault("sign", "").isEmpty()) {
                reply(ex, "{\"statusCode\":400,\"errorCode\":\"MissingSign\",\"errorMessage\":\"appId and sign are required\"}");
                return;
            }
            SecureRandom random = new SecureRandom();
            String accessKeyId = "STS." + Long.toHexString(random.nextLong());
            String securityToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            OssServerStandIn.allow(accessKeyId, securityToken);
            // Encrypted with the public half of the app's key.
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(URLDecoder.decode(System.getProperty("feedback.private_key"), "UTF-8"))));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            reply(ex, new JSONObject().put("statusCode", 200).put("accessKeyId", accessKeyId)
                    .put("accessKeySecret", Long.toHexString(random.nextLong()))
                    .put("securityToken", Base64.getEncoder().encodeToString(cipher.doFinal(securityToken.getBytes(StandardCharsets.UTF_8))))
                    .put("expiration", utc.format(new Date(System.currentTimeMillis() + 3600_000))).toString());
        } catch (Exception e) {
            reply(ex, "{\"statusCode\":500,\"errorMessage\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void reply(HttpExchange ex, String text) {
        CloudServerStandIn.reply(ex, "application/json", text);
    }
}
