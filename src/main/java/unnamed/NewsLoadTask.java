/*
 * Runs an online news update for a NewsFragment in the background. It starts FeedDownloader with a
 * NewsDownloadCallback, then waits on a shared lock for up to ten seconds until the callback
 * stores a parsed NewsFeed in result. Each item becomes a JSON object. A non-empty array is put
 * into the fragment, saved as the news_cache preference and broadcast to other instances.
 * onPostExecute then refreshes the list or reports a failure, and clears the fragment's loadTask.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsLoadTask extends AsyncTask<Void, Void, Void> {

    public final NewsFragment fragment;
    public final boolean showErrorToast;
    /**
     * Filled by NewsDownloadCallback and read here after the wait on the lock.
     */
    public NewsFeed result;
    /**
     * Non-null only when the download produced at least one item; onPostExecute treats null as a
     * failed update.
     */
    public String downloadedJson = null;

    public NewsLoadTask(NewsFragment fragment, boolean showErrorToast) {
        this.fragment = fragment;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onPreExecute() {
        Log.d(fragment.logTag, "onPreExecute() start");

        Log.d(fragment.logTag, "onPreExecute() end");
    }

    @Override
    public Void doInBackground(Void... params) {
        Log.d(fragment.logTag, "doInBackground() start");
        if (fragment.isOnline()) {
            Log.d(fragment.logTag, "load data online");

            try {
                final Object lock = new Object();

                String fileName = fragment.context.getFilesDir().getAbsolutePath() + "/news.xml";
                NewsDownloadCallback downloadCallback = new NewsDownloadCallback(this, fileName, lock);
                // The download starts while the lock is held, so the callback's synchronized
                // notify cannot run until wait releases the lock. If the callback runs on this
                // thread instead, the monitor is reentrant and result is already set, so the wait
                // is skipped.
                synchronized (lock) {
                    FeedDownloader.download(Settings.getNewsFeedUrl(), fileName, downloadCallback);
                    try {
                        if (null == result) {
                            // Returns on notify or after 10 seconds; on timeout result stays null
                            // and nothing is updated.
                            lock.wait(10000);
                        }
                    } catch (InterruptedException e) {
                        return null;
                    }
                }

                if (null != result) {
                    List<NewsFeed.Item> dataList = result.getItems();
                    if (null != dataList && dataList.size() > 0) {
                        JSONArray newsArray = new JSONArray();
                        for (NewsFeed.Item item : dataList) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // Text is trimmed. Putting a null value leaves the key out, and an
                                // item that throws is skipped rather than ending the loop.
                                jsonObject.put("title", item.title == null ? null : item.title.trim());
                                jsonObject.put("url", item.url == null ? null : item.url.trim());
                                jsonObject.put("time", item.time == null ? null : item.time.trim());
                                jsonObject.put("source", item.source == null ? null : item.source.trim());
                                jsonObject.put("author", item.author == null ? null : item.author.trim());

                                newsArray.put(jsonObject);
                            } catch (Exception e) {
                            }
                        }
                        if (newsArray.length() > 0) {
                            downloadedJson = newsArray.toString();
                            Log.d(fragment.logTag, "download " + newsArray.length() + " items: " + downloadedJson);

                            fragment.newsArray = newsArray;

                            PrefsUtil.putString(fragment.context, "news_cache", downloadedJson);
                            fragment.cacheLoaded = true;
                            // sender_id lets this fragment's own receiver ignore the broadcast
                            // while other instances take the data.
                            Intent intent = AgentUtils.createActionIntent("com.lenovo.levoice.ma.message.newsupdated", -200);
                            fragment.owner.sendBroadcast(intent.putExtra("news_cache", downloadedJson)
                                    .putExtra("sender_id", fragment.hashCode()));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in downloading or converting leaves downloadedJson null, which
                // onPostExecute reports as a failed update.
                downloadedJson = null;
            }

            Log.d(fragment.logTag, "load data online end");
        }

        Log.d(fragment.logTag, "doInBackground() end");

        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        Log.d(fragment.logTag, "onPostExecute() start");
        if (downloadedJson != null) {
            fragment.offset = 0;
            fragment.adapter.notifyDataSetChanged();
        } else {
            // A toast is shown only when older data is on screen and the fetch was asked to report
            // errors.
            if (!fragment.cacheLoaded) {
                Log.d(fragment.logTag, "to show load err 1");
            } else {
                Log.d(fragment.logTag, "to show load err 2");
                if (showErrorToast) {
                    ToastUtil.show(fragment.context, "", fragment.context.getResources().getString(R.string.news_update));
                }
            }
        }
        Log.d(fragment.logTag, "onPostExecute() end");

        // Lets fetchNews start a new task after this one.
        fragment.loadTask = null;
    }

}
