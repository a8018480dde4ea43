package com.android.setupwizardlib.view;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * An interface to track and expose touch state of views such as {@link LinkMovementMethod}.
 */
public interface TouchStateTracker {

    /**
     * @return Whether the last touch event was handled by the target view.
     */
    boolean isHandled();

    /**
     * @return The last touch event data.
     */
    MotionEvent getLastEvent();

    /**
     * LinkMovementMethod that records the last touch event and whether it was handled, so owners
     * can read both through TouchStateTracker.
     */
    class TrackingLinkMovementMethod extends LinkMovementMethod implements TouchStateTracker {

        public boolean handled = false;
        public MotionEvent lastEvent;

        public static TrackingLinkMovementMethod newInstance() {
            return new TrackingLinkMovementMethod();
        }

        @Override
        public boolean isHandled() {
            return handled;
        }

        @Override
        public MotionEvent getLastEvent() {
            return lastEvent;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // The reference is stored as passed, before delegating, so it is recorded whatever
            // super returns.
            lastEvent = event;

            boolean result = super.onTouchEvent(widget, buffer, event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // When the touch down event is first received, if the event lands on a link, this
                // link becomes the selected span. We use this information to determine whether a
                // touch event lands on a handled link or not.
                handled = Selection.getSelectionStart(buffer) != -1;
            } else {
                // For events other than down, the super result decides, not a selection left over
                // from an earlier touch.
                handled = result;
            }
            return result;
        }
    }
}
