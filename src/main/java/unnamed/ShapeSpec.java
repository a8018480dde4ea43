/*
 * Describes one shape: its name, keyframed position, size animation, and hidden and closed flags,
 * all in final fields. create builds a ShapeContent that receives this spec along with the
 * drawable and the owning layer, so the content reads its values from here.
 */
package unnamed;

import android.graphics.PointF;

public class ShapeSpec implements ExpressionFactory {

  public final String name;

  public final KeyframeValue<PointF, PointF> position;

  public final PointKeyframeAnimation size;

  public final boolean hidden;
  public final boolean closed;


  public ShapeSpec(String name, KeyframeValue<PointF, PointF> position,
      PointKeyframeAnimation size, boolean hidden, boolean closed) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.hidden = hidden;
    this.closed = closed;
  }

  public String getName() {
    return name;
  }

  public KeyframeValue<PointF, PointF> getPosition() {
    return position;
  }

  public PointKeyframeAnimation getSize() {
    return size;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * Each call returns a new ShapeContent; the spec keeps no reference to it.
   */
  @Override public Content create(LottieDrawable drawable,
      AnimationOwner rectangleRoundCornerShapeLayer) {
    return new ShapeContent(drawable, rectangleRoundCornerShapeLayer, this);
  }

  public boolean isHidden() {
    return hidden;
  }

}
