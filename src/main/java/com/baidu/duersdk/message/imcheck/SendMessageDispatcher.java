/*
 * Runs queued SendMessageTask objects one after another on this thread, and each task's run blocks
 * it until that task ends. quit fails the current task and interrupts the wait; an interrupt
 * without quit is ignored.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.concurrent.BlockingQueue;

public class SendMessageDispatcher extends Thread {

    private BlockingQueue<SendMessageTask> queue;

    private boolean mQuit;

    public SendMessageTask task;

    public SendMessageDispatcher(BlockingQueue queue) {
        this.queue = queue;
    }

    public void quit() {
        if (task != null) {
            // If this task already completed, its listener is null, so no second callback is made.
            task.complete(false);
        }
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // 设置优先级为10
        android.os.Process.setThreadPriority(10);
        while (true) {
            try {
                task = queue.take();
                task.run();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
            }
        }
    }
}
