package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lenovo.lasf.util.Log;

/**
 * Sends an HttpRequest's files as multipart/form-data (the boundary HttpRequest declares), with
 * its parameters as form fields, and reads the answer whole (upload) or line by line
 * (uploadStream, for event streams). A cancelled upload stops between chunks.
 */
public class Uploader {
    private static final String TAG = "Uploader";
    private static final String BOUNDARY = "----------------314159265358979323846";
    private static final String LINE_END = "\r\n";

    private final HttpURLConnection connection;
    private final LinkedHashMap<String, File> files;
    private final String params;
    private final Map<String, String> paramMap;
    private final JsonCallback callback;
    private volatile boolean canceled;

    public Uploader(HttpURLConnection connection, LinkedHashMap<String, File> files, String params, Map<String, String> paramMap, JsonCallback callback) {
        this.connection = connection;
        this.files = files;
        this.params = params;
        this.paramMap = paramMap;
        this.callback = callback;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    private void writeBody() throws IOException {
        long total = 0;
        for (File file : files.values()) {
            total += file.length();
        }
        long sent = 0;
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> field : paramMap.entrySet()) {
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END
                    + field.getValue() + LINE_END).getBytes(StandardCharsets.UTF_8));
        }
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> part : files.entrySet()) {
            File file = part.getValue();
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes(StandardCharsets.UTF_8));
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while (!canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (callback != null) {
                        callback.uploadProgress(sent, total);
                    }
                }
            }
            out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.close();
    }

    private BufferedReader openAnswer() throws IOException {
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("no response body, status " + connection.getResponseCode());
        }
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** Uploads and returns the whole answer; "" when it failed or was cancelled. */
    public String upload() {
        StringBuilder answer = new StringBuilder();
        try {
            writeBody();
            if (canceled) {
                return "";
            }
            try (BufferedReader reader = openAnswer()) {
                String line;
                while ((line = reader.readLine()) != null) {
                    answer.append(line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "upload failed: " + e.getMessage());
            return "";
        } finally {
            connection.disconnect();
        }
        return answer.toString();
    }

    /**
     * Uploads and hands each non-empty line of the answer to lines.onSuccess(String), then
     * lines.onFinish; lines.onError when the upload fails. With sse only "data:" lines count.
     */
    public void uploadStream(boolean sse, JsonCallback lines) {
        HttpResponse<String> response = new HttpResponse<>();
        try {
            writeBody();
            try (BufferedReader reader = openAnswer()) {
                String line;
                while (!canceled && (line = reader.readLine()) != null) {
                    if (line.isEmpty() || (sse && !line.startsWith("data:"))) {
                        continue;
                    }
                    lines.onSuccess(line);
                }
            }
            lines.onFinish(response);
        } catch (IOException e) {
            response.setException(e);
            lines.onError(response);
        } finally {
            connection.disconnect();
        }
    }
}
