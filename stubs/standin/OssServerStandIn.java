// Stand-in for Aliyun OSS, the object storage that the feedback attachments are uploaded to (AliyunOssUploader through
// the real OSS SDK), run on this machine (127.0.0.1). It takes the SDK's PutObject (PUT /<bucket>/<key>, or PUT /<key>
// on a "<bucket>." host) from a holder of credentials that the feedback service's STS token gave out, keeps the bytes
// and answers 200 with the body's MD5 as its ETag, as OSS does; other credentials get 403. start() points the app at
// it through the system property "oss.endpoint".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OssServerStandIn {
    private static HttpServer server;
    private static final Map<String, byte[]> objects = new LinkedHashMap<>();
    private static final Map<String, String> securityTokens = new HashMap<>();

    /** Starts the server once and returns its endpoint, "http://127.0.0.1:port". */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", OssServerStandIn::putObject);
            server.start();
        }
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("oss.endpoint", endpoint);
        return endpoint;
    }

    /** Lets the holder of this STS access key and security token upload (the feedback service's token gives them out). */
    public static synchronized void allow(String accessKeyId, String securityToken) {
        securityTokens.put(accessKeyId, securityToken);
    }

    /** The objects stored so far, by "bucket/key". */
    public static synchronized Map<String, byte[]> objects() {
        return new LinkedHashMap<>(objects);
    }

    private static void putObject(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getPath().substring(1);
            if (host != null && !host.startsWith("127.0.0.1")) {
                path = host.substring(0, host.indexOf('.')) + "/" + path;
            }
            // "OSS <accessKeyId>:<signature>"
            String authorization = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String accessKeyId = authorization.replaceFirst("^OSS (.*):.*$", "$1");
            boolean allowed;
            synchronized (OssServerStandIn.class) {
                allowed = securityTokens.containsKey(accessKeyId)
                        && securityTokens.get(accessKeyId).equals(ex.getRequestHeaders().getFirst("x-oss-security-token"));
            }
            if (!"PUT".equals(ex.getRequestMethod()) || path.indexOf('/') <= 0 || !allowed) {
                ex.sendResponseHeaders(!allowed ? 403 : 405, -1);
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            synchronized (OssServerStandIn.class) {
                objects.put(path, body);
            }
            String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            ex.sendResponseHeaders(200, -1);
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
