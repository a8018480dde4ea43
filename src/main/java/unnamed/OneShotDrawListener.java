/*
 * Runs an action once on the main thread, right after a view is drawn for the first time.
 * installListener adds the draw listener either at once or when the view attaches to a window.
 * onDraw claims the view atomically, posts the action to the front of the main queue, and removes
 * the listener on the next global layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

@SuppressLint("ObsoleteSdkInt")
public class OneShotDrawListener implements ViewTreeObserver.OnDrawListener {
    /**
     * Holds the view until the first draw, and is set to null to mark the action as taken.
     */
    public final AtomicReference<View> targetView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable action;

    public OneShotDrawListener(View targetView, Runnable action) {
        this.targetView = new AtomicReference<>(targetView);
        this.action = action;
    }

    public static boolean isAliveAndAttached(View targetView, SdkVersionProvider sdkVersionProvider) {
        return targetView.getViewTreeObserver().isAlive() && isAttachedCompat(targetView, sdkVersionProvider);
    }

    @SuppressLint("NewApi")
    public static boolean isAttachedCompat(View targetView, SdkVersionProvider sdkVersionProvider) {
        // isAttachedToWindow exists from API 19; below that, a non-null window token shows that
        // the view is attached.
        return sdkVersionProvider.getSdkVersion() >= 19 ? targetView.isAttachedToWindow() : targetView.getWindowToken() != null;
    }

    private void removeListener(View targetView) {
        ViewTreeObserver observer = targetView.getViewTreeObserver();
        observer.removeOnDrawListener(this);
    }

    public static void installListener(View targetView, Runnable action, SdkVersionProvider sdkVersionProvider) {
        OneShotDrawListener listener = new OneShotDrawListener(targetView, action);
        // From API 26, or when the observer is alive and the view attached, the listener goes
        // straight onto the observer; otherwise it waits for attachment.
        if (sdkVersionProvider.getSdkVersion() >= 26 || isAliveAndAttached(targetView, sdkVersionProvider)) {
            targetView.getViewTreeObserver().addOnDrawListener(listener);
        } else {
            targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View view) {
                    view.getViewTreeObserver().addOnDrawListener(listener);
                    // The attach listener removes itself, so the draw listener is added at most
                    // once.
                    view.removeOnAttachStateChangeListener(this);
                }

                public void onViewDetachedFromWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    public void onDraw() {
        // getAndSet makes the action run at most once, even if onDraw fires again before the
        // listener is removed.
        View targetView = this.targetView.getAndSet(null);
        if (targetView == null) {
            return;
        }
        // Listeners cannot be removed while the draw pass is iterating them
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Both listeners are removed together, after the draw pass has ended.
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                removeListener(targetView);
            }
        });
        // postAtFrontOfQueue runs the action ahead of the messages already queued on the main
        // looper.
        this.handler.postAtFrontOfQueue(this.action);
    }
}
