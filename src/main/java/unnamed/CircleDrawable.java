/*
 * Draws a filled circle centred in the area given by updateSize, transformed by the inherited
 * shape matrix; reset clears the centre and radius back to zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleDrawable extends xg2 {
    public int radius;
    public float centerX;
    public float centerY;
    public float offset;
    public float halfWidth;

    public CircleDrawable() {
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
    }

    @Override
    public void reset() {
        this.radius = 0;
        this.centerX = 0.0f;
        this.centerY = 0.0f;
    }

    @Override
    public void updateSize(int width, int height, float diameter, float f1, float scale, float f3, float f4) {
        this.centerX = Math.round(width / 2.0f);
        this.centerY = Math.round(height / 2.0f);
        // The radius is half the scaled-down diameter plus 0.5, then rounded; a diameter of 100
        // and a scale of 2 give 25 + 0.5 = 25.5, which rounds to 26. The centres round to whole
        // pixels, so a width of 101 gives 51.
        this.radius = Math.round((diameter / scale) / 2.0f + 0.5f);
    }

    @Override
    public void drawShape(Canvas canvas, Paint paint, Paint secondaryPaint) {
        canvas.save();
        // save and restore keep the shape matrix from affecting later drawing on the same canvas.
        canvas.concat(super.shapeMatrix);
        canvas.drawCircle(this.centerX, this.centerY, this.radius, paint);
        canvas.restore();
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        super.measure(widthMeasureSpec, heightMeasureSpec);
        this.halfWidth = Math.round(this.size / 2.0f);
        // offset is half the gap between size and innerSize, rounded; a size of 40 and an
        // innerSize of 30 give 5.
        this.offset = Math.round((this.size - super.innerSize) / 2.0f);
    }
}
