/*
 * Draws its image plainly, clipped to a circle, or as a rounded rectangle in which chosen corners
 * can stay square, as picked by the shape field set from attributes. For the circle and rounded
 * shapes, the drawable is first rendered through the image matrix into a bitmap the size of the
 * view. A bitmap shader then paints that bitmap into the target shape. In circle mode, measurement
 * forces a square so the circle fits.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

public class RoundImageView extends AppCompatImageView {
    public final String tag = "RoundImageView";

    public Matrix shaderMatrix;
    public Paint paint;


    // 0: plain image, 1: circle, 2: rounded rectangle
    public int shape = 0;
    /**
     * Default corner radius of 10dp, in pixels. A radius attribute replaces it in initAttrs.
     */
    public int borderRadius = dp2px(10);
    public boolean roundTopLeft = false;
    public boolean roundTopRight = false;
    public boolean roundBottomLeft = false;
    public boolean roundBottomRight = false;
    public BitmapShader shader;

    public final int dp2px(float dp) {
        // Example: at density 2.0, 10dp gives 20 px. The int cast drops any fractional pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
        initPaint();
    }

    /**
     * The bitmap takes the view's current width and height, which must be positive for
     * Bitmap.createBitmap. The image matrix is applied so the bitmap shows the image as the view's
     * scale type places it.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix drawableMatrix = getImageMatrix();
        if (drawableMatrix != null) {
            canvas.concat(drawableMatrix);
        }
        drawable.draw(canvas);
        return bitmap;
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shaderMatrix = new Matrix();
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);

        // Each attribute is read only if present; otherwise shape falls back to 0.
        shape = a.hasValue(5) ? a.getInt(5, 0) : 0;
        borderRadius = a.hasValue(4) ? a.getDimensionPixelSize(4, borderRadius) : borderRadius;

        // An absent corner attribute means rounded, which overrides the false values of the field
        // initializers.
        roundTopLeft = a.hasValue(1) ? a.getBoolean(1, true) : true;
        roundTopRight = a.hasValue(3) ? a.getBoolean(3, true) : true;
        roundBottomLeft = a.hasValue(0) ? a.getBoolean(0, true) : true;
        roundBottomRight = a.hasValue(2) ? a.getBoolean(2, true) : true;

        a.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Matrix drawableMatrix = getImageMatrix();
        if (drawable == null) return;
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
            return;     // nothing to draw (empty bounds)
        // On this path the drawable is drawn directly, with no padding clip and no circle or
        // rounded shape.
        if (drawableMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
            drawable.draw(canvas);
        } else {
            // The count is taken before save, so restoreToCount at the end undoes both the save
            // and the clip.
            int saveCount = canvas.getSaveCount();
            canvas.save();

            int scrollX = this.getScrollX();
            int scrollY = this.getScrollY();

            // The padded content area, shifted by the scroll offsets to match the canvas's
            // scrolled coordinates.
            Rect clipRect = new Rect(this.getPaddingLeft() + scrollX, this.getPaddingTop() + scrollY, scrollX + this.getRight() - this.getLeft() - this.getPaddingRight(), scrollY + this.getBottom() - this.getTop() - this.getPaddingBottom());
            canvas.clipRect(clipRect);
            if (shape == 1) {
                Bitmap b = drawableToBitmap(drawable);
                paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // The circle is centred in the view with a radius of half the width. onMeasure
                // makes width and height equal in this mode. With no local matrix, bitmap pixels
                // map one to one onto view pixels.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
            } else if (shape == 2) {
                Bitmap b = drawableToBitmap(drawable);
                float scaleX = 1.0f;
                float scaleY = 1.0f;
                // The larger ratio is used on both axes so the bitmap covers the whole view.
                // Example: a 200x100 view and a 100x100 bitmap give ratios 2 and 1, so the scale
                // is 2.
                if (getWidth() != b.getWidth() || getHeight() != b.getHeight()) {
                    scaleX = getWidth() * 1.0f / b.getWidth();
                    scaleY = getHeight() * 1.0f / b.getHeight();
                    float scale = Math.max(scaleX, scaleY);
                    scaleX = scale;
                    scaleY = scale;
                }
                shaderMatrix.setScale(scaleX, scaleY);
                // Moves the bitmap's origin to the top-left corner of the padded rectangle drawn
                // below.
                shaderMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
                shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(shaderMatrix);
                paint.setShader(shader);

                RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
                try {

                    // drawRoundRect rounds all four corners. Each corner marked as not rounded is
                    // squared off by painting a square of side borderRadius over it with the same
                    // shader, filling back the area the arc cut away.
                    if (!roundTopLeft) {
                        canvas.drawRect(clipRect.left, clipRect.top, clipRect.left + borderRadius, clipRect.top + borderRadius, paint);
                    }
                    if (!roundTopRight) {
                        canvas.drawRect(clipRect.right - borderRadius, clipRect.top, clipRect.right, clipRect.top + borderRadius, paint);
                    }
                    if (!roundBottomLeft) {
                        canvas.drawRect(clipRect.left, clipRect.bottom - borderRadius, clipRect.left + borderRadius, clipRect.bottom, paint);
                    }
                    if (!roundBottomRight) {
                        canvas.drawRect(clipRect.right - borderRadius, clipRect.bottom - borderRadius, clipRect.right, clipRect.bottom, paint);
                    }
                } catch (Exception e) {
                    Log.w(tag, "onDraw  erro: " + e.getMessage());
                }

            } else {
                // Plain mode draws the drawable through the image matrix, inside the padding clip.
                if (drawableMatrix != null) {
                    canvas.concat(drawableMatrix);
                }
                drawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Circle mode shrinks the view to its smaller measured side. Example: 300x200 becomes
        // 200x200, so a radius of getWidth()/2 fits both axes.
        if (shape == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int size = Math.min(getMeasuredHeight(), getMeasuredWidth());
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
