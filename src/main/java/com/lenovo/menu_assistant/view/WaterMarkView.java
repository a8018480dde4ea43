/*
 * Draws a repeated, rotated, multi-line text watermark over the whole view. Styling comes from XML
 * attributes in loadAttributes or from the setters, which all pass through updateParams and
 * invalidate the view. onLayout sets scaledWidth and scaledHeight to the view size times scale.
 * drawWatermark then lays a grid of text cells over that enlarged area, shifted and rotated about
 * the view's centre. onMeasure caps AT_MOST sizes at the scaled dimensions.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.menu_assistant.R;

import unnamed.DensityUtil;
import androidx.core.content.res.ResourcesCompat;

/**
 * 描述: 水印view
 */
public class WaterMarkView extends View {

    public static final String TAG = WaterMarkView.class.getSimpleName();
    /*
     * 控件测量宽度
     * */
    public int viewWidth;
    /*
     * 控件测量高度
     * */
    public int viewHeight;
    /**
     * Default used by onMeasure until the first onLayout replaces it with the view size times
     * scale.
     */
    public int scaledWidth = 300;
    public int scaledHeight = 300;
    /**
     * 小水印文案
     */
    public String text = "";
    /**
     * 水印X轴间距
     */
    public float spacingX = 50;
    /**
     * 水印Y轴间距
     */
    public float spacingY = 20;
    /**
     * Factor applied to the view size in onLayout: 2 makes the grid area twice the view in each
     * direction.
     */
    public int scale = 2;
    /*
     * 自定义旋转角度
     * */
    public int rotation = -30;
    /**
     * container cell bg color
     */
    public int backgroundColor = 0x00000000;
    public int textColor = 0xff000000;
    public float textSize = 13f;

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }


    public final void drawWatermark(Canvas canvas) {
        // Nothing is drawn, not even the background colour, unless text is non-null, non-empty and
        // has at least one newline, so a single-line text leaves the view blank.
        if (!TextUtils.isEmpty(this.text) && this.text.contains("\n")) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);

            // measure the watermark text in text mode
            Rect bounds = new Rect();
            paint.setTextSize(this.textSize);
            // Bounds are taken for the whole string, newline included, and one cell is that size
            // plus the spacing.
            paint.getTextBounds(this.text, 0, this.text.length(), bounds);
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            float cellWidth = textWidth + spacingX;
            float cellHeight = textHeight + spacingY;

            // calculate actual rows and columns of watermark
            int rowNum = (int) (this.scaledWidth / cellWidth + 0.5);
            int colNum = (int) (this.scaledHeight / cellHeight + 0.5);

            // calculate offset of watermark
            float offsetY = this.spacingY / 2 + textHeight;
            float offsetX = this.spacingX / 2;

            // draw cell bg color
            canvas.drawColor(this.backgroundColor);

            // watermark paint
            paint.setColor(this.textColor);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            Typeface typeface;
            // The font resource is loaded and wrapped in a bold face on every draw.
            typeface = ResourcesCompat.getFont(getContext(), R.font.watermark);
            paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));

            // rotate all watermarks of canvas
            canvas.save();
            // Shifts by a quarter of the scaled size. For a 300 px wide view with scale 2 that is
            // -150, so the pivot at 600/2 = 300 lands on the view centre at 150, and the rotated
            // grid still spans the view's corners.
            canvas.translate(-this.scaledWidth / 4, -this.scaledHeight / 4); // set rotate offset
            canvas.rotate(this.rotation, this.scaledWidth / 2, this.scaledHeight / 2); // rotate

            for (int i = 0; i < rowNum; i++) {
                float cellX = i * cellWidth + offsetX;
                for (int j = 0; j < colNum; j++) {
                    float cellY = j * cellHeight + offsetY;
                    String textTemp = this.text;
                    // Each cell repeats every line of the text. Lines stack textSize plus 5 dp
                    // apart, and the first line is indented a further 17 dp.
                    String[] arrText = textTemp.split("\n");
                    for (int k = 0; k < arrText.length; k++) {
                        float lineX = cellX;
                        if (k == 0) {
                            lineX = DensityUtil.dpToPx(getContext(), 17) + cellX;
                        }
                        float lineY = k * (textSize + DensityUtil.dpToPx(getContext(), 5)) + cellY;
                        canvas.drawText(arrText[k], lineX, lineY, paint);
                    }
                }
            }

            // Undoes the translate and rotate so later drawing on this canvas is unaffected.
            canvas.restore();
        }
    }

    /**
     * Reads the styleable attributes by fixed index and keeps the field defaults when no attribute
     * set is given. The text comes back null if unset, which drawWatermark treats as empty.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkView);
            this.text = a.getString(3);
            this.spacingX = a.getDimension(2, 50.0f);
            this.spacingY = a.getDimension(4, 20f);
            this.rotation = a.getInteger(1, -30);
            this.backgroundColor = a.getColor(0, Color.TRANSPARENT);
            this.textColor = a.getColor(5, Color.BLACK);
            this.textSize = a.getDimension(6, 13f);
            a.recycle();
        }
    }


    /**
     * set text with default params for text mode
     *
     * @param text    text mode
     * @param spacingX the x spacing between watermarks
     * @param spacingY the y spacing between watermarks
     */
    public void setText(String text, float spacingX, float spacingY) {
        this.setTextWithRotation(text, spacingX, spacingY, this.rotation);
    }

    /**
     * set text with specify params for text mode
     *
     * @param text           text mode
     * @param spacingX       the x spacing between watermarks
     * @param spacingY       the y spacing between watermarks
     * @param rotationDegree rotation degree of watermarks that are drawn
     */
    public void setTextWithRotation(String text, float spacingX,
                                    float spacingY,
                                    int rotationDegree) {
        this.updateParams(text, spacingX, spacingY, rotationDegree, this.backgroundColor, this.textColor, this.textSize);
    }

    /* 更新参数 */
    public void updateParams(String text, float spacingX, float spacingY, int rotation, int bgColor, int textColor, float textSize) {
        this.text = text;
        this.spacingX = spacingX;
        this.spacingY = spacingY;
        this.rotation = rotation;
        this.backgroundColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawWatermark(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after measuring, so the scaled size used by drawWatermark follows the laid-out
        // size.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.scaledWidth = this.viewWidth * scale;
        this.scaledHeight = this.viewHeight * scale;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only AT_MOST dimensions are capped at the scaled size. When neither mode is AT_MOST, the
        // size from super.onMeasure stays. Before the first layout the caps are the 300 px
        // defaults.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.min(this.scaledWidth, widthSize), Math.min(this.scaledHeight, heightSize));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.min(this.scaledWidth, widthSize), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, Math.min(this.scaledHeight, heightSize));
        }
    }

    /**
     * Keeps the current spacing and rotation and changes only the text.
     */
    public void  setParams(String text){
        setText(text,spacingX,spacingY);
    }
}
