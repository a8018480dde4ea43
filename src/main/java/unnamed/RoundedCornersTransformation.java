/*
 * Bitmap transformation that rounds a bitmap's corners with a fixed positive radius. c does the
 * pixel work through TransformationUtils, ignoring the requested output size; a feeds a fixed
 * identifier and the radius into the given digest, and equals and hashCode compare only the
 * radius, so instances with equal radius count as the same transformation.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A {@link BitmapTransformation} that rounds the corners of the source {@link Bitmap}.
 */
public final class RoundedCornersTransformation extends BitmapTransformation {

  public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(
      Key.CHARSET);

  public final int radius;

  public RoundedCornersTransformation( int radius) {
    Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
    this.radius = radius;
  }

  @Override public Bitmap c(BitmapPool pool, Bitmap toTransform, int outWidth,
       int outHeight) {
    return TransformationUtils.roundedCorners(pool, toTransform, radius);
  }

  @Override public void a( MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
    // The radius is written as 4 big-endian bytes, so radius 8 adds 00 00 00 08.
    messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
  }

  @Override public boolean equals( Object o) {
    if (o instanceof RoundedCornersTransformation) {
      RoundedCornersTransformation other = (RoundedCornersTransformation) o;
      return radius == other.radius;
    }
    return false;
  }

  @Override public int hashCode() {
    return Util.combineHash(-569625254, Util.hashOf(radius));
  }
}
