/*
 * Draws an animated gradient frame, edge waves, a bottom glow, edge light sweeps and a recognition
 * badge over the ripple drawn by RippleLayout. Setters and callers write into the shared
 * DialConfig in renderParams and into state, and the three inner layer classes read the same
 * renderParams while drawing. Each onDraw lets the superclass paint first, then checks shouldDraw,
 * refreshes shaders and colour filters, rebuilds paths for the current state and finally draws.
 * onSizeChanged has to run with a positive size before any drawing in a non-done state, because it
 * creates sweepGradient, the glow shader and the badge gradient, and the draw methods use them
 * without null checks.
 */
package com.lenovo.menu_assistant.view.sweepview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.lenovo.menu_assistant.R;

import java.util.Random;

import unnamed.AnimationHelper;
import unnamed.DialConfig;
import androidx.core.content.res.ResourcesCompat;
import unnamed.SweepState;

public class SweepContainerView extends RippleLayout {
    /**
     * Stop positions shared by both palettes and by the badge glow. Each palette must have exactly
     * as many entries as there are stops, or the SweepGradient constructor rejects it. Both
     * palettes end with the colour they start with, so the clamped span from 0.9 round to 0.0
     * meets the first colour without a visible seam.
     */
    public static final float[] sweepPositions = {0.0F, 0.2F, 0.25F, 0.375F, 0.5F, 0.7F, 0.78F, 0.82F, 0.9F};
    /**
     * Used when renderParams.isTickEven() is true at the time updateSweepGradient runs, and always
     * used for the badge glow.
     */
    public static final int[] sweepColorsDark = {-4217866, -8334337, -8342274, -7959041, -7437825, -6916609, -3771908, -2519050,
            -4217866};
    /**
     * Used when the tick is odd at the time updateSweepGradient runs.
     */
    public static final int[] sweepColorsLight = {-7224647, -3153008, -3805257, -8132122, -9178688, -10159718, -12533310, -11296542,
            -7224647};

    /**
     * Rebuilt by buildWavePath only in IN_LISTEN and filled with wavePaint. In every other state
     * it keeps its last shape.
     */
    public final Path wavePath = new Path();

    /**
     * Holds both frame halves, or only the grown part of each half while the state is growing.
     */
    public final Path borderPath = new Path();

    public ColorFilter colorFilter;
    public Paint borderPaint;
    public Paint wavePaint;
    public Paint overlayPaint;

    /**
     * Stays null until onSizeChanged reports a positive size, and updateColorFilters dereferences
     * it.
     */
    public SweepGradient sweepGradient;
    /**
     * Reused on every frame and reset before use, so rotations do not add up.
     */
    public Matrix rotationMatrix = new Matrix();

    /**
     * Zero until the first positive onSizeChanged. buildFramePath and buildWavePath measure
     * everything from these values.
     */
    public int width;
    public int height;
    public float rotation;
    /**
     * When false, updateMaskBlurTop and updateMaskBlurBottom remove the mask filters instead of
     * swapping the blur radius.
     */
    public boolean blurEnabled = true;
    public boolean drawEnabled = true;

    public boolean borderVisible = true;

    public AnimationHelper animationHelper;
    /**
     * Changed only through setState, which ignores a repeat of the current value.
     */
    public SweepState state = SweepState.INIT;

    /**
     * Left half of the frame, from bottom centre across to the left edge, up that edge and over to
     * top centre. bottomPath is the mirror image on the right.
     */
    public final Path topPath = new Path();
    public final Path bottomPath = new Path();
    /**
     * Scratch paths that receive the grown segments while the frame is growing.
     */
    public final Path tmpPathA = new Path();
    public final Path tmpPathB = new Path();
    /**
     * GlowLayer.drawBackdrop centres this text near the bottom. An empty string draws no text.
     */
    public String words = "";

    public final DialConfig renderParams = new DialConfig();
    /**
     * colorMatrix is rebuilt each frame as scaleMatrix followed by saturationMatrix.
     */
    public ColorMatrix colorMatrix = new ColorMatrix();
    public ColorMatrix scaleMatrix = new ColorMatrix();
    public ColorMatrix saturationMatrix = new ColorMatrix();

    public GlowLayer glowLayer = new GlowLayer();
    public SweepLayer sweepLayer = new SweepLayer();
    public RecognizeBadge badgeLayer = new RecognizeBadge();

    /**
     * random only feeds nextDelay. sweepCounter counts accepted volume samples and drives the peak
     * jitter in GlowLayer.drawWaves.
     */
    public final Random random = new Random();
    public int nextDelay = 0;
    public int startX = 120;
    public int sweepCounter = 0;

    public SweepContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SweepContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * initPaints has to come before updateMaskBlurTop, which sets mask filters on borderPaint and
     * wavePaint. The badge paints load their drawable here, once per view.
     */
    private void initialize() {
        animationHelper = new AnimationHelper(this);
        initPaints();
        updateMaskBlurTop();
        glowLayer.initPaints();
        sweepLayer.initPaints();
        badgeLayer.initBadgePaints();
    }

    /**
     * Selects a blur style per paint from frameIndex % 4: 0 leaves both NORMAL, 1 makes both
     * SOLID, 2 makes only the wave SOLID, 3 makes only the border SOLID. A negative frameIndex
     * gives a negative remainder, so both stay NORMAL. The radius is strokeWidth × speed, for
     * example 10 × 2 = 20 px. A new filter object is created on every call.
     */
    public final void updateMaskBlurTop() {
        final DialConfig config = renderParams;
        // the frame index picks which of the two paints gets a solid blur
        final int blurMode = config.frameIndex % 4;

        BlurMaskFilter.Blur borderBlur = BlurMaskFilter.Blur.NORMAL;
        BlurMaskFilter.Blur waveBlur = BlurMaskFilter.Blur.NORMAL;
        if (blurMode == 1) {
            waveBlur = borderBlur = BlurMaskFilter.Blur.SOLID;
        } else if (blurMode == 2) {
            waveBlur = BlurMaskFilter.Blur.SOLID;
        } else if (blurMode == 3) {
            borderBlur = BlurMaskFilter.Blur.SOLID;
        }

        if (blurEnabled) {
            float blurRadius = config.strokeWidth * config.speed;
            borderPaint.setMaskFilter(new BlurMaskFilter(blurRadius, borderBlur));
            wavePaint.setMaskFilter(new BlurMaskFilter(blurRadius, waveBlur));
        } else {
            borderPaint.setMaskFilter(null);
            wavePaint.setMaskFilter(null);
        }

    }

    /**
     * Same blur choice as updateMaskBlurTop, but the radius is padding × speed. drawContent
     * strokes the border once with each radius so the two blurs are layered.
     */
    public final void updateMaskBlurBottom() {
        final DialConfig config = renderParams;
        // the frame index picks which of the two paints gets a solid blur
        final int blurMode = config.frameIndex % 4;

        BlurMaskFilter.Blur borderBlur = BlurMaskFilter.Blur.NORMAL;
        BlurMaskFilter.Blur waveBlur = BlurMaskFilter.Blur.NORMAL;
        if (blurMode == 1) {
            waveBlur = borderBlur = BlurMaskFilter.Blur.SOLID;
        } else if (blurMode == 2) {
            waveBlur = BlurMaskFilter.Blur.SOLID;
        } else if (blurMode == 3) {
            borderBlur = BlurMaskFilter.Blur.SOLID;
        }

        if (blurEnabled) {
            float blurRadius = config.padding * config.speed;
            borderPaint.setMaskFilter(new BlurMaskFilter(blurRadius, borderBlur));
            wavePaint.setMaskFilter(new BlurMaskFilter(blurRadius, waveBlur));
        } else {
            borderPaint.setMaskFilter(null);
            wavePaint.setMaskFilter(null);
        }

    }

    /**
     * Writes the reversed flag. When it is set, drawContent lays the dim overlay rectangle over
     * the whole view, and shouldDraw keeps drawing even in an idle state.
     */
    public void setOverlayVisible(boolean visible) {
        renderParams.reversed = visible;
    }

    /**
     * Creates the helper lazily in case this is called before initialize has run.
     */
    public AnimationHelper getAnimationHelper() {
        if (animationHelper == null) {
            animationHelper = new AnimationHelper(this);
        }
        return animationHelper;
    }

    public DialConfig getRenderParams() {
        return renderParams;
    }

    /**
     * The view becomes visible and listen-fade is switched on even when the bitmap is null or
     * recycled. Only a usable bitmap is passed to the ripple superclass.
     */
    @Override
    public void setSourceBitmap(Bitmap bmp) {
        setVisibility(VISIBLE);

        if (bmp != null && !bmp.isRecycled()) {
            super.setSourceBitmap(bmp);
            Log.e("GradientBorderView", "showRipple start");
        } else {
            Log.d("GradientBorderView", "showRipple: bmp is null or recycled");
        }
        animationHelper.setListenFade(true);
    }

    /**
     * Shows the effects without a source bitmap and with listen-fade off.
     */
    public void show() {
        setVisibility(VISIBLE);
        animationHelper.setListenFade(false);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The superclass draws first, so every effect below lands on top of the ripple.
        super.onDraw(canvas);
        if (!shouldDraw()) return;

        updateColorFilters();
        updatePaths();
        drawContent(canvas);
    }

    /**
     * Idle states draw only while at least one of visible, running or reversed is set. Every other
     * state always draws.
     */
    public final boolean shouldDraw() {
        if (state.isIdle()) {
            return renderParams.visible || renderParams.running || renderParams.reversed;
        }
        return true;
    }

    /**
     * The overlay goes down first so everything else sits above it. A done state draws only the
     * backdrop and the effect layers. Otherwise, active and growing states stroke the border
     * twice, once with the top blur radius and once with the bottom one. Active states also fill
     * the wave twice the same way and then add the glow waves. borderPath and wavePath are rebuilt
     * only in IN_GROW and IN_LISTEN, so any other state draws them as last built.
     */
    public final void drawContent(Canvas canvas) {
        if (renderParams.reversed) {
            canvas.drawRect(0, 0, this.width, this.height, this.overlayPaint);
        }

        if (state.isDone()) {
            glowLayer.drawBackdrop(canvas);
            drawEffectLayers(canvas);
        } else {
            if (state.isActive() || state.isListening()) {
                glowLayer.drawBackdrop(canvas);
            }
            if (state.isGrowing()) {
                updateMaskBlurTop();
                drawBorder(canvas);
                updateMaskBlurBottom();
                drawBorder(canvas);
            }
            if (state.isActive()) {
                updateMaskBlurTop();
                drawBorder(canvas);
                canvas.drawPath(this.wavePath, this.wavePaint);

                updateMaskBlurBottom();
                drawBorder(canvas);
                canvas.drawPath(this.wavePath, this.wavePaint);

                glowLayer.drawWaves(canvas);
            }
            drawEffectLayers(canvas);
        }
    }

    public final void drawBorder(Canvas canvas) {
        if (borderVisible) {
            canvas.drawPath(this.borderPath, this.borderPaint);
        }
    }

    /**
     * The sweep is drawn while visible is set or the state is listening. The badge is drawn only
     * while running, which startRecognizing sets and setState clears.
     */
    public final void drawEffectLayers(Canvas canvas) {
        if (renderParams.visible || state.isListening()) {
            sweepLayer.drawSweep(canvas);
        }
        if (renderParams.running) {
            badgeLayer.drawBadge(canvas);
        }
    }


    /**
     * Skipped in a done state, where the frame paints are not used. Brightness scales R, G and B
     * and leaves alpha at 1, and saturation is applied after it. Alpha is zoom × 255: zoom 0.8
     * gives 204. While the view is neither visible nor paused-free (not visible and paused), zoom
     * is forced to 0.45, which gives 114.
     */
    public final void updateColorFilters() {
        if (state.isDone()) return;

        rotationMatrix.reset();
        rotationMatrix.setRotate(rotation, this.width / 2.0F, this.height / 2.0F);
        this.sweepGradient.setLocalMatrix(this.rotationMatrix);
        borderPaint.setShader(this.sweepGradient);
        wavePaint.setShader(this.sweepGradient);

        scaleMatrix.reset();
        saturationMatrix.reset();
        colorMatrix.reset();
        scaleMatrix.setScale(renderParams.animator.brightness, renderParams.animator.brightness, renderParams.animator.brightness, 1.0f);
        colorMatrix.postConcat(scaleMatrix);
        saturationMatrix.setSaturation(renderParams.animator.saturation);
        colorMatrix.postConcat(saturationMatrix);

        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        this.wavePaint.setColorFilter(colorFilter);
        this.borderPaint.setColorFilter(colorFilter);

        float zoom = renderParams.zoom;
        zoom = (!renderParams.visible && renderParams.paused) ? 0.45f : zoom;

        borderPaint.setAlpha((int) (zoom * 255));
        wavePaint.setAlpha((int) (zoom * 255));
    }

    public final void updatePaths() {
        switch (state) {
            case IN_GROW:
                buildFramePath();
                break;
            case IN_LISTEN:
                buildFramePath();
                buildWavePath();
                break;
            default:
                break;
        }
    }

    /**
     * inset is radius/2 + endAngle, truncated to an int, so a stroke of width radius stays inside
     * the view. Example: radius 12 and endAngle 4 give an inset of 10.
     */
    public final void buildFramePath() {
        // the frame is inset by half the stroke plus the rect offset
        int inset = (int) (renderParams.radius / 2.0F + renderParams.endAngle);
        final int centerX = this.width / 2;
        final int bottomY = this.height - inset;
        borderPath.reset();

        topPath.reset();
        topPath.moveTo(centerX, bottomY);
        topPath.lineTo(inset, bottomY);
        topPath.lineTo(inset, inset);
        topPath.lineTo(centerX, inset);

        bottomPath.reset();
        bottomPath.moveTo(centerX, bottomY);
        bottomPath.lineTo(width - inset, bottomY);
        bottomPath.lineTo(width - inset, inset);
        bottomPath.lineTo(centerX, inset);

        // Both halves are mirror images and have the same length, so one distance grows them
        // evenly. Example: 1000×2000 view with inset 10 gives a half length of 490 + 1980 + 490 =
        // 2960. With elapsed 0.5 the distance is 1480, which reaches y = 1000 on each side.
        if (state.isGrowing()) {
            PathMeasure topMeasure = new PathMeasure(topPath, false);
            PathMeasure bottomMeasure = new PathMeasure(bottomPath, false);

            tmpPathA.reset();
            tmpPathA.lineTo(0, 0);

            tmpPathB.reset();
            tmpPathB.lineTo(0, 0);

            float dist = topMeasure.getLength() * renderParams.elapsed;
            topMeasure.getSegment(0, dist, tmpPathA, true);
            bottomMeasure.getSegment(0, dist, tmpPathB, true);

            borderPath.addPath(tmpPathA);
            borderPath.addPath(tmpPathB);
        } else {
            borderPath.addPath(topPath);
            borderPath.addPath(bottomPath);
        }
    }

    /**
     * inset is size/2 + startAngle, and halfWaveWidth leaves a margin of inset + sweep + 50 on
     * each side. Example: width 1080, inset 10, sweep 40 give (1080 − 20 − 80 − 100) / 2 = 440.
     * The lip then runs from x 100 to x 980.
     */
    public final void buildWavePath() {
        int inset = (int) (renderParams.size / 2.0F + renderParams.startAngle);
        int sweep = renderParams.sweepAngle;
        int insetTwice = inset * 2;
        int viewWidth = this.width;
        int sweepTwice = sweep * 2;
        int halfWaveWidth = (viewWidth - insetTwice - sweepTwice - 100) / 2;

        wavePath.reset();
        float maxProgress = renderParams.maxProgress;
        float waveHeightRatio = renderParams.progress * 0.5f;
        int waveSegmentHeight = 800;
        // Number of 800 px wave periods: height 2000 gives round(2.5 + 1.5) = 4, and the loop
        // draws 3 of them, 2400 px in all.
        int waveSegmentCount = (int) Math.round(height / 800.0F + 1.5);

        wavePath.reset();

        // left edge: a wavy band scrolling with the tick
        int waveOffset = (int) (renderParams.tick * 800.0f);
        this.wavePath.moveTo(20.0f, (float) (-waveSegmentHeight + waveOffset));

        int i;
        for (i = 0; i < waveSegmentCount - 1; ++i) {
            this.wavePath.rQuadTo(-20.0f, 200, 0.0f, 400);
            this.wavePath.rQuadTo(20.0f, 200.0f, 0.0f, 400);
        }

        // Closing through the left edge turns the wavy line into a filled strip, since wavePaint
        // uses FILL.
        this.wavePath.lineTo(0.0f, height);
        this.wavePath.lineTo(0.0f, 0.0f);
        this.wavePath.close();

        // top edge: a single bulge scaled by the amplitude
        int lipStartX = sweep + inset + 50;
        this.wavePath.moveTo(lipStartX, inset);
        // Control point depth is maxProgress × progress × 0.5. Amplitude 100 with progress 0.6
        // bends the lip 30 px downwards, and the lineTo closes it back to the start as a lens
        // shape.
        this.wavePath.rQuadTo(halfWaveWidth * 1.0f, maxProgress * waveHeightRatio, halfWaveWidth * 2 * 1.0f, 0.0f);
        this.wavePath.lineTo(lipStartX, inset);

        // right edge: the mirrored band scrolling the other way
        this.wavePath.moveTo(width - 20.0f, height + 800.0F - waveOffset);
        for (i = 0; i < waveSegmentCount - 1; ++i) {
            this.wavePath.rQuadTo(20.0f, -200.0f, 0.0f, -400);
            this.wavePath.rQuadTo(-20.0f, -200.0f, 0.0f, -400);
        }

        this.wavePath.lineTo(width, 0.0f);
        this.wavePath.lineTo(width, height);
        this.wavePath.close();
    }

    public final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics());
    }

    /**
     * Zero sizes are ignored and the previous size is kept. The frame gradient, badge gradient and
     * glow shader are all built from the new width and height here.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("GradientBorderView", "onSizeChanged：w=" + w + ",h=" + h);

        if (w > 0 && h > 0) {
            width = w;
            height = h;
            updateSweepGradient();

            badgeLayer.startAnimation();
            glowLayer.initShader();
        }
    }


    /**
     * The palette is decided only when this runs. A later change in tick parity shows up only
     * after the next call.
     */
    public void updateSweepGradient() {
        if (width == 0 || height == 0) return;

        int[] colors = renderParams.isTickEven() ? sweepColorsDark : sweepColorsLight;
        sweepGradient = new SweepGradient(this.width / 2.0F,
                this.height / 2.0F, colors, sweepPositions);
    }


    /**
     * Stored as maxProgress, the lip depth factor in buildWavePath.
     */
    public void setAmplitude(float amplitude) {
        renderParams.maxProgress = amplitude;
    }

    /**
     * Stored as sweepAngle, the side margin used by buildWavePath. The CornerPathEffect built in
     * initPaints read sweepAngle only once, so later calls do not change corner rounding.
     */
    public void setBorderRadius(int sweepAngle) {
        renderParams.sweepAngle = sweepAngle;
    }

    public void setBright(float brightness) {
        renderParams.animator.brightness = brightness;
    }

    /**
     * Degrees applied around the view centre to the frame gradient on the next draw.
     */
    public void setDegree(float degree) {
        rotation = degree;
    }

    /**
     * Stored as startAngle, which is part of the wave inset.
     */
    public void setDrawPadding(float startAngle) {
        renderParams.startAngle = startAngle;
    }

    public void setHue(float hue) {
        renderParams.animator.hue = hue;
    }

    /**
     * Stored as strokeWidth, which sets the blur radius in updateMaskBlurTop together with speed.
     */
    public void setMaskRadius1(int maskRadius1) {
        renderParams.strokeWidth = maskRadius1;
    }

    /**
     * Stored as padding, which sets the blur radius in updateMaskBlurBottom together with speed.
     */
    public void setMaskRadius2(int maskRadius2) {
        renderParams.padding = maskRadius2;
    }

    /**
     * Stored as paused. It suppresses drawWaves, and while visible is unset it forces frame alpha
     * to 0.45.
     */
    public void setPrintingResult(boolean paused) {
        renderParams.paused = paused;
    }

    /**
     * Stored as endAngle, which is part of the frame inset in buildFramePath.
     */
    public void setRectOffset(float endAngle) {
        renderParams.endAngle = endAngle;
    }

    public void setSaturation(float saturation) {
        renderParams.animator.saturation = saturation;
    }

    /**
     * Repeating the current state returns early, so step is not reset and the helper is not
     * notified. Every real change clears running, which hides the badge until startRecognizing
     * sets it again. The field is updated before the helper is notified.
     */
    public void setState(SweepState state) {
        if (state == this.state) return;
        if (state.isGrowing()) {
            getRenderParams().step = 0;
        }

        this.state = state;
        renderParams.running = false;
        animationHelper.onStateChanged(state);
    }

    /**
     * size also sets the wave inset in buildWavePath.
     */
    public void setStrokeWaveWidth(int size) {
        renderParams.size = size;
        wavePaint.setStrokeWidth((float) size);
    }

    /**
     * radius also sets the frame inset in buildFramePath.
     */
    public void setStrokeWidth(int radius) {
        renderParams.radius = radius;
        borderPaint.setStrokeWidth((float) radius);
    }

    /**
     * Volumes below 10 only reset step, for example 5. Values above 100 are clamped, so 150
     * becomes 100. Nothing else happens until elapsed reaches 0.95, which means the frame has
     * nearly finished growing. nextInt(100) + 100 + 100 puts nextDelay between 200 and 299.
     */
    public void setVolume(int volume) {
        if (volume < 10) {
            getRenderParams().step = 0;
            return;
        }

        if (volume > 100) volume = 100;
        if (getRenderParams().elapsed < 0.95) return;
        setState(SweepState.IN_LISTEN);

        animationHelper.startCycle(volume);
        nextDelay = random.nextInt(200 - 100) + 100;
        nextDelay += 100;

        sweepCounter++;
    }

    @Deprecated
    public void setWords(String words) {
        this.words = words;
    }

    /** Recognition of the screen image starts: the ripple runs over it and the badge shows. */
    public void startRecognizing(Bitmap bmp) {
        setSourceBitmap(bmp);
        // running turns on the badge in drawEffectLayers and keeps an idle state drawing.
        renderParams.running = true;
        invalidate();
    }

    /**
     * No invalidate here, so the badge disappears on the next redraw.
     */
    public void stopRecognizing() {
        renderParams.running = false;
    }

    /**
     * Stroke widths and corner effects read renderParams only at this point. Later setters update
     * stroke widths directly but never the corner effects.
     */
    public final void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(renderParams.radius);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setDither(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setPathEffect(new CornerPathEffect(renderParams.sweepAngle));

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(renderParams.size);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setDither(true);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setPathEffect(new CornerPathEffect(renderParams.sweepAngle));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.parseColor("#1a000000"));
    }


    /**
     * Draws the blurred backdrop and the optional words along the bottom, plus the glow waves used
     * in active states.
     */
    public class GlowLayer {
        public final int leftX = (int) SweepContainerView.this.dpToPx(15);
        public final int rightX = (int) SweepContainerView.this.dpToPx(85);
        public final int[] glowColors = {-5216513, -5796097, -5796097, -8546817, -8540161, -7550465};
        public final float[] glowStops = {0, 0.19f, 0.40f, 0.6f, 0.80f, 1};
        /**
         * Two blur filters shared by every backdrop draw and swapped on shadowPaint between the
         * two passes.
         */
        public final BlurMaskFilter smallBlur = new BlurMaskFilter(200, BlurMaskFilter.Blur.NORMAL);
        public final BlurMaskFilter largeBlur = new BlurMaskFilter(300, BlurMaskFilter.Blur.NORMAL);

        public Paint shadowPaint;
        public Paint textPaint;
        public Paint glowPaint;
        public Paint midPaint;
        public Paint innerPaint;

        public Path glowPath;

        /**
         * midPaint copies glowPaint and innerPaint copies midPaint, so both inherit fill style,
         * stroke width 20 and colour before getting their own blur.
         */
        public void initPaints() {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setStyle(Paint.Style.FILL);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(SweepContainerView.this.dpToPx(18));

            glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowPaint.setColor(-1);
            glowPaint.setStyle(Paint.Style.FILL);
            glowPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
            glowPaint.setStrokeWidth(20);

            midPaint = new Paint(glowPaint);
            midPaint.setColor(-1);
            midPaint.setPathEffect(new CornerPathEffect(10));
            midPaint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));

            innerPaint = new Paint(midPaint);
            innerPaint.setColor(-1);
            innerPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

            glowPath = new Path();

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.6f);
            shadowPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            textPaint.setColor(-1);
        }

        /**
         * The gradient runs from x = width back to 0, so it has to be rebuilt whenever width
         * changes, as onSizeChanged does.
         */
        public void initShader() {
            LinearGradient gradient = new LinearGradient(width, 0, 0, 0, glowColors, glowStops, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        /**
         * Not drawn while paused or visible. When step is above 0, a low arc is drawn whose height
         * is 150 × max(0.2, step/100): step 50 gives 75, and step 10 is raised to the 0.2 floor
         * and gives 30. Then a 600 px mound and a 300 px peak rise by spread = 2·leftX·step/50 and
         * 0.7·spread. When step is 0, a rounded triangle 55 px high is drawn with its apex at
         * scale + 200.
         */
        public void drawWaves(Canvas canvas) {
            if (renderParams.paused || renderParams.visible) return;
            glowPath.reset();
            int baseX = (int) renderParams.scale;

            if (renderParams.step > 0) {
                int doubleLeftX = (int) ((float) this.leftX * 2.0f);
                int arcHeight = (int) (150.0f * Math.max(0.2f, (float) renderParams.step / 100.0f));
                int spread = doubleLeftX * renderParams.step / 50;

                glowPath.moveTo(startX, height);
                glowPath.quadTo((width - startX) / 2.0f, (float) (height - arcHeight), (float) (width - startX), (float) height);
                glowPath.close();
                canvas.drawPath(glowPath, innerPaint);

                glowPath.reset();
                glowPath.moveTo((width / 2), height);
                glowPath.rLineTo(-300, 0);
                glowPath.rQuadTo(300, -spread, 600, 0);
                glowPath.close();

                // the sweep counter jitters the start of the peak
                glowPath.moveTo((float) (width - 300) / 2.0f, (float) height);
                if (sweepCounter % 4 == 0) {
                    glowPath.rLineTo(-renderParams.step * 2, 0);
                }
                if (sweepCounter % 7 == 0) {
                    glowPath.rLineTo(renderParams.step * 2, 0);
                }
                if (sweepCounter % 9 == 0) {
                    glowPath.rLineTo(-renderParams.step * 3, 0);
                }
                if (sweepCounter % 13 == 0) {
                    glowPath.rLineTo(renderParams.step * 3, 0);
                }
                glowPath.rLineTo(300 / 2.0f, -(spread * 0.7f));
                glowPath.rLineTo(300 / 2.0f, spread * 0.7f);
                glowPath.close();
                canvas.drawPath(glowPath, midPaint);
            } else {
                glowPaint.setPathEffect(new CornerPathEffect(60));
                glowPath.moveTo(100, (float) height);
                glowPath.lineTo(baseX + 200, (float) (height - 55));
                glowPath.lineTo((float) (width - 100), (float) height);
                glowPath.close();
                canvas.drawPath(glowPath, glowPaint);
            }
        }

        /**
         * Draws the same rounded rectangle twice, once with the 200 blur and once with the 300
         * blur. It reaches 100 px past each side and 250 px below the bottom, so only its rounded
         * top shows, starting 120 dp above the bottom. Alpha is renderParams.rotation × 255, so
         * 0.5 gives 127. The words are centred with their baseline 48 dp above the bottom.
         */
        public void drawBackdrop(Canvas canvas) {
            shadowPaint.setMaskFilter(smallBlur);
            float left = -100;
            float top = height - dpToPx(120);
            int viewWidth = width;
            float bottom = (float) (height + 250);
            int cornerRadius = viewWidth / 2;
            shadowPaint.setAlpha((int) (renderParamsOf(SweepContainerView.this).rotation * 255.0f));
            canvas.drawRoundRect(left, top, (float) (viewWidth + 100), bottom, (float) cornerRadius, (float) cornerRadius, shadowPaint);
            shadowPaint.setMaskFilter(largeBlur);
            canvas.drawRoundRect(left, top, (float) (width + 100), bottom, (float) cornerRadius, (float) cornerRadius, shadowPaint);
            if (!TextUtils.isEmpty(wordsOf(SweepContainerView.this))) {
                float textWidth = textPaint.measureText(wordsOf(SweepContainerView.this));
                float textX = ((float) width - textWidth) / 2.0F;
                canvas.drawText(wordsOf(SweepContainerView.this), textX, height - dpToPx(48), textPaint);
            }
        }
    }

    /**
     * Draws light strokes that travel along the bottom, the sides and the top. Each one depends on
     * its own progress value and appears only while that value is strictly between 0 and 1.
     */
    public class SweepLayer {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Path pathA = new Path();
        public final Path pathB = new Path();
        public final Path pathC = new Path();
        public Paint paintB;
        /**
         * offsetA and offsetB are the bulge depths of the inner and outer strokes. heightA and
         * heightB are half the length of each side stroke.
         */
        public int offsetA = 15;
        public int offsetB = 25;
        public int heightA = 360;
        public int heightB = 440;
        public final int[] colorsA = {-956161, -10386433};
        public final int[] colorsB = {-956161, -22360};

        public Paint paintC;

        /**
         * paintB copies paint and then widens the blur, and paintC copies paintB so the right side
         * can carry its own shader.
         */
        public void initPaints() {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(-1);
            paint.setStrokeWidth((float) offsetA);
            paint.setMaskFilter(new BlurMaskFilter(25.0F, BlurMaskFilter.Blur.NORMAL));
            paintB = new Paint(paint);
            paintB.setStyle(Paint.Style.FILL_AND_STROKE);
            paintB.setStrokeWidth(20.0F);
            paintB.setMaskFilter(new BlurMaskFilter(65.0F, BlurMaskFilter.Blur.NORMAL));
            paintC = new Paint(paintB);
        }

        /**
         * The paths are reset only once per call. When more than one section is active, a later
         * section's draw of pathA or pathB includes the shapes an earlier section added.
         */
        public void drawSweep(Canvas canvas) {
            pathA.reset();
            pathB.reset();
            pathC.reset();

            float bottomProgress = renderParamsOf(SweepContainerView.this).translateX;
            float sideProgress = renderParamsOf(SweepContainerView.this).pivotX;
            float topProgress = renderParamsOf(SweepContainerView.this).translateY;

            float position;
            // bottom edge arc, widening from the center
            if (bottomProgress > 0.0F && bottomProgress < 1.0F) {
                float centerX = (float) width / 2.0f;
                // Grows out from the centre: with width 1000 and progress 0.25, the arc spans x
                // 375 to 625 and bulges up 15 px. The outer stroke is 50 px wider on each side and
                // bulges 25 px.
                position = (1.0F - bottomProgress) * centerX;

                pathA.moveTo(position, (float) (height - 0));
                pathA.quadTo(centerX, (float) (height + 0 - offsetA), width - position, (float) (height - 0));
                pathA.close();

                pathB.moveTo(position - 50, (float) (height - 0));
                pathB.quadTo(centerX, (float) (height + 0 - offsetB), width - position + 50, (float) (height - 0));
                pathB.close();

                Shader gradient = new LinearGradient(position - 50, 0, width - position + 50, 0, colorsA, null, Shader.TileMode.CLAMP);
                paintB.setShader(gradient);
                canvas.drawPath(pathB, paintB);
                canvas.drawPath(pathA, paint);
            }

            // side edges, rising from the bottom
            if (sideProgress > 0.0F && sideProgress < 1.0F) {
                // Rises as progress grows: with height 2000 and progress 0.25, each side curve
                // starts at y 1500 and ends 720 px higher. The outer curves start 50 px lower and
                // are 880 px long. The outer gradients cover only the offsetB-wide strip next to
                // each edge.
                position = (float) height * (1.0F - sideProgress);

                pathA.moveTo(0.0F, position);
                pathA.rQuadTo(offsetA, -heightA, 0.0F, -heightA * 2);
                pathA.close();

                pathA.moveTo(width * 1.0F, position);
                pathA.rQuadTo(-offsetA, -heightA, 0.0F, -heightA * 2);
                pathA.close();

                pathB.moveTo(0.0F, (position + 50));
                pathB.rQuadTo(offsetB, -heightB, 0.0F, -heightB * 2);
                pathB.close();

                Shader gradient = new LinearGradient(0.0F, 0.0F, (float) offsetB, 0.0F, colorsA, null, Shader.TileMode.CLAMP);
                paintB.setShader(gradient);

                pathC.moveTo(1.0F * width, position + 50);
                pathC.rQuadTo(-offsetB, -heightB, 0.0F, -heightB * 2);
                pathC.close();

                gradient = new LinearGradient(width * 1.0F - offsetB, 0.0F, width * 1.0F, 0.0F, colorsB, null, Shader.TileMode.CLAMP);
                paintC.setShader(gradient);

                canvas.drawPath(pathC, paintC);
                canvas.drawPath(pathB, paintB);
                canvas.drawPath(pathA, paint);
            }

            // top edge arc, closing towards the center
            if (topProgress > 0.0F && topProgress < 1.0F) {
                float centerX = (float) width / 2.0f;
                // Closes towards the centre: with width 1000 and progress 0.2, the arc spans x 100
                // to 900 and dips 15 px.
                position = centerX * topProgress;

                pathA.moveTo(position, 0.0F);
                pathA.quadTo(centerX, (float) (0 + offsetA), width - position, 0.0F);
                pathA.close();
                pathB.moveTo(position - 50, 0);
                pathB.quadTo(centerX, (float) (0 + offsetB), (width - position) + 50, 0);
                Shader gradient = new LinearGradient(position - 50, 0.0F, (width - position) + 50, 0.0F, colorsA, null, Shader.TileMode.CLAMP);
                paintB.setShader(gradient);
                canvas.drawPath(pathB, paintB);
                canvas.drawPath(pathA, paint);
            }

        }
    }

    /**
     * Draws a pill-shaped badge near the top centre with a rotating gradient glow, an optional
     * animated icon and a label. It widens with pivotY.
     */
    public class RecognizeBadge {
        public final String label = "正在识别";
        public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Rect textBounds = new Rect();
        public final int topOffset = (int) SweepContainerView.this.dpToPx(48);
        public final int badgeHeight = (int) SweepContainerView.this.dpToPx(38);
        public final int badgeWidth = (int) SweepContainerView.this.dpToPx(38);
        /**
         * Used as the largest extra width added on each side of the badge, scaled by pivotY.
         */
        public final int cornerRadius = ((int) SweepContainerView.this.dpToPx(82)) / 2;
        public final int halfRadius;
        public final int baseScale;
        public final ColorMatrix colorMatrix;
        public final Matrix matrix;
        public int centerY;
        public SweepGradient gradient;
        public AnimatedImageDrawable animation;


        {
            // halfRadius, half of the 38 dp badge width, is the corner radius that gives the 38
            // dp-high badge rounded ends.
            halfRadius = badgeWidth / 2;
            baseScale = 1;
            colorMatrix = new ColorMatrix();
            matrix = new Matrix();
            centerY = 0;
        }

        /**
         * Text bounds are measured once, for the four label characters. The icon is kept only on
         * API 28 and above when the resource loads as an AnimatedImageDrawable. Otherwise
         * animation stays null and drawBadge shifts the label 50 px instead.
         */
        public void initBadgePaints() {
            labelPaint.setTextSize(SweepContainerView.this.dpToPx(16));
            labelPaint.setColor(-398593);
            labelPaint.getTextBounds("正在识别", 0, 4, textBounds);

            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(-14738912);

            strokePaint.setStrokeWidth(1);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(-13358790);

            glowPaint.setStrokeWidth(50);
            glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            glowPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.card_ball, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
                animation = (AnimatedImageDrawable) drawable;
            }
        }

        /**
         * Must run before drawBadge, which rotates this gradient without a null check.
         * onSizeChanged calls it with the current width.
         */
        public void startAnimation() {
            centerY = badgeHeight / 2 + topOffset;
            gradient = new SweepGradient(width / 2.0f, centerY, getSweepColorsDark(), getSweepPositions());
            glowPaint.setShader(gradient);

            if (animation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                animation.start();
        }

        public void drawBadge(Canvas canvas) {
            // the badge widens on both sides as it appears
            final int extraWidth = (int) ((float) cornerRadius * renderParamsOf(SweepContainerView.this).pivotY);
            int left = SweepContainerView.this.width / 2 - badgeWidth / 2 - extraWidth;
            int bottom = badgeHeight + topOffset;

            matrix.reset();
            matrix.setRotate(renderParamsOf(SweepContainerView.this).dragDistance, SweepContainerView.this.width / 2.0F, (float) centerY);
            gradient.setLocalMatrix(matrix);
            glowPaint.setShader(gradient);

            // scaleFactor sets both the glow blur and the glow brightness. At 0.5 the blur is 40
            // px and the glow's RGB is halved.
            final float glowScale = renderParamsOf(SweepContainerView.this).scaleFactor;
            glowPaint.setMaskFilter(new BlurMaskFilter(80.0F * glowScale, BlurMaskFilter.Blur.NORMAL));
            colorMatrix.setScale(glowScale, glowScale, glowScale, 1.0F);
            glowPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            int top = topOffset;
            // This local width is the badge width and hides the view's width field for the rest of
            // the method.
            int width = badgeWidth;
            canvas.drawRoundRect((float) left, (float) top, (float) (left + width + extraWidth * 2), (float) bottom, (float) halfRadius, (float) halfRadius, glowPaint);
            canvas.drawRoundRect((float) left, (float) top, (float) (left + width + extraWidth * 2), (float) bottom, (float) halfRadius, (float) halfRadius, strokePaint);
            canvas.drawRoundRect((float) left, (float) top, (float) (left + width + extraWidth * 2), (float) bottom, (float) halfRadius, (float) halfRadius, bgPaint);

            int textX = (int) ((float) left + SweepContainerView.this.dpToPx(12));
            // Centres the measured text bounds inside the badge height, then raises the baseline 5
            // px.
            int textY = topOffset + (badgeHeight - textBounds.height()) / 2 + textBounds.height() - 5;

            if (animation != null) {
                int iconWidth = (int) SweepContainerView.this.dpToPx(26);
                int iconHeight = (int) SweepContainerView.this.dpToPx(26);

                // The 26 dp icon is centred within the base badge width and shifted 12 px right,
                // and the label is placed after it with another 12 px gap.
                int iconLeft = left + (badgeWidth / 2 - iconWidth / 2) + 12;
                int iconTop = topOffset + (badgeHeight / 2 - iconHeight / 2);
                animation.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconHeight + iconTop);
                animation.draw(canvas);

                textX = textX + iconWidth + 12;
            } else {
                textX += 50;
            }
            // The label appears only once the badge is more than 90% widened, so it never
            // overflows a narrow badge.
            if (renderParamsOf(SweepContainerView.this).pivotY > 0.9F) {
                canvas.drawText("正在识别", (float) textX, (float) textY, labelPaint);
            }
        }
    }


    public static float dpToPx(SweepContainerView sweepContainerView, int dp) {
        return sweepContainerView.dpToPx(dp);
    }

    /**
     * The inner layers read the shared parameters through this accessor.
     */
    public static DialConfig renderParamsOf(SweepContainerView sweepContainerView) {
        return sweepContainerView.renderParams;
    }

    public static String wordsOf(SweepContainerView sweepContainerView) {
        return sweepContainerView.words;
    }

    /**
     * Returns the shared array itself, not a copy, so writes by a caller change the palette of any
     * gradient created afterwards.
     */
    public static int[] getSweepColorsDark() {
        return sweepColorsDark;
    }

    public static float[] getSweepPositions() {
        return sweepPositions;
    }

}
