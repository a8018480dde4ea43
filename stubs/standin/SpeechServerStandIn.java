// Stand-in for the speech server's speech services, served by CloudServerStandIn's server on this
// machine (the base address "lasf.server"): device registration (/lasf/connect), cloud recognition
// (/lasf/asr), cloud TTS (/lasf/tts), asr logs, reports and the wake-word audio upload.
// Recognition takes typed text in place of speech: the audio sent is the UTF-8 bytes of the text
// as 16-bit samples (zero samples are silence), and the recognized text is those bytes read back.
// TTS prints the text it is asked to speak ("[TTS] ...") and answers that text as its audio.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeechServerStandIn {

    private static final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/lasf/connect", ex -> reply(ex, "{\"uid\":" + (Math.abs((long) CloudServerStandIn.query(ex).getOrDefault("did", "").hashCode()) + 1) + "}"));
        server.createContext("/lasf/asr", SpeechServerStandIn::asr);
        server.createContext("/lasf/tts", SpeechServerStandIn::tts);
        HttpHandler ok = ex -> {
            CloudServerStandIn.bytes(ex);
            reply(ex, "{\"status\":\"success\"}");
        };
        server.createContext("/lasf/asrlog", ok);
        server.createContext("/lasf/report", ok);
        server.createContext("/lasf/music", ok);
        server.createContext("/lasf/trigger/report", ex -> {
            CloudServerStandIn.bytes(ex);
            reply(ex, "success");
        });
    }

    private static void asr(HttpExchange ex) throws IOException {
        Map<String, String> q = CloudServerStandIn.query(ex);
        String session = q.get("uid") + "/" + q.get("stm");
        ByteArrayOutputStream audio = sessions.computeIfAbsent(session, k -> new ByteArrayOutputStream());
        byte[] body = CloudServerStandIn.bytes(ex);
        String text;
        synchronized (audio) {
            for (byte b : body) {
                if (b != 0) {
                    audio.write(b);
                }
            }
            text = new String(audio.toByteArray(), StandardCharsets.UTF_8).trim();
        }
        if ("1".equals(q.get("over"))) {
            sessions.remove(session);
        }
        reply(ex, "{\"rawText\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"score\":1.0,\"ixid\":\"" + session + "\",\"asrDur\":0,\"allDur\":0}");
    }

    private static void tts(HttpExchange ex) throws IOException {
        String text = new String(CloudServerStandIn.bytes(ex), StandardCharsets.UTF_8);
        System.out.println("[TTS] " + text);
        byte[] audio = text.getBytes(StandardCharsets.UTF_8);
        if (audio.length % 2 != 0) {
            audio = java.util.Arrays.copyOf(audio, audio.length + 1);
        }
        reply(ex, "{\"encoder\":\"base64\",\"data\":\"" + Base64.getEncoder().encodeToString(audio) + "\"}\n");
    }

    private static void reply(HttpExchange ex, String text) {
        CloudServerStandIn.reply(ex, "application/json", text);
    }
}
