/*
 * Makes Typeface objects across platform versions. It uses one builder picked once by SDK level,
 * and a 16-entry cache of typefaces keyed by resource package, path, collection index, resource id
 * and style. loadFont handles both font requests: a provider request tries an installed system
 * family first and otherwise fetches from the provider, while a family request is built directly.
 * Any non-null result from loadFont or loadFromCache is put in the cache, and getCachedTypeface
 * reads it back with the same key. The adapter passes fetch results on to an optional callback.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public class TypefaceCompat {

    public static final SimpleCache<String, Typeface> typefaceCache;

    static {
        // Picks the newest builder the device supports. Below API 26, the API 24 builder is used
        // only when it reports itself supported, otherwise the base builder.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new TypefaceBuilderApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new TypefaceBuilderApi28();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new TypefaceBuilderApi26();
        } else if (TypefaceBuilderApi24.isSupported()) {
            impl = new TypefaceBuilderApi24();
        } else {
            impl = new TypefaceBuilderBase();
        }
        typefaceCache = new SimpleCache<>(16);
    }

    public static Typeface create(Context context, Typeface typeface,
                                  int style) {
        // The context is only checked for null and is not otherwise used.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        } else {
            return Typeface.create(typeface, style);
        }
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                              FontRequestHandler.FontUriInfo fontInfos[], int style) {
        return impl.createFromFontInfo(context, cancellationSignal, fontInfos, style);
    }

    public static Typeface getCachedTypeface(Resources resources, int id, String filePath, int ttcIndex, int style) {
        // Returns a value only if one of the loaders stored a typeface under exactly the same five
        // arguments.
        return typefaceCache.get(createCacheKey(resources, id, filePath, ttcIndex, style));
    }

    public static Typeface getSystemTypeface(String familyName) {
        if (familyName == null || familyName.isEmpty()) {
            return null;
        }

        Typeface typeface = Typeface.create(familyName, 0);
        Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
        // An unknown family name resolves to the default typeface, so matching the default is
        // treated as not found and gives null.
        if (typeface != null && !typeface.equals(defaultTypeface)) {
            return typeface;
        } else {
            return null;
        }
    }


    public static Typeface loadFont(Context context, FontRequest.Request request, Resources resources, int id, String filepath, int ttcIndex, int style, FontResolver.Callback callback, Handler fontResolverHandler, boolean isResourceFont) {
        Typeface typeface = null;
        if (request instanceof FontRequest.ProviderRequest) {
            FontRequest.ProviderRequest providerRequest = (FontRequest.ProviderRequest) request;
            Typeface systemTypeface = getSystemTypeface(providerRequest.getSystemFamilyName());
            if (systemTypeface != null) {
                if (callback != null) {
                    // A system font is returned at once and is not put in the cache.
                    callback.callbackSuccessAsync(systemTypeface, fontResolverHandler);
                }
                return systemTypeface;
            }

            boolean blocking;
            if (isResourceFont) {
                // For resource fonts, fetch strategy 0 means a blocking fetch. Otherwise the call
                // blocks only when there is no callback to report to.
                blocking = providerRequest.getFetchStrategy() == 0;
            } else {
                blocking = callback == null;
            }

            // Only resource fonts take the request's timeout; other requests pass -1.
            int timeoutSeconds = isResourceFont ? providerRequest.getTimeout() : -1;
            Handler newHandler = FontResolver.Callback.getHandler(fontResolverHandler);
            FontCallbackAdapter callbackAdapter = new FontCallbackAdapter(callback);
            typeface = FontRequestHandler.fetchFonts(context, providerRequest.getUriInfos(), style, blocking, timeoutSeconds, newHandler, callbackAdapter);
        } else {
            typeface = impl.createFromFamily(context, (FontRequest.FontFamilyRequest) request, resources, style);
            if (callback != null) {
                if (typeface != null) {
                    callback.callbackSuccessAsync(typeface, fontResolverHandler);
                } else {
                    // A family request that yields null reports failure code -3 to the callback.
                    callback.callbackFailAsync(-3, fontResolverHandler);
                }
            }
        }

        if (typeface != null) {
            String cacheKey = createCacheKey(resources, id, filepath, ttcIndex, style);
            typefaceCache.put(cacheKey, typeface);
        }

        return typeface;
    }

    public static Typeface loadFromCache(Context context, Resources resources, int id, String filePath, int ttcIndex, int style) {
        // Builds the typeface from the resource through the builder and stores it in the cache. It
        // never reads the cache.
        Typeface typeface = impl.createFromResource(context, resources, id, filePath, style);
        if (typeface != null) {
            String cacheKey = createCacheKey(resources, id, filePath, ttcIndex, style);
            typefaceCache.put(cacheKey, typeface);
        }
        return typeface;
    }


    public static String createCacheKey(Resources resources, int id, String filePath, int ttcIndex, int style) {
        // For package "app", path "res/font/a.ttf", index 0, id 7 and style 1, the key is
        // "app-res/font/a.ttf-0-7-1".
        StringBuilder builder = new StringBuilder(resources.getResourcePackageName(id));
        builder.append('-');
        builder.append(filePath);
        builder.append('-');
        builder.append(ttcIndex);
        builder.append('-');
        builder.append(id);
        builder.append('-');
        builder.append(style);
        return builder.toString();
    }


    /**
     * Passes provider fetch results on to the request callback, and does nothing when that
     * callback is null.
     */
    public static class FontCallbackAdapter extends FontRequestHandler.ResultCallback {
        public FontResolver.Callback callback;

        public FontCallbackAdapter(final FontResolver.Callback requestCallback) {
            this.callback = requestCallback;
        }

        @Override
        public void onFailed(int reason) {
            if (callback != null) {
                callback.onFontRetrievalFailed(reason);
            }
        }

        @Override
        public void onSuccess(Typeface typeface) {
            if (callback != null) {
                callback.onFontRetrieved(typeface);
            }
        }
    }

    /**
     * Set once in the static initializer. All builder-based creation goes through it.
     */
    public static FontProviderBase impl;
}
