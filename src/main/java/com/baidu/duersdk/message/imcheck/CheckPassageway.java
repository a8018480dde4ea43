/*
 * Keeps the candidate channels (Passageway objects) parsed from a server config and turns them
 * into send queues. createPassageways must run first to fill the list. createSendQueue and
 * getOptimalPassageway then read the list from curIndex onward, so raising curIndex drops the
 * earlier channels from both. A shared counter hands out ascending sequence numbers, which make
 * queued entries come out in list order. One process-wide instance is created lazily; destroy
 * resets the index and drops it, so the next getInstance starts empty.
 */
package com.baidu.duersdk.message.imcheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPassageway {

    public CheckPassageway(){
        passageways = new LinkedList<Passageway>();
        mSequenceGenerator = new AtomicInteger();
    }

    private LinkedList<Passageway> passageways;

    private AtomicInteger mSequenceGenerator;

    /**
     * Set from the config's "switch" field and false until createPassageways runs.
     */
    private boolean mIsNeedCheck;

    /**
     * Replaced by the parsed detect_interval whenever at least one host is accepted, and 30
     * otherwise.
     */
    private long timeOut = 30;

    // 优先级，0最高
    private volatile int curIndex = 0;

    private volatile static CheckPassageway mOurInstance;

    /**
     * Double-checked locking; the volatile field makes a thread that sees a non-null reference
     * also see the fully built object.
     */
    public static CheckPassageway getInstance() {
        if (mOurInstance == null) {
            synchronized (CheckPassageway.class) {
                if (mOurInstance == null) {
                    mOurInstance =  new CheckPassageway();
                }
            }
        }
        return mOurInstance;
    }

    /**
     * Builds the probe request body from the device CUID and a fixed query_type.
     */
    public JSONObject createMsgContent(Context context) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("CUID", CommonParam.getCUID(context));
        object.put("query_type", "21");
        return object;
    }

    public void createPassageways(JSONObject obj) throws JSONException {
        // Clears the list first, so each call replaces the channel list instead of appending to
        // it.
        passageways.clear();
        JSONArray jsonArray = obj.optJSONArray("channel");
        String detectInterval = obj.optString("detect_interval");
        String queryPath = obj.optString("query_path");
        String detectPath = obj.optString("detect_path");
        int switchs = obj.optInt("switch");
        // Any value other than 1 turns checking off, including a missing field, for which optInt
        // gives 0.
        mIsNeedCheck = switchs == 1 ? true : false;
        if (jsonArray != null) {
            int length = jsonArray.length();
            // Example: channel [{"im_server":["a","b"]},{"http_ip":["c"]}], with both paths set,
            // yields a and b as im and c as http, in that order.
            for (int i = 0; i < length; i++) {
                JSONObject jObj = jsonArray.optJSONObject(i);
                if (jObj == null)   continue;

                JSONArray hosts = null;
                String type = "im";// im http https；
                boolean isChose = false;
                // Only the first matching key in this order is used per entry, so an entry holding
                // both im_server and http_ip yields only im hosts.
                if (jObj.has("im_server")) {
                    hosts = jObj.optJSONArray("im_server");
                    type = "im";
                    isChose = true;
                } else if (jObj.has("https_domain")) {
                    hosts = jObj.optJSONArray("https_domain");
                    type = "https";
                    isChose = true;
                }else if (jObj.has("https_ip")) {
                    hosts = jObj.optJSONArray("https_ip");
                    type = "https";
                    isChose = true;
                } else if (jObj.has("http_domain")) {
                    hosts = jObj.optJSONArray("http_domain");
                    type = "http";
                    isChose = true;
                } else if (jObj.has("http_ip")) {
                    hosts = jObj.optJSONArray("http_ip");
                    type = "http";
                    isChose = true;
                }

                if (isChose && hosts != null) {
                    int size = hosts.length();
                    for (int j = 0; j < size; j++) {
                        String host = hosts.getString(j);
                        // A host is dropped when it or either shared path is empty; the paths come
                        // from the top level, so a missing query_path or detect_path leaves the
                        // list empty.
                        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(queryPath) || TextUtils.isEmpty(detectPath)) {
                            continue;
                        }

                        Passageway p = new Passageway();
                        try {
                            // optString gives "" when detect_interval is missing, which fails to
                            // parse and falls back to 30.
                            timeOut = Long.valueOf(detectInterval);
                        } catch (NumberFormatException e) {
                            timeOut = 30;
                        }
                        p.setDetectInterval(detectInterval);
                        p.setDetectPath(detectPath);
                        p.setQueryPath(queryPath);
                        p.setHost(host);
                        p.setType(type);
                        passageways.add(p);
                    }
                }
            }
        }
    }

    public SendMessageTask createSendQueue() {
        PriorityBlockingQueue<SendMessageTask.TaskParams> queue = new PriorityBlockingQueue<SendMessageTask.TaskParams>();
        int length = passageways.size();
        Log.v("devlog", ""+curIndex);
        // Starting at curIndex skips the channels before it: with 3 channels and curIndex 1, only
        // entries 1 and 2 are queued.
        for (int i = curIndex; i < length; i++) {
            Passageway p = passageways.get(i);
            if(p == null)   continue;
            SendMessageTask.TaskParams tp = new SendMessageTask.TaskParams();
            tp.url = p.getHost() + p.getQueryPath();
            tp.type = p.getType();
            // Every TaskParams has NORMAL priority, so these rising sequence numbers make take
            // return entries in list order.
            tp.setSequence(getSequenceNumber());
            queue.add(tp);
        }

        // With no channels, or curIndex past the end, one im entry with an empty URL is queued, so
        // the task always has something to send.
        if (queue.size() <= 0) {
            SendMessageTask.TaskParams tp = new SendMessageTask.TaskParams();
            tp.url = "";
            tp.type = "im";
            tp.setSequence(getSequenceNumber());
            queue.add(tp);
        }

        SendMessageTask task = new SendMessageTask(queue);
        // The task takes a sequence number too, so queuing 3 channels uses 4 numbers.
        task.setSequence(getSequenceNumber());
        return task;
    }

    /**
     * Only the index is reset; the list stays on this object, which later getInstance calls no
     * longer return.
     */
    public void destroy() {
        curIndex = 0;
        mOurInstance = null;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public List<Passageway> getOptimalPassageway() {
        List<Passageway> list = new ArrayList<Passageway>();
        int length = passageways.size();
        for (int i = curIndex; i < length; i++) {
            Passageway p = passageways.get(i);
            if(p == null)   continue;
            Passageway pw = null;
            try {
                // A shallow copy is enough because every field is a String, so callers can change
                // the copies without touching the stored list.
                pw = (Passageway)p.clone();
                list.add(pw);
            } catch (CloneNotSupportedException e) {
                // Fallback that copies the same five fields by hand.
                pw = new Passageway();
                pw.setDetectInterval(p.getDetectInterval());
                pw.setDetectPath(p.getDetectPath());
                pw.setHost(p.getHost());
                pw.setQueryPath(p.getQueryPath());
                pw.setType(p.getType());
                list.add(pw);
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public LinkedList<Passageway> getPassageways() {
        return passageways;
    }

    public int getSequenceNumber() {
        // Starts at 1 on a new instance and keeps rising across all queues it builds.
        return mSequenceGenerator.incrementAndGet();
    }

    public long getTimeOut() {
        return timeOut;
    }

    public boolean isNeedOpenCheck() {
        return mIsNeedCheck;
    }

    public synchronized void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }
}
