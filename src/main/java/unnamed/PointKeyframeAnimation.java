/*
 * Keyframe animation over PointF values that hands its keyframes to a PointMapper when the base
 * class asks for its mapper.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {

  public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }

  @Override public KeyframeMapper<PointF, PointF> createAnimation () {
    return new PointMapper(keyframes);
  }
}
