/*
 * Draws the text itself so that each wrapped line fills the full content width, except the last
 * line and lines ending in a newline. onDraw walks the platform Layout line by line and steps a
 * baseline by a line height taken from font metrics and the layout's spacing. It hands each
 * justifiable line to drawJustifiedLine, which reads the baseline and contentWidth fields that
 * onDraw has just written, so it only draws correctly from inside that loop.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    /**
     * Y coordinate of the line being drawn, reset at the start of each onDraw pass and advanced by
     * one line height per line.
     */
    public int baseline;
    /**
     * Measured width minus left and right padding, recomputed on every draw.
     */
    public int contentWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws one line character by character, adding the same gap after each so the line spans
     * contentWidth; a two-space indent or two leading ideographic spaces are drawn first at
     * natural width. For example, contentWidth 300, a natural width of 270 and 11 characters give
     * 10 gaps of 3 pixels each.
     */
    public final void drawJustifiedLine(Canvas canvas, int lineStart, String text, float textWidth) {
        float x = getPaddingLeft();
        int spaceCount;
        float justifiedSpace;
        if (this.startsWithIndent(text)) {
            String indent = "  ";
            canvas.drawText(indent, x, baseline, this.getPaint());
            x += StaticLayout.getDesiredWidth(indent, this.getPaint());
            // Everything after the first two characters is laid out character by character.
            text = text.substring(2);
        }

        // Gaps are counted on the text left after any indent has been stripped.
        spaceCount = text.length() - 1;
        int beginArray;
        int startIndex;
        // Two leading ideographic spaces are drawn as a block without extra spacing
        if (text.length() > 2 && text.charAt(0) == 12288 && text.charAt(1) == 12288) {
            beginArray = 0;
            startIndex = 2;
            String initialSpace = text.substring(beginArray, startIndex);
            justifiedSpace = StaticLayout.getDesiredWidth(initialSpace, this.getPaint());
            canvas.drawText(initialSpace, x, baseline, this.getPaint());
            x += justifiedSpace;
        } else {
            startIndex = 0;
        }

        // Spread the remaining width evenly between the characters
        justifiedSpace = ((float) this.contentWidth - textWidth) / (float) spaceCount;

        for (int i = startIndex; i < text.length(); ++i) {
            String chw = String.valueOf(text.charAt(i));
            float chwWidth = StaticLayout.getDesiredWidth(chw, this.getPaint());
            canvas.drawText(chw, x, baseline, this.getPaint());
            x += chwWidth + justifiedSpace;
        }

    }

    /**
     * True only for text longer than three characters whose first two are ASCII spaces, so "  ab"
     * qualifies but "  a" does not.
     */
    public final boolean startsWithIndent(String text) {
        return text.length() > 3 && text.charAt(0) == ' ' && text.charAt(1) == ' ';
    }

    /**
     * Null or empty text and paragraph-ending lines that finish with a newline keep their natural
     * spacing.
     */
    public final boolean isJustifiable(String text) {
        return text != null && text.length() != 0 && text.charAt(text.length() - 1) != '\n';
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = this.getPaint();
        textPaint.setColor(this.getCurrentTextColor());
        textPaint.drawableState = this.getDrawableState();
        this.contentWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        String text = this.getText().toString();
        this.baseline = this.getPaddingTop();
        // The first baseline sits one text size below the top padding.
        this.baseline = (int) ((float) this.baseline + this.getTextSize());
        Layout layout = this.getLayout();
        if (null == layout) {
            return;
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int lineHeight = (int) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent));
        // Example: ascent -20 and descent 6 give 26, and with multiplier 1.2 and add 4 that
        // becomes 35 pixels after truncation.
        lineHeight = (int) ((float) lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); ++i) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, this.getPaint());
            String line = text.substring(lineStart, lineEnd);
            // The final line is never stretched, as in ordinary justified text.
            if (i >= layout.getLineCount() - 1) {
                canvas.drawText(line, (float) this.getPaddingLeft(), (float) this.baseline, textPaint);
            } else if (this.isJustifiable(line)) {
                this.drawJustifiedLine(canvas, lineStart, line, lineWidth);
            } else {
                canvas.drawText(line, (float) this.getPaddingLeft(), (float) this.baseline, textPaint);
            }

            this.baseline += lineHeight;
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
