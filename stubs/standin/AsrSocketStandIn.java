// Stand-in for the two speech recognition websockets, run on this machine (127.0.0.1): the companion's streaming
// recognition (OnlyAsrNetBiz, setting "asr.server", /api/v2/asr/websocket with the account's token) and the one-shot
// recognition of the wake word with the command after it (OneShotAsrBiz, setting "oneshot.server", /api/v1/asr/ws).
// A minimal RFC 6455 server: the handshake, then the client's masked frames. Each text frame {data: {audio, seq}}
// carries base64 16-bit PCM; as for the speech server's /lasf/asr, the audio is the UTF-8 bytes of the text said and
// zero samples are silence. A frame that adds text is answered with the text so far ({code, sid, sn, status, text,
// isEnd: false}); the first silent frame after it ends the speech: the text with isEnd true, then the server closes
// the socket (1000). A close from the client is answered with its code. The streaming path refuses a request without
// a token (401). CloudServerStandIn.start() starts it and sets both settings.
package standin;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

public class AsrSocketStandIn {
    private static ServerSocket server;

    /** Starts the server once and returns its base address, "ws://127.0.0.1:port". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        daemon(() -> serve(socket));
                    }
                } catch (IOException e) {
                    // closed
                }
            });
        }
        return "ws://127.0.0.1:" + server.getLocalPort();
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "asr socket");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String path = readLine(in).split(" ")[1];
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) {
                    key = line.substring(18).trim();
                }
            }
            Map<String, String> query = CloudServerStandIn.parse(path.contains("?") ? path.substring(path.indexOf('?') + 1) : null);
            if (key == null || path.startsWith("/api/v2/") && query.getOrDefault("token", "").isEmpty()) {
                out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + Base64.getEncoder().encodeToString(digest) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            String sid = "sid-" + Integer.toHexString(query.getOrDefault("did", "").hashCode()) + "-" + s.getPort();
            ByteArrayOutputStream said = new ByteArrayOutputStream();
            boolean ended = false;
            for (int sn = 0; ; ) {
                int head = in.read(), length = in.read();
                if (head < 0 || length < 0) {
                    return;
                }
                long n = length & 0x7f;
                if (n == 126) {
                    n = (in.read() << 8) | in.read();
                } else if (n == 127) {
                    n = new DataInputStream(in).readLong();
                }
                byte[] mask = (length & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                byte[] payload = in.readNBytes((int) n);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = head & 0x0f;
                if (opcode == 8) {
                    if (!ended) {
                        send(out, 8, payload);
                    }
                    return;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 1 && !ended) {
                    String audio = new JSONObject(new String(payload, StandardCharsets.UTF_8)).getJSONObject("data").optString("audio");
                    int before = said.size();
                    for (byte b : Base64.getMimeDecoder().decode(audio)) {
                        if (b != 0) {
                            said.write(b);
                        }
                    }
                    if (said.size() > 0) {
                        ended = said.size() == before;
                        String text = new String(said.toByteArray(), StandardCharsets.UTF_8).trim();
                        send(out, 1, new JSONObject().put("code", 0).put("sid", sid).put("sn", sn++).put("status", ended ? 2 : 1)
                                .put("text", text).put("isEnd", ended).toString().getBytes(StandardCharsets.UTF_8));
                        if (ended) {
                            send(out, 8, new byte[]{0x03, (byte) 0xe8});
                        }
                    }
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** One HTTP header line, without its line end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** One unmasked frame (the answers stay under 64 KiB). */
    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }
}
