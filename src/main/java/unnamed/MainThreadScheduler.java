/*
 * Treats the thread whose looper is the main looper as current, and creates each worker as a
 * ShapeAnimation bound to the main looper.
 */
package unnamed;

import android.os.Looper;

public class MainThreadScheduler implements Scheduler2
{
    @Override
    public boolean isCurrentThread()
    {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public Subscriber createWorker(EventBus bus)
    {
        return new ShapeAnimation(bus, Looper.getMainLooper(), 10);
    }
}
