/*
 * Adapts a resource holding a Bitmap into one that hands out BitmapDrawables built with the given
 * Resources. Size, recycling and initialization are passed to the wrapped bitmap resource, so its
 * lifetime still governs the drawable's bitmap.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A resource class for {@link BitmapDrawable}s that wraps a {@link Resource} containing a
 * {@link Bitmap}.
 */
public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
  public final Resources resources;
  public final Resource<Bitmap> bitmapResource;

  /**
   * Returns null rather than throwing when there is no bitmap resource to wrap; the constructor
   * rejects nulls.
   */
  public static Resource<BitmapDrawable> create(
      Resources resources, Resource<Bitmap> bitmapResource) {
    if (bitmapResource == null) {
      return null;
    }
    return new BitmapDrawableResource(resources, bitmapResource);
  }

  public BitmapDrawableResource(Resources resources, Resource<Bitmap> bitmapResource) {
    this.resources = Preconditions.checkNotNull(resources);
    this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
  }

  @Override
  public Class<BitmapDrawable> getResourceClass() {
    return BitmapDrawable.class;
  }

  @Override
  public BitmapDrawable get() {
    // Each call builds a fresh drawable around the bitmap the wrapped resource returns.
    return new BitmapDrawable(resources, bitmapResource.get());
  }

  @Override
  public int getSize() {
    return bitmapResource.getSize();
  }

  @Override
  public void recycle() {
    bitmapResource.recycle();
  }

  @Override
  public void initialize() {
    if (bitmapResource instanceof Initializable) {
      ((Initializable) bitmapResource).initialize();
    }
  }
}
