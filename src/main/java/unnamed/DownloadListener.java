package unnamed;

import com.lenovo.menu_assistant.net.download.downer.DownerRequest;

/**
 * The progress of a file download (DownerRequest): started, bytes so far of the total, the result,
 * or the error.
 */
public interface DownloadListener {
    void onStart(DownerRequest downerRequest);

    void onProgress(long total, long current);

    void onSuccess(Object result);

    void onError(Object request, DownloadException error);
}
