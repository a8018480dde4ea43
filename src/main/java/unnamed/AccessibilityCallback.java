package unnamed;

import android.view.accessibility.AccessibilityEvent;

/**
 * One operation model of LVAccessibilityService (hands-free calls, XPods, exported call control,
 * app operations, WeChat contacts): it receives the service's events while it is the current
 * model, acts through the AccessibilityController, and is reset when the service changes model
 * or stops.
 */
public interface AccessibilityCallback {
    void setController(AccessibilityController controller);

    void onAccessibilityEvent(AccessibilityEvent event);

    void onInterrupt();

    void reset(boolean needRemoveWindow);
}
