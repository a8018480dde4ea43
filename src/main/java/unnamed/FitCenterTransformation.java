/*
 * Scales a bitmap to fit within the requested output size by delegating to
 * TransformationHelper.fitCenter; it has no parameters, so all instances are interchangeable.
 */
package unnamed;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformationBase {

    public static final byte[] ID_BYTES
            = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKeyable.CHARSET);

    @Override
    public void updateDigest(MessageDigest md) {
        // Only the fixed ID bytes feed the cache-key digest, which is consistent with equals
        // treating every instance as the same.
        md.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationHelper.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, in line with the constant hashCode and the parameter-free
        // digest.
        return o instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }
}
