package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Loads drawables through a themed loader and falls back to a resource loader with a theme.
 */
public final class DrawableLoader {

    /**
     * Whether the themed loader may be used; cleared once its classes turn out to be missing.
     */
    public static volatile boolean vectorEnabled = true;

    /**
     * Returns a drawable using the context passed for both loading and theme-inflation.
     *
     * @param context the context to load the drawable with.
     * @param resId   the id of the drawable to load.
     * @param theme   the theme to apply when inflating the drawable.
     * @return the loaded drawable.
     */
    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        return resolveDrawable(context, context, resId, theme);
    }

    /**
     * Returns a drawable loaded from the second context, without an explicit theme.
     * <p>
     * The first context's package is compared with the loading context's package
     * to decide whether a failure of the themed loader may fall back to another loader.
     *
     * @param baseContext   the context whose package is compared with the loading context.
     * @param loadingModule the context to use for loading the base resource.
     * @param resId         the id of the drawable to load.
     * @return the loaded drawable.
     * @see #getDrawable(Context, int, Resources.Theme)
     */
    public static Drawable getDrawableForContext(Context baseContext,
                                                 Context loadingModule,
                                                 int resId) {
        return resolveDrawable(baseContext, loadingModule, resId, null);
    }

    public static Drawable resolveDrawable(Context baseContext,
                                           Context loadingModule,
                                           int resId,
                                           Resources.Theme theme) {
        // Try the themed loader first
        try {
            // Once cleared, every later call in the process skips to the resource loader. The flag
            // is volatile so all threads see that.
            if (vectorEnabled) {
                return loadVectorDrawable(loadingModule, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
			// This call then continues to the resource loader below.
			vectorEnabled = false;
        } catch (IllegalStateException e) {
            // For the same package the error is rethrown. For another package the plain context
            // loader is used, with no theme.
            if (baseContext.getPackageName().equals(loadingModule.getPackageName())) {
                throw e;
            } else {
                // Resources from another package go through the plain context loader.
                return ContextCompatHelper.getDrawable(loadingModule, resId);
            }
        } catch (Resources.NotFoundException e) {
            // Fall through to the resources loader below.
        }
        // Theme is null only via getDrawableForContext.
        if (theme == null) {
            // Default to the loading context's theme.
            theme = loadingModule.getTheme();
        }
        return loadCompatDrawable(loadingModule, resId, theme);
    }

    /**
     * Loads a drawable from the context's resources with the given theme.
     *
     * @param context the context whose resources the drawable is loaded from.
     * @param id      the id of the drawable to load.
     * @param theme   the theme to apply when inflating the drawable.
     * @return the loaded drawable.
     * @see #getDrawable(Context, int, Resources.Theme)
     * @see #getDrawableForContext(Context, Context, int)
     */
    public static Drawable loadCompatDrawable(Context context, int id, Resources.Theme theme) {
        return FontResolver.getDrawable(context.getResources(), id, theme);
    }


    /**
     * Loads a drawable through the themed loader, applying the given theme if there is one.
     *
     * @param context the context to load the drawable with.
     * @param id      the id of the drawable to load.
     * @param theme   the theme to apply, or null to use the context as it is.
     * @return the loaded drawable.
     * @see #getDrawable(Context, int, Resources.Theme)
     * @see #getDrawableForContext(Context, Context, int)
     */
    public static Drawable loadVectorDrawable(Context context, int id, Resources.Theme theme) {
        // Wrap the context so the given theme is applied.
        if (theme != null) {
            // Wrapping applies the given theme to loading without changing the caller's context.
            context = new ThemedContext(context, theme);
        }
        return ThemeResources.getDrawable(context, id);
    }
}
