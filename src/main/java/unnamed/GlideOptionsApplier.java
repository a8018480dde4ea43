/*
 * Deprecated hook for adjusting a Glide builder using a context.
 */
package unnamed;

import android.content.Context;

@Deprecated
public interface GlideOptionsApplier {

  void applyOptions(Context context, com.bumptech.glide.b glideBuilder);
}
