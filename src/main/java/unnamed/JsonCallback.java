/*
 * Base class for HTTP request callbacks with empty hooks for start, cache hit, success, error,
 * finish and progress, so subclasses override only what they need. convertResponse parses the body
 * text into the target class with JSON.parseObject and stores the result back on the response.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public abstract class JsonCallback<T> {
    public Class<T> clazz;

    public void onCallBackList(List list) {
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onStart(HttpRequest<T> request) {
    }

    public void onCacheSuccess(HttpResponse<T> response) {
    }

    public void onSuccess(String text) {
    }

    public void onSuccessThinkText(String text, String thinkText) {
    }

    public void onError(HttpResponse<T> response) {
    }

    public void onSuccess(HttpResponse<T> response) {
    }

    public void onFinish(HttpResponse<T> response) {
    }

    public void uploadProgress(long currentSize, long totalSize) {
    }

    public void downloadProgress(long currentSize) {
    }

    public T convertResponse(HttpResponse<T> response) {
        // For String targets nothing is parsed and null is returned; the raw body stays on the
        // response.
        if (this.clazz == String.class) {
            return null;
        }
        try {
            response.setBody(JSON.parseObject((String) response.getBody(), this.clazz));
            return response.getBody();
        } catch (JSONException e) {
            return null;
        }
    }
}
