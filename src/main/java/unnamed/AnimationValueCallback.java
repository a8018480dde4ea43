/*
 * Holds a fixed value and hands it out on each keyframe query. getValueAt refills the single
 * reused evaluator through set and passes what set returns to getValue; here getValue ignores it
 * and returns value.
 */
package unnamed;

public class AnimationValueCallback<T> {
	public BaseKeyframeAnimation2<?, ?> mapper;
	public final KeyframeValues<T> evaluator = new KeyframeValues<>();

	public T value;

	public AnimationValueCallback(T value) {
		this.value = value;
	}

	public T getValue(KeyframeValues<T> keyframeValue3) {
		return value;
	}

	public final T getValueAt(float startFrame, float endFrame, T startValue, T endValue,
									float linearKeyframeProgress, float progress, float animationProgress) {
		return getValue(evaluator.set(startFrame, endFrame, startValue, endValue,
						linearKeyframeProgress, progress, animationProgress));
	}

	public final void setMapper(BaseKeyframeAnimation2<?, ?> mapper) {
		this.mapper = mapper;
	}
}
