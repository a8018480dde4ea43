/*
 * Merges camera device state callbacks into one. combine returns a no-op for an empty list and the
 * sole element for a one-element list. Otherwise it builds a fan-out that forwards each camera
 * event to every member in list order. No-op members are dropped when the fan-out is built, since
 * forwarding to them would do nothing.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import java.util.ArrayList;
import java.util.List;

public final class CameraStateCallbacks {

    /**
     * A one-element list is returned as-is, without copying or filtering, while an empty list
     * yields a fresh no-op instance on each call.
     */
    public static CameraDevice.StateCallback combine(List<CameraDevice.StateCallback> callbacks) {
        if (callbacks.isEmpty()) {
            return empty();
        }

        if (callbacks.size() == 1) {
            return callbacks.get(0);
        }

        return new CombinedStateCallback(callbacks);
    }

    public static CameraDevice.StateCallback empty() {
        return new EmptyStateCallback();
    }

    public static final class CombinedStateCallback extends CameraDevice.StateCallback {
        /**
         * Filled from the constructor argument, so later changes to the caller's list are not
         * seen; list order is dispatch order.
         */
        public final List<CameraDevice.StateCallback> callbacks = new ArrayList<>();

        public CombinedStateCallback(List<CameraDevice.StateCallback> toCombine) {
            for (CameraDevice.StateCallback callback : toCombine) {
                if (!(callback instanceof EmptyStateCallback)) {
                    callbacks.add(callback);
                }
            }
        }

        @Override
        public void onClosed(CameraDevice camera) {
            // If a callback throws, dispatch stops and the callbacks after it do not receive the
            // event; the same holds for the other three events.
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onClosed(camera);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onDisconnected(camera);
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onError(camera, error);
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onOpened(camera);
            }
        }
    }

    /**
     * Ignores every event; combine returns it for empty input, and the combined callback leaves it
     * out.
     */
    public static final class EmptyStateCallback extends CameraDevice.StateCallback {

        @Override
        public void onClosed(CameraDevice camera) {
            // Do nothing.
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Do nothing.
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // Do nothing.
        }

        @Override
        public void onOpened(CameraDevice camera) {
            // Do nothing.
        }
    }
}
