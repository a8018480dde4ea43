// Stand-in for the XUI policy cloud (the phone maker's server, outside this project), run over HTTPS on this
// machine at the address of the manifest meta-data xui_server_domain (read through XUIConfig). It answers
// GET /api/v1|v5/check-policy-update in the form PolicyUpdateRequest parses, computed from the request: the newest
// published version of the asked policyId is offered ("hasUpdate", "data" with url, md5 and version) when it is
// above the asked "version", else no update; an unknown or missing policyId gets no update or status 1. The
// content itself is served at /policy-content/ID/VERSION and other published files at their path. publish() puts a
// policy on the server (a release whose listed md5 is wrong can be published too); publishFile() a file.
// The certificate is made at start by the JDK's keytool for 127.0.0.1, and this JVM's HTTPS trusts it besides its
// usual authorities.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PolicyServerStandIn {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static HttpsServer server;
    private static String base;
    /** policyId -> {version, content, listed md5} */
    private static final Map<String, Object[]> policies = new HashMap<String, Object[]>();
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Starts the server once at the given address ("https://127.0.0.1:port") and returns it. */
    public static synchronized String start(String domain) throws Exception {
        if (server == null) {
            URI uri = URI.create(domain);
            File dir = Files.createTempDirectory("xui-standin").toFile();
            File store = new File(dir, "standin.p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
                trust.load(in, null);
            }
            Certificate cert = keys.getCertificate("standin");
            trust.setCertificateEntry("xui-standin", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext serverSsl = SSLContext.getInstance("TLS");
            serverSsl.init(kmf.getKeyManagers(), null, null);
            SSLContext clientSsl = SSLContext.getInstance("TLS");
            clientSsl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientSsl.getSocketFactory());

            server = HttpsServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
            server.createContext("/api/", PolicyServerStandIn::check);
            server.createContext("/", PolicyServerStandIn::file);
            server.start();
            base = "https://" + uri.getHost() + ":" + uri.getPort();
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        policies.clear();
        files.clear();
    }

    /** Publishes a version of a policy; listedMd5 null lists the content's real MD5. */
    public static synchronized void publish(String policyId, long version, String content, String listedMd5) {
        String md5 = listedMd5 != null ? listedMd5 : md5(content.getBytes(StandardCharsets.UTF_8));
        policies.put(policyId, new Object[]{version, content, md5});
        files.put("/policy-content/" + policyId + "/" + version, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves bytes at a path; returns the file's full address. */
    public static synchronized String publishFile(String path, byte[] data) {
        files.put(path, data);
        return base + path;
    }

    private static void check(HttpExchange ex) throws java.io.IOException {
        if (!ex.getRequestURI().getPath().endsWith("/check-policy-update")) {
            reply(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = CloudServerStandIn.query(ex);
        JSONObject r = new JSONObject();
        try {
            String id = q.get("policyId");
            if (id == null || id.isEmpty()) {
                r.put("status", 1).put("errorMessage", "policyId is missing").put("accessInterval", 0);
            } else {
                long asked = parseLong(q.get("version"));
                Object[] p;
                synchronized (PolicyServerStandIn.class) {
                    p = policies.get(id);
                }
                // accessInterval 0: the client asks again every time.
                r.put("status", 0).put("accessInterval", 0).put("timestamp", System.currentTimeMillis());
                boolean newer = p != null && (Long) p[0] > asked;
                r.put("hasUpdate", newer);
                if (newer) {
                    r.put("data", new JSONObject().put("policyId", id)
                            .put("url", base + "/policy-content/" + id + "/" + p[0])
                            .put("md5", p[2]).put("encrypted", false).put("version", p[0])
                            .put("downloadCondition", "all"));
                }
            }
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
        reply(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex) throws java.io.IOException {
        byte[] data;
        synchronized (PolicyServerStandIn.class) {
            data = files.get(ex.getRequestURI().getPath());
        }
        if (data == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "application/octet-stream; charset=utf-8", data);
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
