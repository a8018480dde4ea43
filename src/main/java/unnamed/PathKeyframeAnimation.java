/*
 * Keyframe animation from ShapeData to android Path whose createAnimation hands the same keyframes
 * list to a new PathMorphTarget.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {

    public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<ShapeData, Path> createAnimation() {
        return new PathMorphTarget(keyframes);
    }
}
