/*
 * Sends one message through a queue of candidate endpoints, one at a time, until complete is
 * called or the queue runs out. run loops on the calling thread: when unlocked it takes the next
 * TaskParams and passes its scheme-prefixed URL to the listener's startSendMsg. It then stays
 * locked until 30 seconds pass, and sendNext moves on. complete reports the result to endSendMsg,
 * empties the queue and stops the loop, while stop ends it silently.
 */
package com.baidu.duersdk.message.imcheck;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class SendMessageTask extends Task {

    private BlockingQueue<TaskParams> mQueue;

    private TaskParams params;

    /**
     * Stays true until the first entry has been handed to the listener.
     */
    private boolean isFirst = true;

    private volatile boolean mIsRuning = true;

    private volatile boolean mLock = false;

    private volatile boolean mQuit;

    private SendMsgListener mListener;

    private SendMsgObject mSendObject;

    private static final int TIMEOUT = 30;

    /**
     * Time in ms of the last send or sendNext; complete sets it to 0, which disables the timeout
     * check.
     */
    private long waiteTime = 0;

    private int debugHttpImMode = 0;

    public SendMessageTask(BlockingQueue<TaskParams> queue) {
        this.mQueue = queue;
    }

    private void sendMessage(TaskParams p) {
        Log.v("devlog,im", "sendMessageTask,sendmessage");
        mLock = true;
        // Starts the 30-second window for this entry.
        waiteTime = System.currentTimeMillis();
        if (mListener != null) {
            String type = getType();
            String url = "";
            // every type other than plain http is reached over https
            if ("http".equals(type)) {
                url = "http://";
            } else {
                url = "https://";
            }
            url += p.url;
            mListener.startSendMsg(this, url, p.type, mSendObject);
        } else {
           // With no listener, unlock so the loop takes the next entry at once.
           mLock = false;
        }

    }

    public void complete(boolean success) {
        if (mListener != null) {
            mListener.endSendMsg(this, success);
        }
        // Emptying the queue means a later sendNext falls straight into complete(false), which
        // makes no callback because the listener is then null.
        mQueue.clear();
        mQuit = true;
        waiteTime = 0;
        mIsRuning = false;
        mListener = null;
    }

    public int getDebugHttpImMode() {
        return debugHttpImMode;
    }

    public TaskParams getParams() {
        return params;
    }

    public BlockingQueue<TaskParams> getQueue() {
        return mQueue;
    }

    public SendMsgObject getSendObject() {
        return mSendObject;
    }

    public String getType() {
        return params != null ? params.type : "";
    }

    /**
     * Applies the same scheme rule as sendMessage, and gives "" before any entry is taken.
     */
    public String getUrl() {
        String url = "";
        if (params != null) {
            String type = getType();
            if ("http".equals(type)) {
                url = "http://";
            } else {
                url = "https://";
            }
            url += params.url;
        }
        return url;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isRuning() {
        return mIsRuning;
    }

    @Override
    public void run() {
        Log.v("devlog,im","sendMessageTask," + "run:" + mIsRuning + "," + mLock);
        while (mIsRuning) {
            if (mQuit) return;
            if (!mLock) {
                try {
                    // An empty queue ends the loop without complete, so no endSendMsg callback is
                    // made, and take is never reached on an empty queue.
                    if (mQueue.size() == 0) {
                        return;
                    }
                    Log.v("devlog,im", "mQueue:" + mQueue.size());
                    params = mQueue.take();
                    if (params == null){
                        Log.v("devlog,im","sendMessageTask,"+"params,"+"null");
                    }
                    if (params != null) {
                        Log.v("devlog,im","sendMessageTask,"+"params");
                        sendMessage(params);
                        if (isFirst) isFirst = false;
                    }
                } catch (Exception e) {
                    // Any exception ends the task without notifying the listener.
                    Log.v("devlog,im", "sendMessageTask,run:error");
                    mQuit = true;
                    mIsRuning = false;
                    mLock = false;
                    mListener = null;
                }
            } else {
                if (waiteTime > 0) {
                    // Counts whole seconds: 29999 ms gives 29 and keeps waiting, while 30000 ms
                    // gives 30 and tries the next entry.
                    long time = (System.currentTimeMillis() - waiteTime) /1000;
                    if (time >= TIMEOUT) {
                        Log.v("timeout,devlog", time +",type:"+params.type+",url:"+params.url);
                        sendNext();
                    }
                }
            }
        }
    }

    public boolean sendNext() {
        boolean isSuc = true;
        // With nothing left it reports failure; otherwise it unlocks so run takes the next entry,
        // and restarts the timer.
        if (mQueue.size() == 0) {
            complete(false);
            isSuc = false;
        } else {
            waiteTime = System.currentTimeMillis();
            mLock = false;
        }
        return isSuc;
    }

    public void setDebugHttpImMode(int value) {
        this.debugHttpImMode = value;
    }

    public void setListener(SendMsgListener listener) {
        this.mListener = listener;
    }

    public void setSendObject(SendMsgObject obj) {
        this.mSendObject = obj;
    }

    /**
     * Unlike complete, this makes no callback and leaves the queue as it is.
     */
    public void stop() {
        mIsRuning = false;
        mQuit = true;
    }

    public static class TaskParams implements Comparable<TaskParams> {
        public String url;

        public String type;

        private Integer mSequence;

        /**
         * Every instance reports NORMAL, so the sequence alone decides the order.
         */
        public Priority getPriority() {
            return Priority.NORMAL;
        }

        public void setSequence(Integer mSequence) {
            this.mSequence = mSequence;
        }

        /**
         * Equal priorities sort by rising sequence: sequences 3 and 4 give 3 - 4 = -1, so 3 is
         * taken first. When priorities differ, the larger ordinal sorts first.
         */
        @Override
        public int compareTo(TaskParams taskParams) {
            Priority left = this.getPriority();
            Priority right = taskParams.getPriority();
            return left == right ? this.mSequence - taskParams.mSequence : right.ordinal() - left.ordinal();
        }
    }

}
