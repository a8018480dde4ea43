package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;

public final class FontGlyphUtils {
    /**
     * Each thread gets its own pair; the value is null until that thread sets one.
     */
    public static final ThreadLocal<NullSafePair<Rect, Rect>> rectCache = new ThreadLocal<>();

    public static class PaintGlyphCompat {
        /**
         *
         * @see Paint#hasGlyph(String)
         */
        static public boolean hasGlyph(Paint paint, String bidiRunText) {
            // Paint.hasGlyph needs API level 23; it reports whether the paint's typeface,
            // including fallbacks, can draw the string.
            return paint.hasGlyph(bidiRunText);
        }
    }

    /**
     * Checks if the text can be rendered using the font of the given paint.
     *
     * @param paint The Paint.
     * @param text  The text to check.
     * @return {@code true} if the paint has a glyph for the text; {@code false} otherwise.
     * @see Paint#hasGlyph(String)
     */
    public static boolean hasGlyph(Paint paint, String text) {
        return PaintGlyphCompat.hasGlyph(paint, text);
    }

}
