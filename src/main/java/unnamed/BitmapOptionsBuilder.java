/*
 * Creates a fresh builder and applies one inherited fluent setter, so the result can be chained
 * further. withCacheKey applies the disk cache strategy, while withDiskStrategy applies the cache
 * key.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Static shortcuts that each create a new options instance with a single setting applied.
 */
public class BitmapOptionsBuilder extends RequestOptionsBase<BitmapOptionsBuilder> {

    public static BitmapOptionsBuilder withTransition(Transformation<Bitmap> transition) {
        return new BitmapOptionsBuilder().transform(transition);
    }

    public static BitmapOptionsBuilder withResourceType(Class<?> resourceClass) {
        return new BitmapOptionsBuilder().resourceType(resourceClass);
    }

    public static BitmapOptionsBuilder withCacheKey(DiskCacheStrategy strategy) {
        return new BitmapOptionsBuilder().diskCacheStrategy(strategy);
    }

    public static BitmapOptionsBuilder withDiskStrategy(CacheKeyable strategy) {
        return new BitmapOptionsBuilder().cacheKey(strategy);
    }
}
