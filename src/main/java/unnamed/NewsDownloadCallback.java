/*
 * Download listener that, when the download finishes, parses the saved feed file into a NewsFeed
 * on the waiting NewsLoadTask and wakes that task's thread through the shared lock.
 */
package unnamed;

public class NewsDownloadCallback implements FeedDownloader.DownloadListener {

    public final NewsLoadTask loadTask;
    public final String newsFilePath;
    public final Object lock;

    public NewsDownloadCallback(NewsLoadTask loadTask, String newsFilePath, Object lock) {
        this.loadTask = loadTask;
        this.newsFilePath = newsFilePath;
        this.lock = lock;
    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onFinished() {
        // result is assigned before notify, so the woken thread finds it set. notify must be
        // called while holding the lock's monitor.
        loadTask.result = new NewsFeed();
        loadTask.result.parse(loadTask.fragment.context, newsFilePath);
        synchronized (lock) {
            lock.notify();
        }

    }

}
