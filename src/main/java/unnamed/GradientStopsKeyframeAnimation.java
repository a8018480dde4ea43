/*
 * Supplies a KeyframeAnimation over the inherited gradient-stop keyframes, building a new one on
 * each createAnimation call.
 */
package unnamed;

import java.util.List;

public class GradientStopsKeyframeAnimation extends KeyframeAnimator<GradientStops, GradientStops>
{
    public GradientStopsKeyframeAnimation(List<Keyframe<GradientStops>> keyframes) {
        super(keyframes);
    }

    @Override
    public Mapper<GradientStops, GradientStops> createAnimation() {
        return new KeyframeAnimation(keyframes);
    }
}
