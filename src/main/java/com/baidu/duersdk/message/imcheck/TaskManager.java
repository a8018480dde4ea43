/*
 * Keeps one shared manager that holds two priority queues, one of check tasks and one of
 * message-send tasks, and gives each queue to the dispatchers it creates. Tasks can be queued at
 * any time. start() quits the existing dispatchers and creates new ones over the same queues.
 * stop() also drops the singleton, so the next getInstance() builds a manager with empty queues.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 任務管理器
 */
public class TaskManager {
    private static final int DEFAULT_MAX_POOL = 1;
    private SendMessageDispatcher[] mSendMessageDispatcher;
    private TaskDispatcher[] mTaskDispatchers;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile TaskManager mOurInstance = null;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (mOurInstance == null) {
            synchronized (TaskManager.class) {
                if (mOurInstance == null) {
                    mOurInstance = new TaskManager();
                }
            }
        }
        return mOurInstance;
    }

    /**
     * With no comparator, elements are ordered by their own compareTo, so Task and SendMessageTask
     * must be Comparable.
     */
    private PriorityBlockingQueue<Task> mQueue = new PriorityBlockingQueue<>();
    private PriorityBlockingQueue<SendMessageTask> mSendQueue = new PriorityBlockingQueue<>();

    public void addSendTask(SendMessageTask task){
        mSendQueue.add(task);
    }

    public void addTask(Task task){
        mQueue.add(task);
    }


    public void start(){
        // Only pending check tasks are dropped here; queued send tasks carry over to the new send
        // dispatcher.
        mQueue.clear();
        stopCheckTask();
        stopSendTask();
        startCheckTask();
        startSendTask();
    }

    public void startCheckTask(){
        if (mTaskDispatchers == null) {
            // The array is created once; with DEFAULT_MAX_POOL at 1, each call fills a single slot
            // and replaces the dispatcher that start() has just quit.
            mTaskDispatchers = new TaskDispatcher[DEFAULT_MAX_POOL];
        }
        int threadCount = mTaskDispatchers.length;
        for (int i = 0; i < threadCount; i++) {
            TaskDispatcher taskDispatcher = new TaskDispatcher(mQueue);
            mTaskDispatchers[i] = taskDispatcher;
            taskDispatcher.start();
        }
    }

    public void startSendTask(){
        if (mSendMessageDispatcher == null) {
            mSendMessageDispatcher = new SendMessageDispatcher[DEFAULT_MAX_POOL];
        }
        int threadCount = mSendMessageDispatcher.length;
        for (int i = 0; i < threadCount; i++) {
            SendMessageDispatcher taskDispatcher = new SendMessageDispatcher(mSendQueue);
            mSendMessageDispatcher[i] = taskDispatcher;
            taskDispatcher.start();
        }
    }

    public void stop(){
        mQueue.clear();
        stopCheckTask();
        stopSendTask();
        mOurInstance = null;
    }

    public void stopCheckTask(){
        if (mTaskDispatchers != null){
            for (int i = 0; i < mTaskDispatchers.length; i++){
                if (mTaskDispatchers[i] != null){
                    mTaskDispatchers[i].quit();
                }
            }
        }
    }

    public void stopSendTask(){
        if (mSendMessageDispatcher != null){
            for (int i = 0; i < mSendMessageDispatcher.length; i++){
                if (mSendMessageDispatcher[i] != null){
                    mSendMessageDispatcher[i].quit();
                }
            }
        }
    }
}
