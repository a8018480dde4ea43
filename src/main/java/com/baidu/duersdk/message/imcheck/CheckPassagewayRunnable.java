/*
 * Probes channels one at a time from a private copy of the list and reports which index to use.
 * The run loop spins: when unlocked it locks and hands the current channel to the listener's
 * readyCheck. While locked it waits until 30 seconds have passed since waitStartTime and then
 * advances with checkNext. Moving past the last channel leads to complete, which reports an index,
 * clears the copy and drops the listener. quit stops the loop with no callback.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.LinkedList;

public final class CheckPassagewayRunnable extends Task {

    private static final int TIMEOUT = 30;

    private Passageway mPassageway;

    private volatile boolean isRuning = true;

    private CheckPassagewayListener listener;

    private volatile boolean mQuit;

    private volatile boolean mLock = false;

    private LinkedList<Passageway> linkedList;

    private volatile int cur;

    private volatile long waitStartTime = 0;

    public CheckPassagewayRunnable(LinkedList<Passageway> list){
        // Copying means later changes to the caller's list do not alter the probe order.
        linkedList = new LinkedList<Passageway>();
        linkedList.clear();
        linkedList.addAll(list);
    }

    public void checkNext() {
        if (cur >= linkedList.size()) {
            complete();
        } else {
            cur ++;
            // Restarts the 30-second window for the next channel.
            waitStartTime = System.currentTimeMillis();
            mLock = false;
        }
    }


    public void complete() {
        isRuning = false;
        waitStartTime = 0;
        if (listener != null) {
            // An index past the end is reported as 0. Example: two channels that both time out
            // move cur from 0 to 1 to 2; sendMessage then sees 2 >= 2 and completes, reporting 0.
            if (cur >= linkedList.size()) {
                cur = 0;
            }
            listener.checkComplete(cur);
            linkedList.clear();
            // With the listener gone, a second complete call reports nothing.
            listener = null;
        }
    }

    public int getCur() {
        return cur;
    }

    public LinkedList<Passageway> getLinkedList() {
        return linkedList;
    }

    public Passageway getPassageway() {
        return mPassageway;
    }

    public String getType() {
        return mPassageway != null ? mPassageway.getType() : "";
    }

    public String getUrl() {
        String url = "";
        if (mPassageway != null) {
            String type = getType();
            // every type other than plain http is reached over https
            if ("http".equals(type)) {
                url = "http://";
            } else {
                url = "https://";
            }
            url += mPassageway.getHost() + mPassageway.getDetectPath();
        }
        return url;
    }

    public boolean isRuning() {
        return isRuning;
    }

    public void quit() {
        isRuning  = false;
        mQuit = true;
    }


    @Override
    public void run() {
        // Starts the timer before the loop, so the first wait is measured from here.
        waitImRes();
        try {
            while (isRuning) {
                if (mQuit)  return;
                if (!mLock) {
                    sendMessage();
                } else {
                    if (waitStartTime > 0) {
                        // Counts whole seconds: 29999 ms counts as 29 and does not yet time out.
                        long waiteTime = (System.currentTimeMillis() - waitStartTime) /1000;
                        if (waiteTime >= TIMEOUT) {
                            checkNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage() {
        mLock = true;
        if (cur >= linkedList.size()) {
            complete();
        } else {
            Passageway p = linkedList.get(cur);
            mPassageway = p;
            if (p != null && listener != null) {
                listener.readyCheck(this, p);
            } else {
                // Without a channel or a listener the index moves on unlocked, so with no listener
                // the loop walks to the end and completes.
                cur ++;
                mLock = false;
            }
        }
    }

    public void setListener(CheckPassagewayListener listener) {
        this.listener = listener;
    }

    public void waitImRes() {
        waitStartTime = System.currentTimeMillis();
    }
}
