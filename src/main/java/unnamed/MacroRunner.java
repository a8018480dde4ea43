/*
 * Runs a skill as a queue of tasks on a background looper thread, one task at a time. execute
 * calls the subclass's prepareTask, which fills taskQueue, and then posts the first task. Each
 * later task starts only when something calls runNext, which pops the next task under the lock and
 * posts it, or quits the thread once the queue is empty. cancel marks the skill cancelled, cancels
 * the running task, empties the queue and quits the thread. The constructor starts the thread, so
 * each instance owns one thread until the queue runs dry or the skill is cancelled.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.lenovo.lasf.util.Log;

import java.util.LinkedList;

public abstract class MacroRunner extends BaseSkill {
    public MacroTask currentTask;
    /**
     * Posting this task runs runNext on the worker thread, unless this task itself was cancelled.
     * Errors are logged, not thrown.
     */
    public MacroTask runNextTask = new MacroTask() {
        @Override
        public void run() {
            try {
                if (this.isCancelled()) {
                    return;
                }
                MacroRunner.this.runNext();
            } catch (Exception e) {
                Log.w("MdMacro", "catched:", e);
            }
        }
    };
    /**
     * Guards taskQueue and currentTask. Subclasses that add tasks take the same lock.
     */
    public final Object lock = new Object();
    public LinkedList<MacroTask> taskQueue = new LinkedList<>();
    public HandlerThread workerThread;
    public Handler workerHandler;

    public MacroRunner() {
        super.tag = "MdMacro";
        this.workerThread = new HandlerThread("macro working");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    public final void quitWorker() {
        try {
            Log.d("MdMacro", "quit working thread...");
            // quitSafely lets messages that are already due finish before the looper stops. The
            // field is then set to null, which cancel checks before quitting.
            this.workerThread.quitSafely();
            this.workerThread = null;
        } catch (Exception e) {
            Log.w("MdMacro", "catched:", e);
        }
    }

    public void runNext() {
        try {
            Log.d("MdMacro", "run next...");
            // Cancellation is checked before the lock is taken, so a cancelled runner posts
            // nothing more.
            if (isCancelled()) {
                Log.d("MdMacro", "macro cancelled...");
                return;
            }
            synchronized (this.lock) {
                if (this.taskQueue.isEmpty()) {
                    Log.w("MdMacro", "warning: no more task!");
                    quitWorker();
                } else {
                    this.currentTask = this.taskQueue.pop();
                    this.workerHandler.post(this.currentTask);
                }
            }
        } catch (Exception e) {
            Log.w("MdMacro", "catched:", e);
        }
    }

    @Override
    public void cancel() {
        Log.d("MdMacro", "cancelTask...");
        try {
            super.cancel();
            synchronized (this.lock) {
                if (this.currentTask != null) {
                    this.currentTask.cancel();
                }
                // The worker is quit whether or not tasks are still pending, unless it has already
                // been quit.
                this.taskQueue.clear();
                if (this.workerThread != null) {
                    quitWorker();
                }
            }
        } catch (Exception e) {
            Log.w("MdMacro", "catched:", e);
        }
    }

    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        try {
            Log.d("MdMacro", "execute...");
            // prepareTask runs on the caller's thread before the lock is taken. Its result is
            // returned whether or not it queued any task.
            SkillResult r = prepareTask(controller);
            synchronized (this.lock) {
                if (this.taskQueue.isEmpty()) {
                    Log.w("MdMacro", "warning: empty macro task!");
                    quitWorker();
                } else {
                    this.currentTask = this.taskQueue.pop();
                    this.workerHandler.post(this.currentTask);
                }
                return r;
            }
        } catch (Exception e) {
            Log.w("MdMacro", "catched:", e);
            // Any failure, including one from prepareTask, falls back to the base skill's result.
            return super.execute(controller);
        }
    }

    /**
     * Subclasses queue their tasks into taskQueue here and return the result that execute passes
     * on.
     */
    public abstract SkillResult prepareTask(ChatController controller);
}
