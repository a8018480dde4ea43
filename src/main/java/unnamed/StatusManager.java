package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lenovo.lasf.util.Log;

/**
 * Tells whether the device lies still (for show mode) from the accelerometer: stable once the
 * acceleration has stayed within a small band for a while, unstable as soon as it moves.
 */
public class StatusManager implements SensorEventListener {
    private static final String TAG = "StatusManager";
    private static final float MOVE_THRESHOLD = 0.6f;
    private static final long STABLE_MILLIS = 3000;
    private static final StatusManager INSTANCE = new StatusManager();

    public interface StabilityListener {
        void onStable();

        void onUnstable();
    }

    private StabilityListener listener;
    private float[] last;
    private long stillSince;
    private Boolean stable;

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(StabilityListener listener) {
        unregisterListener();
        this.listener = listener;
        SensorManager sm = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        refresh();
    }

    public synchronized void unregisterListener() {
        if (listener != null) {
            SensorManager sm = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                sm.unregisterListener(this);
            }
            listener = null;
        }
    }

    /** Forgets the state found so far; the next readings decide it again. */
    public synchronized void refresh() {
        last = null;
        stable = null;
        stillSince = System.currentTimeMillis();
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        long now = System.currentTimeMillis();
        if (last != null) {
            float moved = Math.abs(v[0] - last[0]) + Math.abs(v[1] - last[1]) + Math.abs(v[2] - last[2]);
            if (moved > MOVE_THRESHOLD) {
                stillSince = now;
                report(false);
            } else if (now - stillSince >= STABLE_MILLIS) {
                report(true);
            }
        }
        last = v.clone();
    }

    private void report(boolean nowStable) {
        if (listener != null && (stable == null || stable != nowStable)) {
            stable = nowStable;
            Log.d(TAG, "stable: " + nowStable);
            if (nowStable) {
                listener.onStable();
            } else {
                listener.onUnstable();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
