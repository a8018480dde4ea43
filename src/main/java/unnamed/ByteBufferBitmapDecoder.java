/*
 * Wraps the incoming ByteBuffer in an ImageDecoder.Source and passes it, with the requested size
 * and options, to the decoder held in bitmapDecoder. a returns true for every buffer, so any
 * ByteBuffer source is accepted without being inspected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder implements s62<ByteBuffer, Bitmap> {
    public final af bitmapDecoder = new af();

    @Override
    public m62<Bitmap> b(ByteBuffer source, int width, int height, wt1 options) throws IOException {
        android.graphics.ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
        return this.bitmapDecoder.b(imageSource, width, height, options);
    }

    @Override
    public boolean a(ByteBuffer source, wt1 options) throws IOException {
        return true;
    }
}
