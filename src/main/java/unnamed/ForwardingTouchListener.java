/*
 * Decides when a touch that starts on a view should be handed to a popup list, then relays the
 * rest of that gesture to it. A down event posts two delayed runnables. Either a move outside the
 * slop-widened bounds or the long-press runnable firing switches forwarding on, and the view is
 * sent a cancel event. While forwarding, onTouch converts each event from view to list coordinates
 * and passes it on until the list declines or the gesture ends; then the popup is dismissed.
 * Subclasses supply the popup and the canForward check.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * A View.OnTouchListener that can forward touch events to popups.
 */
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    /**
     * A move counts as leaving the view only beyond this scaled margin in pixels.
     */
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;
    public final View view;
    /**
     * Captured on down and used to find the tracked pointer in moves and forwarded events; reset
     * to -1 on detach.
     */
    public int activePointerId;
    public boolean forwarding;
    /**
     * Reused buffer for getLocationOnScreen, so coordinate conversion allocates nothing per event.
     */
    public final int[] locationOnScreen;
    public Runnable disallowInterceptRunnable;
    public Runnable longPressRunnable;

    public ForwardingTouchListener(View view) {
        this.locationOnScreen = new int[2];
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Midway between the tap and system long-press timeouts: 100 ms and 500 ms give 300 ms.
        this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract ListPopup getPopup();

    public abstract boolean canForward();

    /**
     * Returns true whether or not a popup was showing; onTouch negates this so that dismissing
     * ends forwarding.
     */
    public boolean dismissPopup() {
        ListPopup popup = this.getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        return true;
    }

    /**
     * Runs from the long-press runnable and starts forwarding only when the view is enabled, not
     * long-clickable and canForward agrees.
     */
    public void forwardLongPress() {
        this.cancelPendingCallbacks();
        View view = this.view;
        if (view.isEnabled() && !view.isLongClickable()) {
            if (!this.canForward()) {
                return;
            }

            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Cancel the touch sequence on the source view, forwarding takes over from here
            long now = SystemClock.uptimeMillis();
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
            view.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
            this.forwarding = true;
            return;
        }
    }

    /**
     * Returns false when the popup or its list is missing or hidden, when the list rejects the
     * event, or on up or cancel; that false tells onTouch to stop forwarding.
     */
    public final boolean forwardToPopup(MotionEvent e) {
        View view = this.view;
        ListPopup popup = this.getPopup();
        if (popup != null && popup.isShowing()) {
            DropDownListView list = (DropDownListView) popup.getListView();
            if (list != null && list.isShown()) {
                // The copy goes from view-local to screen to list-local: a touch at (10, 20) in a
                // view at screen (100, 200), over a list at (50, 300), arrives at (60, -80).
                MotionEvent copy = MotionEvent.obtainNoHistory(e);
                this.offsetToScreen(view, copy);
                this.offsetFromScreen(list, copy);
                boolean handled = list.onForwardedEvent(copy, this.activePointerId);
                copy.recycle();
                int action = e.getActionMasked();
                return handled && action != 1 && action != 3;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Watches the gesture before forwarding starts and returns true only when the tracked pointer
     * leaves the view plus slop.
     */
    public final boolean handleTouchEvent(MotionEvent e) {
        View view = this.view;
        if (!view.isEnabled()) {
            return false;
        } else {
            int action = e.getActionMasked();
            switch (action) {
                // Down remembers the pointer and posts both runnables; each runnable is created
                // once and then reused.
                case 0:
                    this.activePointerId = e.getPointerId(0);
                    if (this.disallowInterceptRunnable == null) {
                        this.disallowInterceptRunnable = new DisallowInterceptRunnable();
                    }

                    view.postDelayed(this.disallowInterceptRunnable, (long) this.tapTimeout);
                    if (this.longPressRunnable == null) {
                        this.longPressRunnable = new LongPressRunnable();
                    }

                    view.postDelayed(this.longPressRunnable, (long) this.longPressTimeout);
                    return false;
                case 1:
                case 3:
                    // Up or cancel before any trigger removes both pending runnables, so neither
                    // fires after the gesture.
                    this.cancelPendingCallbacks();
                    return false;
                case 2:
                    // A negative index means the tracked pointer is absent from this event, so it
                    // is ignored.
                    int activeIndex = e.findPointerIndex(this.activePointerId);
                    if (activeIndex < 0) {
                        return false;
                    } else {
                        float x = e.getX(activeIndex);
                        float y = e.getY(activeIndex);
                        if (!isInside(view, x, y, this.touchSlop)) {
                            this.cancelPendingCallbacks();
                            // Dragging out of the view cancels the timers and claims the gesture
                            // from the parent at once.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                default:
                    return false;
            }
        }
    }

    /**
     * Adds the view's screen origin, turning view-local coordinates into screen coordinates;
     * offsetFromScreen is the inverse step for the target view.
     */
    public final boolean offsetToScreen(View v, MotionEvent e) {
        int[] coords = this.locationOnScreen;
        v.getLocationOnScreen(coords);
        e.offsetLocation((float) coords[0], (float) coords[1]);
        return true;
    }

    public final boolean offsetFromScreen(View v, MotionEvent e) {
        int[] coords = this.locationOnScreen;
        v.getLocationOnScreen(coords);
        e.offsetLocation((float) (-coords[0]), (float) (-coords[1]));
        return true;
    }

    public final void cancelPendingCallbacks() {
        if (this.longPressRunnable != null) {
            this.view.removeCallbacks(this.longPressRunnable);
        }
        if (this.disallowInterceptRunnable != null) {
            this.view.removeCallbacks(this.disallowInterceptRunnable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Kept so the event that ends forwarding is still reported as consumed.
        final boolean wasForwarding = this.forwarding;
        boolean handled;
        if (wasForwarding) {
            // dismissPopup runs only when forwardToPopup fails, and its true result makes handled
            // false.
            handled = this.forwardToPopup(event) || !this.dismissPopup();
        } else {
            // When a move triggers forwarding and canForward agrees, the view gets a cancel event
            // so it abandons its own handling of the gesture.
            handled = this.handleTouchEvent(event) && this.canForward();
            if (handled) {
                long now = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                this.view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }

        this.forwarding = handled;
        return handled || wasForwarding;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching ends any forwarding, forgets the pointer and drops a pending intercept
        // request.
        this.forwarding = false;
        this.activePointerId = -1;
        if (this.disallowInterceptRunnable != null) {
            this.view.removeCallbacks(this.disallowInterceptRunnable);
        }
    }

    /**
     * Uses view-local coordinates with slop added on every side: with width 100 and slop 8, x from
     * -8 up to but excluding 108 is inside.
     */
    public static boolean isInside(View v, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < (float) (v.getRight() - v.getLeft()) + slop && y < (float) (v.getBottom() - v.getTop()) + slop;
    }

    /**
     * Fires after the tap timeout if the finger is still down, so a scrolling parent cannot take
     * over; the parent may be null once detached.
     */
    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            View source = ForwardingTouchListener.this.view;
            ViewParent sourceParent = source.getParent();
            if (sourceParent != null) {
                sourceParent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Fires after longPressTimeout and hands the decision to forwardLongPress.
     */
    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            ForwardingTouchListener.this.forwardLongPress();
        }
    }
}
