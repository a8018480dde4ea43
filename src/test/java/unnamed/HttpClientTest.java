package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String url;

    /** A server on this machine that answers with the request's method, content type and body. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String send(HttpRequest<String> request) {
        final String[] received = new String[1];
        request.executeSync(new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                received[0] = response.getBody();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return received[0];
    }

    @Test
    public void aJsonRequestIsPostedAndItsAnswerReachesTheCallback() {
        String answer = send(HttpClient.<String>post(url).setJsonBody("{\"query\":\"weather\"}"));
        assertEquals("POST application/json;charset=utf-8\n{\"query\":\"weather\"}", answer);
    }

    @Test
    public void aPostAnsweredWithCreatedReachesOnSuccess() {
        server.createContext("/created", exchange -> {
            byte[] answer = "{\"id\":7}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        String answer = send(HttpClient.<String>post(url.replace("/echo", "/created")).setJsonBody("{\"name\":\"note\"}"));
        assertEquals("{\"id\":7}", answer);
    }

    @Test
    public void aFileIsUploadedAsMultipartFormData() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        String answer = send(HttpClient.<String>newRequest(url).addFile("file", file));
        assertTrue(answer.startsWith("POST multipart/form-data; boundary=----------------314159265358979323846"));
        assertTrue(answer.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(answer.contains("JPEGDATA"));
        assertTrue(answer.endsWith("------------------314159265358979323846--"));
    }

    @Test
    public void anUploadTheServerRefusesWithoutAnAnswerStillFinishes() throws Exception {
        server.createContext("/refuse", exchange -> {
            exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        final boolean[] finished = new boolean[1];
        HttpClient.<String>newRequest(url.replace("/echo", "/refuse")).addFile("file", file)
                .executeSync(new JsonCallback<String>(String.class) {
                    @Override
                    public void onFinish(HttpResponse<String> response) {
                        finished[0] = true;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
    }
}
