package unnamed;

/**
 * Describes one path in a shape; create passes this entry to a new ShapePathRenderer.
 * toString omits target and closed.
 */
public class ShapePathEntry implements ExpressionFactory {
  public final String name;
  public final int index;
  public final PathKeyframeAnimation target;
  public final boolean closed;

  public ShapePathEntry(String name, int index, PathKeyframeAnimation shapePath, boolean closed) {
    this.name = name;
    this.index = index;
    this.target = shapePath;
    this.closed = closed;
  }

  @Override
  public Content create(LottieDrawable drawable, AnimationOwner AnimationOwner) {
    return new ShapePathRenderer(drawable, AnimationOwner, this);
  }

  public String getName() {
    return name;
  }

  public PathKeyframeAnimation getTarget() {
    return target;
  }

  public boolean isClosed() {
    return closed;
  }

  @Override
  public String toString() {
    return "ShapePath{" +
        "name=" + name +
        ", index=" + index +
        '}';
  }
}
