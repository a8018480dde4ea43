/*
 * Animates a shape by interpolating between a keyframe's start and end shapes and turning the
 * result into an Android Path.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathMorphTarget extends BaseKeyframeAnimation2<ShapeData, Path> {
    /**
     * Both fields are reused on every call, so each getPath call overwrites the Path returned by
     * the previous one.
     */
    public final ShapeData keyframeValue = new ShapeData();
    public final Path path = new Path();

    public PathMorphTarget(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public Path getPath(Keyframe<ShapeData> keyframe, float keyframeProgress) {
        ShapeData startValue = keyframe.startValue;
        ShapeData endValue = keyframe.endValue;
        keyframeValue.interpolateBetween(startValue, endValue, keyframeProgress);
        PathUtils.getPathFromData(keyframeValue, path);
        return path;
    }
}
