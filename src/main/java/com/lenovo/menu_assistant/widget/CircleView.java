/*
 * Draws a bitmap rotated about a pivot at half the view's width, scaled by scaleSize and faded by
 * bitmapAlpha. When a visibility change makes it visible, a one-second animator fades the alpha
 * from 0 to 255. If the change is on this view itself, a timer also bumps rotationAngle by one
 * every 6 ms and posts an invalidate, so onDraw repaints the spinning bitmap. When this view is
 * hidden, the timer is cancelled and the angle reset. The timer thread writes rotationAngle while
 * onDraw reads it on the UI thread.
 */
package com.lenovo.menu_assistant.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lenovo.lasf.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class CircleView extends View {
    public Bitmap crescentMoon;
    public Paint paint = new Paint();
    public Timer timer;

    // Lazily creates the rotation timer, guarded by a class-wide lock.
    public final Timer getOrCreateTimer(String name) {
        // The null test is repeated inside the lock, so two callers racing past the first test
        // still create only one Timer.
        if (this.timer == null) {
            synchronized (CircleView.class) {
                if (this.timer == null) {
                    Log.d("CircleView", name);
                    this.timer = new Timer(name);
                }
            }
        }
        return this.timer;
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCrescentMoon(Bitmap image) {
        this.crescentMoon = image;
    }

    public int rotationAngle = 0;
    public Matrix scaleMatrix = new Matrix();
    public int bitmapAlpha = 0;
    public float scaleSize = 1.0f;

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Half the width is the x and the y of the pivot for both rotation and scale, e.g.
            // width 200 gives pivot (100, 100).
            int w = getWidth() / 2;
            if (this.crescentMoon != null) {
                // Rotation is applied to the canvas before drawing; the matrix below carries only
                // the scale.
                canvas.rotate(this.rotationAngle, w, w);
                this.scaleMatrix.setScale(this.scaleSize, this.scaleSize, w, w);
                // Alpha starts at 0, so the bitmap stays invisible until the fade-in animator has
                // run.
                this.paint.setAlpha(this.bitmapAlpha);
                canvas.drawBitmap(this.crescentMoon, this.scaleMatrix, this.paint);
            }
        } catch (Exception e) {
            Log.w("CircleView", "catched:" + e.getMessage());
        }
    }

    @Override // android.view.View
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        try {
            // 0 is View.VISIBLE; the fade-in starts on any visible change, including one reported
            // for an ancestor.
            if (visibility == 0) {
                Log.d("CircleView", "onVisibilityChanged: start animation ");
                ValueAnimator va = ValueAnimator.ofInt(0, 255);
                va.setDuration(1000L);
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CircleView.this.setBitmapAlpha(((Integer) animation.getAnimatedValue()).intValue());
                    }
                });
                va.start();
            }
            // Only this view's own visibility changes touch the timer.
            if (equals(changedView)) {
                // Cancelling first keeps repeated visible events from stacking tasks, and it nulls
                // the field so a fresh Timer is built, since a cancelled Timer cannot schedule
                // again.
                cancelTimer();
                if (visibility == 0) {
                    Timer timerLowProfile = getOrCreateTimer("Circle visible timer");
                    this.timer = timerLowProfile;
                    // First tick after 30 ms, then every 6 ms: about 167 one-degree steps per
                    // second.
                    timerLowProfile.schedule(new TimerTask() {
                        @Override // java.util.TimerTask, java.lang.Runnable
                        public void run() {
                            try {
                                CircleView.this.rotationAngle++;
                                // run() executes on the timer thread, so the redraw must be posted
                                // rather than invalidated directly.
                                CircleView.this.postInvalidate();
                            } catch (Exception e) {
                                Log.w("CircleView", "catched:" + e.getMessage());
                            }
                        }
                    }, 30L, 6L);
                } else {
                    // Resetting the angle makes the next show start from the unrotated position.
                    this.rotationAngle = 0;
                }
            }
        } catch (Exception e) {
            Log.w("CircleView", "catched:" + e.getMessage());
        }
    }

    public void setBitmapAlpha(int bitmapAlpha) {
        this.bitmapAlpha = bitmapAlpha;
    }

    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
    }

    /**
     * Stops the timer thread and clears the field so a later getOrCreateTimer builds a new one;
     * does nothing if no timer exists.
     */
    public void cancelTimer() {
        if (this.timer != null) {
            Log.d("CircleView", "cleanTimer: ");
            this.timer.cancel();
            this.timer = null;
        }
    }
}
