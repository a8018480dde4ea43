package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a {@link Drawable} in an {@link android.widget.ImageView}.
 */
public class DrawableViewTarget extends ViewTarget<Drawable> {

    public DrawableViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Each call replaces whatever the view showed before.
        imageView.setImageDrawable(drawable);
    }
}
