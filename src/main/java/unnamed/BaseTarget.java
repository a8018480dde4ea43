package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Base {@link GlideTarget} implementation that stores its {@link Request} and
 * ignores all lifecycle and load callbacks.
 *
 * @param <Z> The type of resource that this target will receive.
 */
@Deprecated
public abstract class BaseTarget<Z> implements GlideTarget<Z> {
    /**
     * Holds whatever was last passed to setRequest, and stays null until then.
     */
    public Request request;

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * All lifecycle and load callbacks do nothing, so subclasses override only the ones they need.
     */
    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Do nothing.
    }

}
