/*
 * Draws text shifted by the font's top minus its ascent. That offset is zero or negative, so the
 * glyphs move up and the space above the ascent is trimmed.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {

    public NoPaddingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Paint.FontMetricsInt fontMetricsInt;

    @Override
    public void onDraw(final Canvas canvas) {
        // Metrics are read once on the first draw and cached, so later changes to text size or
        // typeface keep the old offset.
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
            getPaint().getFontMetricsInt(fontMetricsInt);
        }
        canvas.translate(0, fontMetricsInt.top - fontMetricsInt.ascent);
        super.onDraw(canvas);
    }
}
