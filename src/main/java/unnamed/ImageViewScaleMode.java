/*
 * Maps an ImageView's scale type to one of two modes: the four FIT types and CENTER_INSIDE give
 * FIT_INSIDE, every other type gives CROP.
 */
package unnamed;

import android.widget.ImageView;

public enum ImageViewScaleMode {
    FIT_INSIDE,
    CROP;

    public static ImageViewScaleMode fromImageView(ImageView imageView) {
        ImageView.ScaleType scaleType = imageView.getScaleType();
        switch (scaleType) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
