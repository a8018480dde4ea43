package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every interval and onFinish at the end.
 * Unlike android.os.CountDownTimer it may be started from a thread without a looper: with
 * onMainThread the callbacks run on the main thread, otherwise on the starting thread's looper.
 */
public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler;
    private long stopAt;
    private boolean cancelled;

    public CountdownTimer(long millisInFuture, long interval, boolean onMainThread) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.handler = new Handler(onMainThread || Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountdownTimer start() {
        cancelled = false;
        stopAt = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                long left = stopAt - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    onFinish();
                    return;
                }
                onTick(left);
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };
}
