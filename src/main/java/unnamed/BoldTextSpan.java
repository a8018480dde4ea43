/*
 * Marks a span of text bold by turning on synthetic bold in the paint, for both drawing and
 * measuring, so the widened glyphs are measured at their real widths.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BoldTextSpan extends MetricAffectingSpan {
    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
    }

    @Override // android.text.style.MetricAffectingSpan
    public void updateMeasureState(TextPaint paint) {
        paint.setFakeBoldText(true);
    }
}
