/*
 * A freehand cropping view: the user draws a stroke over the shown bitmap, and on release the
 * stroke's bounding box becomes the crop rectangle. onTouchEvent sends DOWN, MOVE, UP and CANCEL
 * to startTouch, moveTouch, endTouch and resetState. These share touchPath, cropRect and the
 * cropReady and dragBeyondLimit flags with onDraw, which uses them to choose between a plain dim
 * layer, a glowing stroke trail and a dimmed frame with a rounded hole. On release, cropBitmap
 * renders the view into a bitmap, cuts out the rectangle and passes it to the listener. A short
 * animation then widens the hole before resetState clears everything; touches are ignored while it
 * runs.
 */
package com.lenovo.menu_assistant.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    /**
     * Kept in view coordinates and created in initPaints; onDraw shifts it temporarily to paint
     * offset glow copies, then moves it back.
     */
    public Path touchPath; // 用于记录触摸路径


    /**
     * Start point of the gesture, and the origin for the LIMIT_DISTANCE check in moveTouch.
     */
    public float downX, downY;
    /**
     * Last accepted point; resetState sets both to zero, which moveTouch treats as unset.
     */
    public float lastX, lastY;

    public final int[] darkGradientColors = {
            0xCC875FFF, 0xCC843AFE, 0xCCD66FFF, 0xCCF04654, 0xCCFEB252,
            0xCCFF70C6, 0xCC315AFF, 0xCC875FFF
    };
    public final int[] lightGradientColors = {
            0xCCF04654, 0xCCD66FFF, 0xCC843AFE, 0xCC875FFF, 0xCC315AFF,
            0xCCFF70C6, 0xCCFEB252, 0xCCF04654
    };
    public final float[] gradientStops = {0, 0.13f, 0.23f, 0.40f, 0.54f, 0.65f, 0.80f, 1.0f};


    /**
     * onCrop gets the unclamped crop rect in view coordinates; onDragBeyondLimit fires on every
     * move past the limit, not just the first.
     */
    public interface CropListener {
        void onCrop(Bitmap cropped, RectF bounds);

        void onCancel();
        void onDragBeyondLimit();
    }

    public CropListener listener;
    public ValueAnimator animator;
    /**
     * Per-side inset ratio for the crop hole, driven from 0.2 to 0 by the release animator; at 0
     * the hole covers the whole cropRect.
     */
    public float animatedFraction;

    /**
     * 30 dp in pixels; the initializer may call getResources because it runs after the super
     * constructor.
     */
    public final float maxCornerRadius = dpToPx(30);
    public final float defaultRadius = 30f;
    public Paint strokePaint;
    public Paint pinkGlowPaint;
    public Paint orangeGlowPaint;
    public Paint purpleGlowPaint;
    public Paint fillGlowPaint;
    public Paint peachGlowPaint;
    public Paint cyanGlowPaint;
    public Paint wideStrokePaint, wideBlurPaint;
    public Paint overlayPaint;
    public Paint lightOverlayPaint;
    public final RectF cropRect = new RectF();
    public Path blurPath = new Path();
    public final Path innerPath = new Path();
    public final Path outerPath = new Path();
    public final Path cornerPath = new Path();
    public final Path edgePath = new Path();
    public final Path clipPath = new Path();
    public final Path scratchPath = new Path();
    /**
     * Set by endTouch so onDraw paints the crop overlay rather than the plain dim layer; cleared
     * by the next DOWN or by resetState.
     */
    public boolean cropReady = false;
    /**
     * Once set by moveTouch it stays true until cropBitmap or CANCEL clears it; while true, onDraw
     * paints the glowing stroke.
     */
    public boolean dragBeyondLimit = false;


    /**
     * True while cropBitmap captures the view, so onDraw stops right after the image and the
     * capture holds no overlay or stroke.
     */
    public boolean cropping = false;

    public boolean drawLightOverlay = false;


    private final static float LIMIT_DISTANCE = 30;
    private final static float INNER_OFFSET = 24;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * True unless the drawable is a BitmapDrawable that holds a bitmap.
     */
    public final boolean isBitmapMissing() {
        return !(getDrawable() instanceof BitmapDrawable) ||
                ((BitmapDrawable) getDrawable()).getBitmap() == null;
    }

    private void updateAnimatedFraction(ValueAnimator animation) {
        animatedFraction = (float) animation.getAnimatedValue();
        postInvalidate();
    }

    /**
     * Clears the previous crop result so its overlay disappears; dragBeyondLimit is left as it
     * was.
     */
    public final void startTouch(float x, float y) {
        lastX = x;
        lastY = y;
        downX = x;
        downY = y;

        cropReady = false;
        cropRect.setEmpty();
        touchPath.reset();
        touchPath.moveTo(x, y);
        invalidate(); // 首次画初始点
    }

    public final void moveTouch(float x, float y) {
        // 如果 lastX 和 lastY 都没设置好，先设置一下，防止一开始不带 ACTION_DOWN 事件就直接走到 MOVE
        if (lastY == 0 && lastX == 0) {
            lastX = x;
            lastY = y;
            return;
        }

        // 判断移动幅度是否过小（阈值 0.1f）
        if (Math.abs(x - lastX) < 0.1f && Math.abs(y - lastY) < 0.1f) {
            return;
        }

        // 判断移动距离是否为异常值
        if (Math.abs(x - downX) > LIMIT_DISTANCE || Math.abs(y - downY) > LIMIT_DISTANCE) {
            dragBeyondLimit = true;
            if (listener != null)
            {
                listener.onDragBeyondLimit();
            }
        }

        lastX = x;
        lastY = y;
        touchPath.lineTo(x, y);
        invalidate();
    }

    public final void endTouch() {
        // 计算出 touchPath 的边界
        cropRect.setEmpty();
        // Exact bounds of the stroke; an empty path yields an empty rect, which cropBitmap rejects
        // as smaller than 50.
        touchPath.computeBounds(cropRect, true);
        cropReady = true; // 触发绘制剪裁框

        // cropBitmap calls onCrop without its own null check, so it runs only here. Without a
        // listener nothing is captured, but the release animation still plays.
        if (listener != null) {
            cropBitmap(cropRect); // 裁剪图像并通知
        }
        startReleaseAnimation(); // 松开后剪裁区消散
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While there is no bitmap or the release animation runs, the gesture goes to the base
        // class unprocessed.
        if (isBitmapMissing() || (animator != null && animator.isRunning())) {
            return super.onTouchEvent(event);
        }

        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTouch(x, y);
                break;
            case MotionEvent.ACTION_UP:
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Drops the stroke without telling the listener.
                dragBeyondLimit = false;
                resetState();
                break;
        }
        // Returning true keeps MOVE and UP events coming to this view.
        return true;
    }


    public final void cropBitmap(RectF rectF) {
        float cropWidth = rectF.width();
        float cropHeight = rectF.height();

        // Both sides must reach 50 px. Smaller strokes are dropped silently, unless they had
        // crossed the limit; then cancelCrop resets the view and calls onCancel.
        if (cropWidth < 50 || cropHeight < 50) {
            if (dragBeyondLimit) {
                cancelCrop();
            }
            dragBeyondLimit = false;
            return;
        }

        dragBeyondLimit = false;
        cropping = true;
        Bitmap bitmap = captureView(CropImageView.this);
        if (bitmap == null) {
            cancelCrop();
            return;
        }

        // Clamp to the bitmap. Example: left -10 and width 100 give left 0 and right min(width,
        // 90), so the cut is 90 px wide.
        int left = Math.max(0, (int) rectF.left);
        int top = Math.max(0, (int) rectF.top);
        int right = Math.min(bitmap.getWidth(), (int) rectF.left + (int) rectF.width());
        int bottom = Math.min(bitmap.getHeight(), (int) rectF.top + (int) rectF.height());
        // Copies the clamped sub-region of the view capture.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        listener.onCrop(cropped, rectF);
        cropping = false;
    }

    public final void cancelCrop() {
        resetState();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();

        // 展示文案后只显示虚化背景，不能触发裁剪反馈
        if (isBitmapMissing()) {
            // With no bitmap only the dim layer is painted, and not the image.
            canvas.drawRect(0, 0, width, height, overlayPaint);
            return;
        }

        super.onDraw(canvas);

        // 保证裁剪虚化显示过程中，不在 OnDraw 里画裁剪框
        if (cropping) {
            return;
        }

        if (dragBeyondLimit) {
            canvas.drawRect(0, 0, width, height, overlayPaint);
            // The copies are shifted -24 and +48 in x, then -24 in x and +6 in y, then -6 in y.
            // This sums to zero, so the shared path ends where it started; unbalanced offsets
            // would make it drift each frame.
            touchPath.offset(-INNER_OFFSET, 0f);
            canvas.drawPath(touchPath, purpleGlowPaint);
            touchPath.offset(INNER_OFFSET * 2, 0f);
            canvas.drawPath(touchPath, orangeGlowPaint);
            touchPath.offset(-INNER_OFFSET, 6f);
            canvas.drawPath(touchPath, pinkGlowPaint);
            canvas.drawPath(touchPath, strokePaint);
            touchPath.offset(0f, -6f);
        } else {
            // Idle state dims the whole view, more lightly when drawLightOverlay is set.
            if (cropReady) {
                drawCropOverlay(canvas);
            } else {
                if (!drawLightOverlay) {
                    canvas.drawRect(0, 0, width, height, overlayPaint);
                } else {
                    canvas.drawRect(0, 0, width, height, lightOverlayPaint);
                }
            }
        }


    }


    public final void drawCropOverlay(Canvas canvas) {
        // A copy keeps cropRect intact. Example: 200×100 at fraction 0.2 is inset 40 and 20 per
        // side, giving 120×60.
        RectF scaledRect = new RectF(cropRect);
        scaledRect.inset(cropRect.width() * animatedFraction,
                cropRect.height() * animatedFraction);

        float scaledWidth = scaledRect.width();
        float scaledHeight = scaledRect.height();

        // When the animated hole is under 50 px on a side, the whole view is dimmed with no hole.
        if (scaledWidth < 50 || scaledHeight < 50) {
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), overlayPaint);
            return;
        }

        int viewWidth = getWidth(), viewHeight = getHeight();
        // Example: 200×120 gives inner 12 and outer 50, so 50 is used, capped at maxCornerRadius;
        // the hole corners use half that, 25.
        float innerCornerRadius = Math.min(scaledHeight, scaledWidth) / 10f;
        float outerCornerRadius = Math.min(scaledWidth, scaledHeight) / 2f - 10;
        float maxAllowed = Math.max(innerCornerRadius, outerCornerRadius);
        float cornerRadius = Math.min(maxAllowed, maxCornerRadius);

        clipPath.reset();
        clipPath.addRoundRect(scaledRect, cornerRadius / 2, cornerRadius / 2, Path.Direction.CCW);

        // clipOutPath exists from API 26; older versions use clipPath with DIFFERENCE. The clip
        // stays on for the rest of this method, so the dim layer and the glows appear only outside
        // the hole.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(clipPath);
        } else {
            //noinspection deprecation
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }

        canvas.drawRect(0, 0, viewWidth, viewHeight, overlayPaint);

        float radius = cornerRadius / 2;
        blurPath.reset();
        blurPath.addRoundRect(scaledRect, radius, radius, Path.Direction.CCW);

        // Two glow passes, blur 100 then 60, each with the same balanced offsets; they replace the
        // 25 dp blur set in initPaints.
        fillGlowPaint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));
        peachGlowPaint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));
        cyanGlowPaint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));

        blurPath.offset(-INNER_OFFSET, 0f);
        canvas.drawPath(blurPath, fillGlowPaint);
        blurPath.offset(INNER_OFFSET * 2, 0f);
        canvas.drawPath(blurPath, peachGlowPaint);
        blurPath.offset(-INNER_OFFSET, INNER_OFFSET);
        canvas.drawPath(blurPath, cyanGlowPaint);
        blurPath.offset(0f, -INNER_OFFSET);

        fillGlowPaint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.NORMAL));
        peachGlowPaint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.NORMAL));
        cyanGlowPaint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.NORMAL));

        blurPath.offset(-INNER_OFFSET, 0f);
        canvas.drawPath(blurPath, fillGlowPaint);
        blurPath.offset(INNER_OFFSET * 2, 0f);
        canvas.drawPath(blurPath, peachGlowPaint);
        blurPath.offset(-INNER_OFFSET, INNER_OFFSET);
        canvas.drawPath(blurPath, cyanGlowPaint);
        blurPath.offset(0f, -INNER_OFFSET);
    }


    public final void startReleaseAnimation() {
        // Runs from 0.2 to 0 over 150 ms, so the hole grows from 60% to full size; resetState at
        // the end removes it.
        animator = ValueAnimator.ofFloat(0.2f, 0f);
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(this::updateAnimatedFraction);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetState();
            }
        });
        animator.start();
    }

    public final void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);

        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        strokePaint.setStrokeWidth(17f);
        // Rounds the jagged corners between sampled touch points.
        strokePaint.setPathEffect(new CornerPathEffect(68f));

        // Copies keep the stroke width, caps and corner effect; each gets its own colour and blur.
        pinkGlowPaint = new Paint(strokePaint);
        pinkGlowPaint.setColor(Color.parseColor("#ccff4AD8"));
        pinkGlowPaint.setMaskFilter(new BlurMaskFilter(dpToPx(10), BlurMaskFilter.Blur.NORMAL));

        orangeGlowPaint = new Paint(strokePaint);
        orangeGlowPaint.setColor(Color.parseColor("#CCFFB266"));
        orangeGlowPaint.setMaskFilter(new BlurMaskFilter(dpToPx(20), BlurMaskFilter.Blur.NORMAL));

        purpleGlowPaint = new Paint(strokePaint);
        purpleGlowPaint.setColor(Color.parseColor("#ff6A11FF"));
        purpleGlowPaint.setMaskFilter(new BlurMaskFilter(dpToPx(20), BlurMaskFilter.Blur.NORMAL));

        wideStrokePaint = new Paint(strokePaint);
        wideStrokePaint.setPathEffect(new CornerPathEffect(100f));
        wideStrokePaint.setStrokeWidth(14f);
        wideBlurPaint = new Paint(wideStrokePaint);
        wideStrokePaint.setStrokeWidth(14f);
        wideBlurPaint.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL));


        // touchPath is built here, so initPaints must run before any touch; both constructors call
        // it.
        touchPath = new Path();

        // Dim layers: alpha 0x80 normally, and the lighter 0x1a for the idle light mode.
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#80000000"));

        lightOverlayPaint = new Paint();
        lightOverlayPaint.setColor(Color.parseColor("#1a000000"));

        ColorMatrix matrix = new ColorMatrix();
        // Raises colour saturation 1.5 times for the filled glows.
        matrix.setSaturation(1.5f);

        // Filled glow based on the purple paint; peach and cyan copy it, saturation filter
        // included.
        fillGlowPaint = new Paint(purpleGlowPaint);
        fillGlowPaint.setStyle(Paint.Style.FILL);
        fillGlowPaint.setColor(Color.parseColor("#996A11FF"));
        fillGlowPaint.setStrokeWidth(30f);
        fillGlowPaint.setMaskFilter(new BlurMaskFilter(dpToPx(25), BlurMaskFilter.Blur.NORMAL));
        fillGlowPaint.setColorFilter(new ColorMatrixColorFilter(matrix));

        peachGlowPaint = new Paint(fillGlowPaint);
        peachGlowPaint.setColor(Color.parseColor("#99FFbd7c"));

        cyanGlowPaint = new Paint(fillGlowPaint);
        cyanGlowPaint.setColor(Color.parseColor("#cc9BA5FF"));

    }



    /**
     * Leaves dragBeyondLimit unchanged; postInvalidate can be called from the animator callback or
     * any thread.
     */
    public void resetState() {
        cropReady = false;
        blurPath.reset();
        touchPath.reset();
        clipPath.reset();
        cropRect.setEmpty();
        lastX = lastY = 0f;
        postInvalidate();
    }


    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Draws the view into a view-sized ARGB_8888 bitmap, which runs onDraw (image only while
     * cropping is set). Bitmap.createBitmap throws if the width or height is zero.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    // 设置是否绘制灰度虚化
    public void setDrawLightOverLay(boolean value)
    {
        // Chooses the lighter dim layer for the idle state and requests a redraw.
        drawLightOverlay  = value;
        postInvalidate();
    }

}
