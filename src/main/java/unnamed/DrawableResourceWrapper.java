package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A base Resource that wraps an arbitrary {@link Drawable}.
 * @param <T> The type of {@link Drawable} wrapped by this class.
 */
public abstract class DrawableResourceWrapper<T extends Drawable> implements Resource<T>,
        Initializable {
  public final T drawable;

  public DrawableResourceWrapper(T drawable) {
    // Rejects a null drawable at construction.
    this.drawable = (T) Preconditions.checkNotNull(drawable);
  }

  @Override
  public final T get() {
    Drawable.ConstantState constantState = drawable.getConstantState();
    // Without a constant state the same instance is shared by every caller; otherwise each call
    // gets a fresh copy.
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    // Warms the bitmap caches so the first draw is cheaper.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
