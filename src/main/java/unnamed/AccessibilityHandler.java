/*
 * A single lazily created handler that takes accessibility callbacks. It keeps only the controller
 * handed to setController. Its event, interrupt and reset callbacks do nothing.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

import com.lenovo.lasf.util.Log;

public class AccessibilityHandler extends ActionConstants implements AccessibilityCallback {

    /**
     * Checks instance both outside and inside the class lock, so only the first caller that finds
     * it null builds the handler.
     */
    public static AccessibilityHandler getInstance() {
        if (instance == null) {
            synchronized (AccessibilityHandler.class) {
                if (instance == null) {
                    Log.i("AccessibilityForXpods", "create instance");
                    instance = new AccessibilityHandler();
                }
            }
        }

        return instance;
    }

    @Override
    public void setController(AccessibilityController controller) {
        listener = controller;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void reset(boolean isAdded) {

    }

    public static AccessibilityHandler instance;
    public AccessibilityController listener;
}
