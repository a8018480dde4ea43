/*
 * Holds the fixed settings of one shape fill, namely its name, color, opacity, path fill type and
 * its enabled and hidden flags, and turns them into a FillContent that draws them for a Lottie
 * layer.
 */
package unnamed;

import android.graphics.Path;

public class ShapeFill implements ContentModel {
    public final AnimatableColorValue color;
    public final boolean fillEnabled;
    public final Path.FillType fillType;
    public final boolean hidden;
    public final String name;
    public final AnimatableIntegerValue alpha;

    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, AnimatableColorValue color, AnimatableIntegerValue alpha, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.alpha = alpha;
        this.hidden = hidden;
    }

    public AnimatableColorValue getColor() {
        return this.color;
    }

    public Path.FillType getFillType() {
        return this.fillType;
    }

    public String getName() {
        return this.name;
    }

    public AnimatableIntegerValue getAlpha() {
        return this.alpha;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public Content toContent(LottieDrawable lottieDrawable, BaseLayer baseLayer) {
        // Each call builds a new FillContent bound to this model, the drawable and the given
        // layer.
        return new FillContent(lottieDrawable, baseLayer, this);
    }

    public String toString() {
        // The color is left out of the text, so only fillEnabled is printed.
        return "ShapeFill{color=, fillEnabled=" + this.fillEnabled + '}';
    }
}
