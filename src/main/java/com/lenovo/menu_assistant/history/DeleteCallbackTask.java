/*
 * Runs on the main thread, removing the deleted summary object from the shared list and reporting
 * it.
 */
package com.lenovo.menu_assistant.history;

public class DeleteCallbackTask implements Runnable {
    public final DeleteTask task;

    public DeleteCallbackTask(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.list.remove(task.item);
        task.callback.onResult(task.list);
    }
}
