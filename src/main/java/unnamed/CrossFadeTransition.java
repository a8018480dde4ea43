/*
 * Shows a newly loaded drawable by fading from whatever the adapter displays now, using a
 * two-layer TransitionDrawable run for the configured duration.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements ResourceTransition<Drawable> {

    public final int duration;
    public final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean onResourceReady(Drawable resource, ResourceTransition.Adapter adapter) {

        Drawable current = adapter.getCurrentDrawable();
        // With nothing shown yet, a fully transparent ColorDrawable (color 0) becomes the first
        // layer so the transition always has two layers.
        if (current == null) {
            current = new ColorDrawable(0);
        }

        TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { current, resource });
        // When enabled, the old layer fades out as the new one fades in; otherwise the old layer
        // stays drawn beneath.
        drawable.setCrossFadeEnabled(crossFade);
        drawable.startTransition(duration);
        adapter.setDrawable(drawable);
        return true;
    }
}
