/*
 * Shows a chat result card with a paged list of news headlines kept in newsArray as a JSON array.
 * flushView wires the card: it loads the array from the news_cache preference, attaches the
 * adapter and starts an online fetch through NewsLoadTask. The array is also replaced when another
 * instance broadcasts fresh news. The adapter always shows pageSize rows starting at offset and
 * wraps around the array; the next-page button moves offset, refresh starts a new fetch, and
 * tapping a row opens its url. loadTask and cacheLoaded are shared with NewsLoadTask, which fills
 * newsArray and clears loadTask when it finishes.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends SkillResult {
    /**
     * Maps a lower-cased author value to the name shown when an item has no source.
     */
    public static final HashMap<String, String> sourceNames = new HashMap<String, String>();

    static {
        sourceNames.put("www.sina.com.cn", "新浪");
    }

    public final String logTag = "DlgNews";
    /**
     * Rows per page, fixed when the fragment is created: 5 in portrait and 2 otherwise.
     */
    public final int pageSize = SystemStateUtil.isPortraitScreen() ? 5 : 2;
    public ChatController owner;
    public Context context;
    public ListView listView;
    /**
     * Index in newsArray of the first visible row.
     */
    public int offset = 0;
    public JSONArray newsArray;
    /**
     * Non-null while a fetch runs; NewsLoadTask sets it back to null in onPostExecute, and
     * fetchNews will not start a second task meanwhile.
     */
    public AsyncTask<Void, Void, Void> loadTask = null;
    /**
     * True once newsArray holds data from the cache, a broadcast or a download; NewsLoadTask uses
     * it to decide whether a failed update shows a toast.
     */
    public boolean cacheLoaded = false;

    public BaseAdapter adapter;

    public NewsFragment(ChatController owner) {
        this.owner = owner;
        context = owner.getContext();

        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // The row count is pageSize whatever the data size; getView wraps or pads to fill
                // the rows.
                return pageSize;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                try {
                    // While newsArray is still null, this line throws, and the catch below draws a
                    // loading or failure placeholder instead.
                    int realPosition = offset + position;
                    if (realPosition >= newsArray.length()) {
                        // With fewer items than rows, the extra rows are blank items.
                        if (newsArray.length() < pageSize) {
                            view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
                            view.setClickable(true);
                            return view;
                        } else {
                            // With enough items, the page wraps: for 7 items, pageSize 5 and
                            // offset 5, positions 0 to 4 show items 5, 6, 0, 1 and 2.
                            realPosition = realPosition % newsArray.length();
                        }

                    }
                    JSONObject news = newsArray.optJSONObject(realPosition);
                    if (null != convertView) {
                        view = convertView;
                        // Each touch on a recycled row restarts the floating window's busy
                        // timeout. Returning false leaves the touch to normal click handling.
                        view.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                resetBusyTimeout();
                                return false;
                            }
                        });

                        // A non-clickable row lets taps reach the list's item click listener;
                        // placeholder rows are made clickable instead, so they absorb taps.
                        view.setClickable(false);
                        // JSONObject does not override equals, so only the same item object skips
                        // rebinding the row.
                        if (news.equals(view.getTag())) {
                            return view;
                        }
                    } else {
                        view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
                    }
                    // The tag holds the item that the item click listener reads its url from.
                    view.setTag(news);

                    TextView textView = (TextView) view.findViewById(R.id.title);
                    textView.setText(news.optString("title"));

                    String source = news.optString("source");
                    // Without a source, the author is shown instead, translated through
                    // sourceNames when its lower-cased form is a key. A failed lookup keeps the
                    // raw author.
                    if (StringUtil.isEmpty(source)) {
                        source = news.optString("author");
                        try {
                            if (sourceNames.containsKey(source.toLowerCase())) {
                                source = sourceNames.get(source.toLowerCase());
                            }
                        } catch (Exception e) {
                        }
                    }

                    textView = (TextView) view.findViewById(R.id.subtitle);
                    // The subtitle is "source - time", or only the formatted time when no source
                    // or author is available.
                    source = StringUtil.isEmpty(source) ? TimeFormatter.formatTime(TimeFormatter
                            .parseTime(news.optString("time"))) : (source + " - " + TimeFormatter
                            .formatTime(TimeFormatter.parseTime(news.optString("time"))));
                    textView.setText(source);

                } catch (Exception e) {
                    Log.e(logTag, "get item view failed " + e.getMessage());

                    view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
                    TextView text = (TextView) view.findViewById(R.id.title);
                    // The first row reads as loading and the other rows as failed; each shows the
                    // current time.
                    if (0 == position) {
                        text.setText(context.getResources().getString(R.string.news_loading));
                    } else {
                        text.setText(context.getResources().getString(R.string.channel_fail));
                    }
                    text = (TextView) view.findViewById(R.id.subtitle);
                    SimpleDateFormat dateFormater = new SimpleDateFormat("MMM dd, HH:mm");
                    text.setText(dateFormater.format(new Date()));
                    view.setClickable(true);
                }
                return view;
            }
        };
    }

    public boolean isOnline() {
        // Network type 0 is treated as no connection.
        return NetworkUtils.getNetworkType(context) != 0;
    }

    public final void loadCachedNews() {
        Log.d(logTag, "load data cached");
        // Cleared first, so a missing or unreadable cache leaves it false and newsArray untouched.
        cacheLoaded = false;

        String newsCacheString = PrefsUtil.getString(context, "news_cache", "");
        if (newsCacheString.isEmpty()) {
            Log.w(logTag, "no cached data");
            return;
        }

        try {
            Log.d(logTag, "cached data: " + newsCacheString);
            newsArray = new JSONArray(newsCacheString);
            cacheLoaded = true;
        } catch (Exception e) {
            Log.e(logTag, "failed to parse cached data " + e.getMessage());
        }

        Log.d(logTag, "load data cached end");
    }

    public final void fetchNews(boolean showErrorMsg) {
        // Offline, a toast appears only when the caller asks for one, and no task starts.
        if (!isOnline()) {
            Log.d(logTag, "offline no loading online");
            if (showErrorMsg) {
                ToastUtil.show(context, "", context.getResources().getString(R.string.news_offline));
            }
            return;
        }

        // Only one fetch runs at a time, unless the earlier task was cancelled.
        if (loadTask != null && !loadTask.isCancelled()) {
            Log.d(logTag, "already loading");
            return;
        }

        loadTask = (new NewsLoadTask(this, showErrorMsg));
        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
        // serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void resetBusyTimeout() {
        RecognitionView rv = FloatWindowManager.getFloatWindowSync();
        if (null != rv) {
            // Gives the floating window six seconds more before it times out.
            rv.startTimeout(6000);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void flushView(View view) {
        Log.i(logTag, "flushView");
        super.flushView(view);

        if (null!=owner) {
            owner.setContext(view.getContext());
        }

        listView = (ListView) view.findViewById(R.id.list);

        View nextButton = view.findViewById(R.id.next_page);
        View refreshButton = view.findViewById(R.id.refresh);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(logTag, "next page clicked");
                try {
                    // Paging needs more items than one page holds. Example: 12 items and pageSize
                    // 5 give offsets 0, 5, 10, then 15 becomes 3.
                    if (newsArray == null || newsArray.length() <= pageSize) {
                        return;
                    }

                    offset += pageSize;
                    if (offset >= newsArray.length()) {
                        offset = offset % newsArray.length();
                    }

                    // notify to reload
                    adapter.notifyDataSetChanged();

                    resetBusyTimeout();

                    AnalyticsReporter.trackEventWithValue("news", "next-page-clicked", "", 0);
                } catch (Exception e) {
                    AnalyticsReporter.trackEventWithValue("news", "next-page-fail", "", 0);
                    Log.w(logTag, "load next page failed " + e.getMessage());
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(logTag, "refresh clicked");
                try {
                    // notify to refresh news
                    if (isOnline()) {
                        // An online refresh asks fetchNews to report problems with a toast.
                        fetchNews(true);
                    } else {
                        ToastUtil.show(context, "", context.getResources().getString(R.string.news_offline));
                    }

                    AnalyticsReporter.trackEventWithValue("news", "refresh-clicked", "", 0);
                } catch (Exception e) {
                    AnalyticsReporter.trackEventWithValue("news", "refresh-fail", "", 0);
                    Log.e(logTag, "refresh failed " + e.getMessage());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.i(logTag, "clicked " + position);
                try {
                    // The tag is the JSONObject bound by getView; a row without one throws and is
                    // logged as a failed click.
                    JSONObject news = (JSONObject) v.getTag();
                    AnalyticsReporter.trackEventWithValue("news", "item-clicked-success", "", 0);

                    Intent intent = AppUtil.buildBrowseIntent(context, Uri.parse(news.optString("url")));
                    owner.startActivity(intent);

                } catch (Exception e) {
                    AnalyticsReporter.trackEventWithValue("news", "item-clicked-fail", "", 0);
                    Log.e(logTag, "process item click failed " + e.getMessage());
                }
            }
        });

        BroadcastReceiver newsReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                try {
                    if ("com.lenovo.levoice.ma.message.newsupdated".equals(intent.getAction())) {
                        int senderId = intent.getIntExtra("sender_id", 0);
                        // sender_id is the hashCode of the fragment that sent the broadcast. This
                        // fragment skips its own broadcast, since its task already set newsArray,
                        // and takes data sent by other instances.
                        if (senderId!=NewsFragment.this.hashCode()) {
                            Log.d(logTag, "onReceive news updated");

                            String newsCacheString = intent.getStringExtra("news_cache");
                            newsArray = new JSONArray(newsCacheString);

                            cacheLoaded = true;
                            // New data starts again at the first page.
                            offset = 0;

                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Log.w(logTag, "process news update failed: " + e.getMessage());
                }
            }
        };
        // The receiver is registered as not exported, so only this app's broadcasts reach it.
        AppContext.get().registerReceiver(newsReceiver, new IntentFilter("com.lenovo.levoice.ma.message.newsupdated"),
                Context.RECEIVER_NOT_EXPORTED);
        SystemStateUtil.trackReceiver(newsReceiver);

        // The cache is read before the adapter is attached, so the first draw already has data
        // when a cache exists. The online fetch then runs without an error toast.
        loadCachedNews();
        listView.setAdapter(adapter);
        fetchNews(false);
    }

}
