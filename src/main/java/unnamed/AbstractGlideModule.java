/*
 * Implements GlideComponentRegistrar with an empty registerComponents, so subclasses override only
 * if they register anything.
 */
package unnamed;

import android.content.Context;

public abstract class AbstractGlideModule implements GlideComponentRegistrar {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.a glide, ComponentRegistry registry) {
    }
}
