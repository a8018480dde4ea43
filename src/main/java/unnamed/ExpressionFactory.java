/*
 * Builds a Content for a drawable and the layer that owns it.
 */
package unnamed;

public interface ExpressionFactory {
    Content create(LottieDrawable drawer, AnimationOwner layer);
}
