/*
 * Computes float values for a keyframe animation. An optional valueHolder can override the result;
 * otherwise the value is interpolated between the keyframe's start and end values by progress.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation<Float> {

    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public float getValue() {
        return valueAt(getCurrentKeyframe(), getCurrentProgress());
    }

    /**
     * Both endpoints must be set or this throws, and a null from valueHolder falls through to
     * MathUtils.lerp rather than being returned.
     */
    public float valueAt(Keyframe<Float> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (valueHolder != null) {
            Float value = (Float) valueHolder.getValueAt(
                    keyframe.startFrame,
                    keyframe.endFrame,
                    keyframe.startValue,
                    keyframe.endValue,
                    progress,
                    getLinearCurrentProgress(),
                    getOverallProgress());
            if (value != null) {
                return value;
            }
        }

        return MathUtils.lerp(keyframe.startValue, keyframe.endValue, progress);
    }

    /**
     * This generic hook is routed to the unboxed valueAt, so both paths share one rule.
     */
    @Override
    public Float valueForKeyframe(Keyframe<Float> keyframe, float keyframeProgress) {
        return valueAt(keyframe, keyframeProgress);
    }
}
