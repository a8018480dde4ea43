package unnamed;

import java.util.List;

public class PointKeyframeAnimation2 extends KeyframeAnimator<GradientStops, GradientStops>
{
    public PointKeyframeAnimation2(List<Keyframe<GradientStops>> keyframes) {
        super(keyframes);
    }

    @Override
    public Mapper<GradientStops, GradientStops> createAnimation() {
        // Each call builds a new KeyframeAnimation over the same keyframe list.
        return new KeyframeAnimation(keyframes);
    }
}
