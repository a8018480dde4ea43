/*
 * Converts a drawable resource to bytes by choosing an encoder from the drawable's runtime type.
 * The bitmap inside a bitmap drawable is wrapped into a pool-backed resource for the bitmap
 * encoder. A GIF drawable goes to the GIF encoder as the same resource. Any other drawable yields
 * null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDrawableTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifEncoder;
    public final BitmapPool bitmapPool;

    public BitmapDrawableTranscoder(
            BitmapPool bitmapPool,
            ResourceTranscoder<Bitmap, byte[]> bitmapEncoder,
            ResourceTranscoder<GifDrawable, byte[]> gifEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> input, DecodeOptions options) {
        Drawable drawable = input.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is rewrapped with the pool because the bitmap encoder takes a Resource of
            // Bitmap, not the drawable resource.
            return bitmapEncoder.transcode(BitmapResources.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            return gifEncoder.transcode(castToGifResource(input), options);
        }
        return null;
    }

    /**
     * Casts through the raw Resource type because generics forbid a direct cast, and it returns
     * the very same resource instance.
     */
    public static Resource<GifDrawable> castToGifResource(Resource<Drawable> resource) {
        // Only called after the drawable was checked to be a GifDrawable.
        @SuppressWarnings("unchecked")
        Resource<GifDrawable> result = (Resource<GifDrawable>) (Resource) resource;
        return result;
    }
}
