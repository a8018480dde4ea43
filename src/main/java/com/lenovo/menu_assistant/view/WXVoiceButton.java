/*
 * Animates a voice button: 21 bars, one per entry of barScales, bounce by volume through a
 * BounceInterpolator, fall back to a travelling wave when the volume is low, or the button shows
 * text instead of bars. Every animation step is a numbered message on AnimHandler, which changes
 * bar rectangles and `width`, invalidates, and re-posts itself. onDraw reads that shared state;
 * the background width is `progress` times the view width. Size changes and attaching start the
 * loops, and detaching removes the bar and wave messages.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws a rounded background holding either a centred row of bars or one line of text. Bar state
 * is computed on the main looper, and invalidate triggers the redraw.
 */
public class WXVoiceButton extends View {
    /**
     * One animated bar; rect is centred on the origin, and onDraw shifts the canvas to each bar's
     * position before drawing it.
     */
    public static class Bar {
        public int height;
        public int maxHeight;
        public RectF rect;
        public boolean rising = true;
        public float scale = 1.0f;
        public float phase = 0.0f;
        public int duration = 0;
    }

    public Paint barPaint;
    public Paint backgroundPaint;
    public Paint textPaint;

    /**
     * Seven heights for the travelling wave; bars outside the window the wave covers use 10.
     */
    public static int[] barHeights =  new int[] {
            15, 20, 25, 30, 25, 20, 15
    };

    public final int barBaseHeight = 20;
    public List<Bar> bars = new ArrayList<>();
    public int barWidth = 10;
    public int barGap = 10;

    public int duration = 400;
    public Interpolator interpolator = new BounceInterpolator();

    public final float initialProgress = 0.42f;
    public final float maxProgress = 0.8f;
    public float progress = initialProgress;
    public int cornerRadius = 15;
    public int width = 0;
    public Rect textBounds = new Rect();
    public AnimHandler animHandler;
    public volatile boolean running = false;

    public String cancelColor = "#F85050";
    public String normalColor = "#EFEFEF";

    public float[] barScales = new float[] {
            0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.5f, 0.3f, 0.5f, 0.8f, 1.0f, 0.8f, 0.5f, 0.3f, 0.5f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f
    };

    public int maxSpeed = 40;

    public boolean showText = false;
    public String text = null;

    public boolean barsVisible = true;
    public int barOffset = 0;
    public boolean animating = false;

    public class AnimHandler extends Handler {

        public AnimHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // bounce every bar between its minimum and maximum height
                case 1: {
                    for(Bar bar : bars) {
                        // A tick is about 16 ms, so a bar with a 400 ms duration gains 0.04 phase
                        // per tick and needs 25 ticks per half cycle.
                        float delta = 16.0f / bar.duration;
                        float phase = bar.phase + delta;
                        float scale = interpolator.getInterpolation(phase);
                        // Rising bars use one minus the interpolated value and the others use the
                        // value itself; when phase reaches 1 the direction flips and phase
                        // restarts at 0, so the height goes back and forth.
                        int radius = (int) ((bar.rising ? 1-scale : scale) * bar.maxHeight);
                        if(phase >= 1) {
                            bar.rising = !bar.rising;
                            bar.phase = 0;
                        }
                        else {
                            bar.phase = phase;
                        }
                        // Heights are clamped to at least 10 so a bar never disappears.
                        radius = Math.max(radius, 10);
                        bar.rect.top = -radius * 1.0f / 2;
                        bar.rect.bottom = radius * 1.0f / 2;
                        bar.height = radius;
                    }
                    invalidate();
                    removeMessages(1);
                    // Integer division gives a 16 ms delay; removing first keeps a single pending
                    // tick even when several senders start this loop.
                    sendEmptyMessageDelayed(1, 1000/60);
                    break;
                }
                // slowly widen the background
                case 2: {
                    if(progress < maxProgress) {
                        // Starting from 0.42, steps of 0.005 every 500 ms reach 0.8 after about 76
                        // steps, about 38 seconds.
                        progress += 0.005f;
                        width = (int) (getWidth() * progress);
                        invalidate();
                        animHandler.sendEmptyMessageDelayed(2, 500);
                    }
                    break;
                }
                // new volume level; low volume switches to the idle wave
                case 3: {
                    // msg.obj must hold an Integer, or the cast fails.
                    int value = (int) msg.obj;
                    // Volume below 30 starts the idle wave once, beginning at the last bar, and
                    // leaves the bounce state alone; a volume of 30 or more stops the wave and
                    // rescales the bars.
                    if(value < 30) {
                        if(!animating) {
                            animating = true;
                            barOffset = bars.size()-1;
                            sendEmptyMessage(4);
                        }
                        return;
                    }
                    else {
                        animating = false;
                    }
                    removeMessages(4);
                    for(Bar bar : bars) {
                        bar.phase = 0;
                        bar.rising = false;
                        // Peak height is the bar's scale times the volume, for example 0.5 at
                        // volume 60 gives 30.
                        bar.maxHeight = (int) (bar.scale * value);
                    }
                    sendEmptyMessage(1);
                    break;
                }
                // idle wave moving across the bars
                case 4: {
                    if(!animating) {
                        return;
                    }
                    removeMessages(1);
                    for(int i=0; i<bars.size(); i++) {
                        Bar bar = bars.get(i);
                        // Bar i takes barHeights[i - barOffset], so the seven-bar pattern enters
                        // at the last bar (barOffset 20) and shifts one bar left each 100 ms.
                        int offset = i - barOffset;
                        if(offset < 0 || offset >= barHeights.length) {
                            bar.height = 10;
                        }
                        else {
                            bar.height = barHeights[offset];
                        }
                        bar.rect.top = -bar.height / 2;
                        bar.rect.bottom = bar.height / 2;
                    }
                    barOffset--;
                    // After barOffset reaches -6, where only bar 0 still shows the pattern, it
                    // resets to 20; a full pass is 27 frames, about 2.7 seconds.
                    if(barOffset == -barHeights.length) {
                        barOffset = bars.size()-1;
                    }
                    invalidate();
                    removeMessages(4);
                    sendEmptyMessageDelayed(4, 100);
                    break;
                }
            }
        }
    }

    public WXVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint();
        barPaint.setColor(Color.parseColor("#000000"));
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeJoin(Paint.Join.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor(normalColor));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setAntiAlias(true);
        cornerRadius = dpToPx(context, (float) cornerRadius);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextSize(dpToPx(context, 14));
        textPaint.setAntiAlias(true);

        initBars();

        // animHandler runs on the main looper, so bar state changes never overlap a draw.
        animHandler = new AnimHandler(Looper.getMainLooper());
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: 15 dp at
     * density 1.5 gives 23.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    private void runLooperThread() {
        Looper.prepare();
        animHandler = new AnimHandler(Looper.myLooper());
        Looper.loop();
    }

    public final void initBars() {
        bars.clear();
        for(float scale : barScales) {
            // For the 0.2 entry the bar is 4 px tall at most, its duration is 400 / 0.2 = 2000 ms,
            // and its start height is random below 4; the 1.0 bar is 20 px and 400 ms.
            int maxHeight = (int) (barBaseHeight * scale);
            Bar bar = new Bar();
            bar.maxHeight = maxHeight;
            bar.rect = new RectF(-barWidth/2, -maxHeight / 2, barWidth/2, maxHeight / 2);
            bar.height = new Random().nextInt(maxHeight);
            bar.scale = scale;
            bar.duration = (int)(duration * (1 / scale));
            bars.add(bar);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        // The background is centred and `width` wide, so it grows around the middle as progress
        // rises.
        canvas.drawRoundRect(-width/2, -getHeight()/2, width/2, getHeight()/2, cornerRadius, cornerRadius, backgroundPaint);
        if(showText) {
            int textBottom = textBounds.height() / 2;
            int textLeft = textBounds.width() / 2;
            // The text is centred by its measured bounds, with the baseline half the text height
            // below the centre; setContent must have run, or text is null.
            canvas.drawText(text, -textLeft, textBottom, textPaint);
        }
        else {
            // Moves left by half the row length, (21 - 1) / 2 * 20 = 200 px, so the 21 bars spaced
            // 20 px apart are centred.
            canvas.translate(-(bars.size() - 1) * 1f / 2 * (barWidth + barGap), 0);
            for(Bar bar : bars) {
                canvas.drawRoundRect(bar.rect, 5, 5, barPaint);
                canvas.translate(barWidth + barGap, 0);
            }
        }
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 1000 px wide view at progress 0.42 gets a 420 px background; this also starts the
        // bounce loop.
        width = (int) (w * progress);
        animHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts whichever loop was active when the view was detached, the wave if `animating`
        // is set and the bounce otherwise.
        animHandler.sendEmptyMessage(animating ? 4 : 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the bounce and wave loops are cancelled; message 2 is not removed here.
        animHandler.removeMessages(1);
        animHandler.removeMessages(4);
        super.onDetachedFromWindow();
    }

    /**
     * Only changes the paint colour, so the new colour shows on the next draw.
     */
    public void setCancel(boolean cancel) {
        if(cancel) {
            backgroundPaint.setColor(Color.parseColor(cancelColor));
        }
        else {
            backgroundPaint.setColor(Color.parseColor(normalColor));
        }
    }

    /**
     * Switches to text mode, which onDraw uses instead of the bars, and measures the text once so
     * each draw can centre it; text must not be null.
     */
    public void setContent(String text) {
        showText = true;
        this.text = text;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
