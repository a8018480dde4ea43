/*
 * Sizes an inline emoji glyph to match the surrounding text. getSize scales the glyph's metadata
 * dimensions to the paint's font height and caches the scale, width and height for subclasses that
 * draw it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public abstract class EmojiSpan extends ReplacementSpan {
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public final GlyphMetadata metadata;
    /**
     * Both stay -1 until getSize has run.
     */
    public short drawHeight = -1;
    public short scaledWidth = -1;
    public float scaleFactor = 1.0F;

    public EmojiSpan(GlyphMetadata metadata) {
        Checks.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    @Override
    public int getSize(Paint paint, @SuppressLint("UnknownNullness") CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(this.fontMetrics);
        // The scale is font height over glyph height. With ascent -40, descent 10 and glyph height
        // 100 it is 0.5, so a glyph 120 wide reports 60.
        float scaleFactor = (float) Math.abs(this.fontMetrics.descent - this.fontMetrics.ascent) * 1.0F / (float) this.metadata.getHeight();
        this.scaleFactor = scaleFactor;
        this.scaledWidth = (short) ((int) ((float) this.metadata.getWidth() * this.scaleFactor));
        this.drawHeight = (short) ((int) ((float) this.metadata.getHeight() * this.scaleFactor));
        // Copying the paint's own metrics keeps the span from changing the line height.
        if (fm != null) {
            fm.ascent = this.fontMetrics.ascent;
            fm.descent = this.fontMetrics.descent;
            fm.top = this.fontMetrics.top;
            fm.bottom = this.fontMetrics.bottom;
        }

        return this.scaledWidth;
    }

    public final GlyphMetadata getMetadata() {
        return this.metadata;
    }

    /**
     * Returns -1 before the first getSize call.
     */
    public final int getHeight() {
        return this.drawHeight;
    }
}
