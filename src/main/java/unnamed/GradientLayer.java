/*
 * Fills a stroked layer's paint with a linear or radial gradient whose colours, start point and
 * end point are keyframe animations. The constructor builds the three animations, registers the
 * layer as their update listener and hands them to the owner. On each draw the layer derives a
 * cache key from their progress, reuses or builds a shader, applies the parent matrix and lets
 * BaseLayer stroke the shape. An optional value callback on the gradient colour property replaces
 * the animated colours whenever a shader is built.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class GradientLayer extends BaseLayer {
    public final String layerName;
    public final boolean hidden;
    public final GradientType gradientType;
    /**
     * Built shaders are stored under computeCacheKey, with one cache per gradient type, so frames
     * whose progress rounds to the same buckets reuse one shader.
     */
    public final LongCache<LinearGradient> linearCache = new LongCache<>();
    public final LongCache<RadialGradient> radialCache = new LongCache<>();
    public final RectF boundsRect = new RectF();
    public final int cacheSteps;

    public final BaseKeyframeAnimation2<GradientStops, GradientStops> colorStops;
    public final BaseKeyframeAnimation2<PointF, PointF> startPoint;
    public final BaseKeyframeAnimation2<PointF, PointF> endPoint;

    public ValueCallbackAnimation valueCallbackAnimation;

    public GradientLayer(LottieDrawable lottieDrawable, AnimationOwner owner, LayerData layerData) {
        super(lottieDrawable, owner, layerData.getCapType().toPaintCap(), layerData.getJoinType().toPaintJoin(),
                layerData.getMiterLimit(), layerData.getOpacity(), layerData.getWidth(), layerData.getLineDashPattern(),
                layerData.getDashOffset());
        layerName = layerData.getName();
        gradientType = layerData.getGradientType();
        hidden = layerData.isHidden();
        // Number of progress buckets used by the cache key: a composition duration of 3200 gives
        // 100, so progress is effectively rounded to steps of 0.01.
        cacheSteps = (int) (lottieDrawable.getComposition().getDuration() / 32.0F);
        colorStops = layerData.getGradientColor().createAnimation();
        colorStops.addUpdateListener(this);
        owner.addAnimation(colorStops);
        startPoint = layerData.getStartPoint().createAnimation();
        startPoint.addUpdateListener(this);
        owner.addAnimation(startPoint);
        endPoint = layerData.getEndPoint().createAnimation();
        endPoint.addUpdateListener(this);
        owner.addAnimation(endPoint);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden layer draws nothing, including the stroke BaseLayer would draw.
        if (hidden) {
            return;
        }

        getBounds(boundsRect, parentMatrix, false);
        Shader shader;
        if (gradientType == GradientType.LINEAR) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }

        // A cached shader is shared across frames, so its local matrix is set again on every draw
        // to follow the current parent transform.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public <T> void addValueCallback(T property, AnimationValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only the gradient colour property gets extra handling: any previous callback animation
        // is removed from the owner first, so at most one stays registered, and a null callback
        // just clears the field.
        if (property == LottieProperty.gradientColor) {
            if (valueCallbackAnimation != null) {
                owner.removeAnimation(valueCallbackAnimation);
            }
            if (callback == null) {
                valueCallbackAnimation = null;
            } else {
                valueCallbackAnimation = new ValueCallbackAnimation<>(callback);
                valueCallbackAnimation.addUpdateListener(this);
                owner.addAnimation(valueCallbackAnimation);
            }
        }
    }

    @Override
    public String getName() {
        return layerName;
    }

    /**
     * When a colour callback is set, its Integer values overwrite the passed array in place if the
     * lengths match, or are copied into a new array of the callback's length; without a callback
     * the input array comes back unchanged.
     */
    public final int[] resolveColors(int[] colors) {
        if (valueCallbackAnimation != null) {
            Integer[] valueCallbackColors = (Integer[]) valueCallbackAnimation.getValue();

            if (colors.length == valueCallbackColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = valueCallbackColors[i];
                }
            } else {
                colors = new int[valueCallbackColors.length];
                for (int i = 0; i < valueCallbackColors.length; i++) {
                    colors[i] = valueCallbackColors[i];
                }
            }
        }
        return colors;
    }

    /**
     * Rounds each progress value to cacheSteps buckets and multiplies them into the key, skipping
     * zero factors so they cannot zero the key. Example: cacheSteps 100, start progress 0.5, end
     * 0, colour 0.25 gives 17 × 31 × 50 = 26350, then 26350 × 31 × 25 = 20421250.
     */
    public final int computeCacheKey() {
        int startX = Math.round(startPoint.getProgress() * cacheSteps);
        int endX = Math.round(endPoint.getProgress() * cacheSteps);
        int colorHash = Math.round(colorStops.getProgress() * cacheSteps);
        int hash = 17;
        if (startX != 0) {
            hash = hash * 31 * startX;
        }
        if (endX != 0) {
            hash = hash * 31 * endX;
        }
        if (colorHash != 0) {
            hash = hash * 31 * colorHash;
        }
        return hash;
    }

    public final LinearGradient createLinearGradient() {
        int gradientHash = computeCacheKey();
        LinearGradient gradient = linearCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        GradientStops gradientColor = colorStops.getValue();
        int[] colors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();

        gradient =
                new LinearGradient(
                        startPoint.x,
                        startPoint.y,
                        endPoint.x,
                        endPoint.y,
                        colors,
                        positions,
                        Shader.TileMode.CLAMP);

        linearCache.put(gradientHash, gradient);
        return gradient;
    }

    public final RadialGradient createRadialGradient() {
        int gradientHash = computeCacheKey();
        RadialGradient gradient = radialCache.get(gradientHash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();
        GradientStops gradientColor = colorStops.getValue();
        int[] colors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();

        float x0 = startPoint.x;
        float y0 = startPoint.y;
        // The gradient is centred on the start point, and its radius is the distance to the end
        // point; start (0,0) and end (3,4) give r = 5.
        float r = (float) Math.hypot(endPoint.x - x0, endPoint.y - y0);
        RadialGradient radialGradient =
                new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);

        radialCache.put(gradientHash, radialGradient);
        return radialGradient;
    }
}
