package unnamed;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Static entry points that only forward color-state-list and drawable lookups to ContextCompat
 * and DrawableResolver; no caching or checks happen here.
 */
@SuppressLint("RestrictedAPI")
public final class ThemeResources {
    /**
     * Resolves a {@link ColorStateList} resource.
     *
     * @param context    The {@link Context} used to load the resource.
     * @param resourceId The color resource id.
     * @return The corresponding color state list.
     */
    public static ColorStateList resolveColorStateList(Context context, int resourceId) {
        return ContextCompat.getColorStateList(context, resourceId);
    }

    /**
     * @param context The context
     * @param resourceId The drawable resource id
     * @return drawable
     */
    public static Drawable resolveDrawable(Context context, int resourceId) {
        return DrawableResolver.getInstance().resolve(context, resourceId);
    }
}
