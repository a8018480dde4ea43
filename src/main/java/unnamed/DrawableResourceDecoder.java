/*
 * Pass-through decoder that accepts every Drawable and wraps it as a resource, ignoring the
 * requested width, height and options.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DrawableResourceDecoder implements ImageDecoder2<Drawable, Drawable>
{
    @Override
    public Resource<Drawable> decode(final Drawable drawable, final int n, final int n2, final DecodeOptions decodeOptions) {
        return DrawableResults.wrap(drawable);
    }
    
    @Override
    public boolean handles(final Drawable drawable, final DecodeOptions decodeOptions) {
        return true;
    }
}
