/*
 * A layer that draws its shapes through one ContentGroup, built from the layer's shape list under
 * a container group named "__container". Drawing, key-path resolution and bounds are all forwarded
 * to that group.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

public class CompositionLayer extends AnimationOwner {
  public final ContentGroup contentGroup;

  public CompositionLayer(LottieDrawable lottieDrawable, Layer layer) {
    super(lottieDrawable, layer);
    ShapeGroup shapeGroup = new ShapeGroup("__container", layer.getShapes(), false);
    contentGroup = new ContentGroup(lottieDrawable, this, shapeGroup);
    contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
  }

  @Override
  public void draw(Canvas canvas, Matrix matrix, int alpha) {
    contentGroup.draw(canvas, matrix, alpha);
  }

  @Override
  public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentKeyPath) {
    contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentKeyPath);
  }

  @Override
  public void updateBounds(RectF bounds, Matrix matrix, boolean applyParents) {
    super.updateBounds(bounds, matrix, applyParents);
    // Runs after super.updateBounds and hands the group the inherited transformMatrix instead of
    // the incoming matrix.
    contentGroup.updateBounds(bounds, transformMatrix, applyParents);
  }
}
