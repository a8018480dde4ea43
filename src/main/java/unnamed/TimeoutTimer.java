package unnamed;

import android.os.CountDownTimer;

/**
 * A countdown in steps; with tickAtStart the first tick (the whole time) comes at once, before the
 * first interval has passed.
 */
public abstract class TimeoutTimer extends CountDownTimer {
    public final long millisInFuture;
    public final boolean tickAtStart;

    public TimeoutTimer(long millisInFuture, long countDownInterval, boolean tickAtStart) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
        this.tickAtStart = tickAtStart;
    }

    public final TimeoutTimer begin() {
        if (tickAtStart) {
            onTick(millisInFuture);
        }
        start();
        return this;
    }
}
