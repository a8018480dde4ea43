package unnamed;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Returns the resource unchanged. One shared instance serves every T because it never touches the
 * data.
 */
public final class IdentityTransformation<T> implements ResourceTransformation<T> {
    public static final ResourceTransformation<?> IDENTITY
            = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) IDENTITY;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource,
                                 int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the cache key, so results stay keyed as if untransformed.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
}
