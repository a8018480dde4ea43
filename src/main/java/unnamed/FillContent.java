/*
 * Paints a filled shape for an animated layer. setContents collects the path providers that follow
 * it, and both getBounds and draw rebuild one combined path from them, transformed by the parent
 * matrix. draw sets the paint from the current fill color and opacity animations, scales opacity
 * by the parent alpha, and applies an optional color filter set through addValueCallback. The
 * color, opacity and filter animations are registered with the owning layer and report changes to
 * onValueChanged, which invalidates the drawable so it is redrawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, BaseKeyframeAnimation2.AnimationListener, KeyPathElement {
    public final Path path = new Path();
    public final Paint paint = new LPaint(Paint.ANTI_ALIAS_FLAG);
    public final AnimationOwner layer;
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation2<Integer, Integer> fillColorAnimation;
    public final BaseKeyframeAnimation2<Integer, Integer> opacityAnimation;
    public final List<PathProvider> paths = new ArrayList<>();
    public final LottieDrawable lottieDrawable;
    public BaseKeyframeAnimation2<ColorFilter, ColorFilter> colorAnimation;

    public FillContent(LottieDrawable lottieDrawable, AnimationOwner layer,
                       ShapeFill fill) {
        this.layer = layer;
        this.name = fill.getName();
        this.hidden = fill.isHidden();
        this.lottieDrawable = lottieDrawable;

        // Without both a color and an alpha, the fill type is left unset and no animation is
        // created or registered.
        if (fill.getColor() == null || fill.getAlpha() == null) {
            fillColorAnimation = null;
            opacityAnimation = null;
            return;
        }

        path.setFillType(fill.getFillType());
        BaseKeyframeAnimation2<Integer, Integer> colorAnimation = fill.getColor().createAnimation();
        fillColorAnimation = colorAnimation;
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        BaseKeyframeAnimation2<Integer, Integer> opacityAnimation = fill.getAlpha().createAnimation();
        this.opacityAnimation = opacityAnimation;
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // The path is reset first because the same path field is shared with draw; without the
        // reset, paths would accumulate across calls.
        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        // Pad the bounds by one unit on each side.
        outBounds.set(
                outBounds.left - 1,
                outBounds.top - 1,
                outBounds.right + 1,
                outBounds.bottom + 1);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        LottieTrace.beginSection("FillContent#draw");
        paint.setColor(((ColorKeyframeAnimation) fillColorAnimation).getIntValue());
        // Opacity is a percentage from 0 to 100, scaled by the parent's 0 to 255 alpha. Parent
        // alpha 255 with opacity 50 gives 0.5 * 255 = 127.5, cast to 127; parent alpha 128 with
        // opacity 100 gives 128. The clamp keeps the result within the paint's range.
        int alpha =
                (int)
                        (
                                (
                                        (parentAlpha / 255f
                                                * (float) opacityAnimation.getValue())
                                                / 100f) * 255);
        paint.setAlpha(MiscUtils.clamp(alpha, 0, 255));

        if (colorAnimation != null) {
            paint.setColorFilter(colorAnimation.getValue());
        }

        path.reset();
        for (int i = 0; i < paths.size(); i++) {
            path.addPath(paths.get(i).getPath(), parentMatrix);
        }

        canvas.drawPath(path, paint);
        LottieTrace.endSection("FillContent#draw");
    }

    @Override
    public <T> void addValueCallback(T property, AnimationValueCallback<T> callback) {
        // Property keys are compared by identity, so only the LottieProperty constants themselves
        // match.
        if (property == LottieProperty.COLOR) {
            fillColorAnimation.setValueCallback((AnimationValueCallback<Integer>) callback);
        } else if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((AnimationValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The previous filter animation is removed from the layer before it is replaced, so
            // the layer stops driving it; a null callback leaves no filter animation.
            if (colorAnimation != null) {
                layer.removeAnimation(colorAnimation);
            }

            if (callback == null) {
                colorAnimation = null;
            } else {
                colorAnimation = new ValueCallbackAnimation<>(callback);
                colorAnimation.addUpdateListener(this);
                layer.addAnimation(colorAnimation);
            }
        }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only the contents after this fill are considered, and matching providers are appended to
        // paths rather than replacing them.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof PathProvider) {
                paths.add((PathProvider) content);
            }
        }
    }

    // BaseKeyframeAnimation2.AnimationListener
    @Override
    public void onValueChanged() {
        // Any change in color, opacity or filter leads to a redraw.
        lottieDrawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    // KeyPathElement
    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}
