/*
 * Adds an applyOptions that changes nothing and an isEnabled that always returns true on top of
 * the empty component registration.
 */
package unnamed;

import android.content.Context;

public abstract class BaseGlideModule extends AbstractGlideModule implements GlideOptionsApplier {
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void applyOptions(Context context, com.bumptech.glide.b builder) {
    }
}
