/*
 * Holds an immutable description of a shape's stroke: color, opacity, width, dash pattern and
 * offset, cap, join, miter limit and a hidden flag. create turns it into a ShapeContent for a
 * given drawable and layer. The nested enums convert the stored cap and join into
 * android.graphics.Paint values for drawing.
 */
package unnamed;

import android.graphics.Paint;

import java.util.List;

public class ShapeStroke implements ExpressionFactory {
    public final LineCap cap;
    public final ColorProperty color;
    public final List<AnimatableValue> dashPattern;
    public final AnimatableValue dashOffset;
    public final boolean hidden;
    public final LineJoin join;
    public final float miterLimit;
    public final String name;
    public final AlphaProperty opacity;
    public final AnimatableValue width;

    public enum LineCap {
        BUTT,
        ROUND,
        UNKNOWN;

        public Paint.Cap toPaintCap() {
            switch (this) {
                case BUTT:
                    return Paint.Cap.BUTT;
                case ROUND:
                    return Paint.Cap.ROUND;
                // Every value other than BUTT and ROUND, which today means only UNKNOWN, maps to
                // SQUARE.
                default:
                    return Paint.Cap.SQUARE;
            }
        }
    }

    public enum LineJoin {
        MITER,
        ROUND,
        BEVEL;

        public Paint.Join toPaintJoin() {
            switch (this) {
                case BEVEL:
                    return Paint.Join.BEVEL;
                case MITER:
                    return Paint.Join.MITER;
                case ROUND:
                    return Paint.Join.ROUND;
                // All three constants have a case, so no current value returns null. A constant
                // added without a case would get null.
                default:
                    return null;
            }
        }
    }

    /**
     * Each argument is stored as passed. The dash pattern list is kept by reference, so
     * getDashPattern returns that same list, and changes made to it later are visible here.
     */
    public ShapeStroke(String name, AnimatableValue dashOffset, List<AnimatableValue> dashPattern, ColorProperty color, AlphaProperty opacity, AnimatableValue width, LineCap cap, LineJoin join, float miterLimit, boolean hidden) {
        this.name = name;
        this.dashOffset = dashOffset;
        this.dashPattern = dashPattern;
        this.color = color;
        this.opacity = opacity;
        this.width = width;
        this.cap = cap;
        this.join = join;
        this.miterLimit = miterLimit;
        this.hidden = hidden;
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public ColorProperty getColor() {
        return this.color;
    }

    public AlphaProperty getOpacity() {
        return this.opacity;
    }

    public List<AnimatableValue> getDashPattern() {
        return this.dashPattern;
    }

    public AnimatableValue getDashOffset() {
        return this.dashOffset;
    }

    public AnimatableValue getWidth() {
        return this.width;
    }

    public LineCap getCap() {
        return this.cap;
    }

    public LineJoin getJoin() {
        return this.join;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * Each call builds a new ShapeContent that reads its stroke settings from this object.
     */
    @Override
    public Content create(LottieDrawable lottieDrawable, AnimationOwner baseLayer) {
        return new ShapeContent(lottieDrawable, baseLayer, this);
    }
}
