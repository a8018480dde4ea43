/*
 * Wraps a camera image passed to the superclass, and can report a width and height that differ
 * from the image's own. It returns the given Operation from K and keeps a crop rectangle clipped
 * to the reported bounds, stored under a lock.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class CropBitmapInfo extends androidx.camera.core.b {

    public final int width;

    public final int height;

    public final Operation metadata;

    public final Object lock = new Object();

    // Guarded by lock
    public Rect cropRect;

    public CropBitmapInfo(androidx.camera.core.d image, Operation metadata) {
        this(image, null, metadata);
    }

    /**
     * A null size keeps the wrapped image's dimensions. They are read through super because the
     * overridden getters would return the still-unset fields here.
     */
    public CropBitmapInfo(androidx.camera.core.d image, Size size, Operation meta) {
        super(image);
        if (size == null) {
            this.width = super.getWidth();
            this.height = super.getHeight();
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
        this.metadata = meta;
    }

    // Clips the crop rect to the image bounds; it becomes empty when they do not overlap
    @Override
    public void L(Rect rect) {
        // Clipping uses the overridden getters, so it uses the reported size. With 640x480, the
        // rect (600,400,700,500) becomes (600,400,640,480). A null rect is stored as null. The
        // caller's Rect is copied, never modified.
        if (rect != null) {
            Rect clipped = new Rect(rect);
            if (!clipped.intersect(0, 0, getWidth(), getHeight())) {
                clipped.setEmpty();
            }
            rect = clipped;
        }
        synchronized (this.lock) {
            this.cropRect = rect;
        }
    }


    @Override 
    public int getWidth() {
        return this.width;
    }

    @Override 
    public int getHeight() {
        return this.height;
    }

    @Override 
    public Operation K() {
        return this.metadata;
    }
}
