/*
 * Turns an encoded JPEG result into a bitmap result that holds only its crop rectangle:
 * decodeRegion decodes just that region, and apply rebuilds the result with a crop rect covering
 * the whole new bitmap and a transform adjusted by the crop.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.util.Objects;

public final class JpegCropProcessor implements Transformer3<ImageResult2<byte[]>, ImageResult2<Bitmap>> {

    @Override
    public ImageResult2<Bitmap> apply(ImageResult2<byte[]> input) throws DecodeException {
        Rect size = input.getCropRect();
        Bitmap cropped = decodeRegion(input.getData(), size);
        return ImageResult2.of(cropped, Objects.requireNonNull(input.getMetadata()), new Rect(0, 0, cropped.getWidth(), cropped.getHeight()), input.getRotation(), RectUtil.cropTransform(input.getTransform(), size), input.getCaptureResult());
    }

    public final Bitmap decodeRegion(byte[] data, Rect region) throws DecodeException {
        BitmapRegionDecoder decoder;
        try {
            decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, false);
        } catch (IOException e) {
            // Re-throws the exception with proper error type.
            throw new DecodeException(1, "Failed to decode JPEG.", e);
        }
        try {
            return decoder.decodeRegion(region, new BitmapFactory.Options());
        } finally {
            // Recycling in finally frees the decoder even when decodeRegion throws.
            decoder.recycle();
        }
    }
}
