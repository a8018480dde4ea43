/*
 * Draws a pill-shaped outline stroked with a horizontal gradient and animates it by rotating that
 * gradient. Each onDraw rebuilds the gradient for the current width, strokes the border at the
 * current rotation, marks the view as drawn and posts a delayed main-thread task. That task
 * advances the rotation and invalidates the view, which brings the next onDraw and so keeps the
 * loop going frame after frame.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class AnimBorderView extends View {
    public Shader shader;
    public float centerX;
    public float centerY;
    /**
     * Replaced in both constructors by 1dp converted to pixels; also used to inset the border
     * rectangle.
     */
    public float borderWidth = 1.0f;
    public float rotation = 0.0f;
    /**
     * Delay in milliseconds before each posted frame update.
     */
    public int animDelay = 15;
    public boolean drawn = false;
    public boolean rotatingForward = true;


    public AnimBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderWidth();
    }

    public AnimBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBorderWidth();
    }

    public final void updateRotation() {
        // swing the gradient back and forth between about -120 and 120 degrees
        if (rotatingForward) {
            // Worked: from 0 the angle rises by 10 each frame; at 130 it passes 120 and turns,
            // falls to -130, passes -120 and turns again, so the real swing is -130 to 130
            // degrees.
            rotation += 10f;
            if (rotation > 120) {
                rotatingForward = false;
            }
        } else {
            rotation -= 10f;
            if (rotation < -120) {
                rotatingForward = true;
            }
        }

        // Integer division happens before widening to float, so an odd width of 301 gives 150; the
        // pivot is the midpoint of the top edge.
        centerX = getWidth() / 2;
        centerY = 0;
    }

    public final void drawBorder(Canvas canvas) {
        // A stroke is centered on its path, so the rectangle is inset by half the stroke width
        // plus padding to keep the whole line inside the view.
        final int width = getWidth();
        final int height = getHeight();

        // 绘制描边矩形
        RectF rect = new RectF(
                this.borderWidth / 2 + getPaddingLeft(),
                this.borderWidth / 2 + getPaddingTop(),
                width - this.borderWidth / 2 - getPaddingRight(),
                height - this.borderWidth / 2 - getPaddingBottom());

        Matrix matrix = new Matrix();
        // centerX is 0 until updateRotation first runs, but rotation is also 0 on that first
        // frame, so the pivot does not matter yet.
        matrix.setRotate(rotation, centerX, centerY);
        // shader must already exist here; onDraw guarantees this by calling createShader just
        // before drawBorder.
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setStrokeWidth(this.borderWidth);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        // Corner radius is half the height, using integer division, so the short ends are fully
        // round; for example a height of 40 gives a radius of 20.
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
    }

    public final void initBorderWidth() {
       this.borderWidth = DensityUtil.dpToPx(getContext(), 1.0f);
    }

    public final Shader createShader() {
        final int[] colors = new int[]{
                Color.parseColor("#86ECF6"),
                Color.parseColor("#9DB7FD"),
                Color.parseColor("#AF9DFD"),
                Color.parseColor("#FD8DFA")};
        final float[] positions = {0, 0.33f, 0.66f, 1f};
        // The gradient runs from x 0 to the current width and is clamped beyond it; rebuilding it
        // on every draw picks up size changes.
        shader = new LinearGradient(0, 0, getWidth(), 0, colors, positions, Shader.TileMode.CLAMP);
        return shader;
    }

    public final void scheduleAnimation() {
        // Nothing is posted until at least one draw has happened.
        if (!drawn) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                updateRotation();
                invalidate();
            }
        };
        // Each draw posts exactly one update, and that update's invalidate leads to the draw that
        // posts the next one.
        handler.postDelayed(runnable, animDelay);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        createShader();
        drawBorder(canvas);
        drawn = true;
        scheduleAnimation();
    }

}
