/*
 * Holds an immutable set of text rendering attributes (content, font, size, alignment, color,
 * spacing, line limits, alpha, boldness) and derives a hash from some of them. letterSpacing,
 * minLines, alpha and bold take no part in the hash.
 */
package unnamed;

public class TextStyle {

    public static enum TextAlign {
        LEFT_ALIGN,
        RIGHT_ALIGN,
        CENTER
    }

    public final String text;
    public final String fontFamily;
    public final float textSize;
    public final TextAlign align;
    public final int color;
    public final float lineSpacing;
    public final float letterSpacing;
    public final int maxLines;
    public final int minLines;
    public final float alpha;
    public final boolean bold;

    public TextStyle(
            String text,
            String fontFamily,
            float textSize,
            TextAlign align,
            int color,
            float lineSpacing,
            float letterSpacing,
            int maxLines,
            int minLines,
            float alpha,
            boolean bold) {
        this.text = text;
        this.fontFamily = fontFamily;
        this.textSize = textSize;
        this.align = align;
        this.color = color;
        this.lineSpacing = lineSpacing;
        this.letterSpacing = letterSpacing;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.alpha = alpha;
        this.bold = bold;
    }

    @Override
    public int hashCode() {
        // text, fontFamily and align must be non-null here, or the hash calls throw
        // NullPointerException.
        int result = (text.hashCode() * 31 + fontFamily.hashCode()) * 31;
        // the text size is added as a float value, then truncated
        result = (int) (result + textSize);
        // The addition is done in float, so a sum beyond 2^24 is rounded before the cast; for
        // small values 100 plus 12.7f gives 112.
        result = (result*31) + align.ordinal();
        result = (result*31) + color;
        long lineSpacingBits = Float.floatToRawIntBits(lineSpacing);
        // The int bits widen to a long with sign extension, so the upper half is all zeros or all
        // ones and the XOR either keeps or flips the low 32 bits.
        result = (result*31) + (int) (lineSpacingBits ^ (lineSpacingBits >>> 32));
        result = (result*31) + maxLines;
        return result;
    }
}
