/*
 * Draws an outlined ring that grows to 2.7 times its base size while fading in and then out, a
 * "ping" around the centre of its bounds. autoPing builds an AnimationSet whose end listener
 * starts a fresh set, so pings repeat until stopAutoPing. ping builds the same set but runs it
 * once. isAnimEnd is shared by all of these paths: it blocks a second set from starting while one
 * runs, and draw paints nothing while it is true. Setting bounds starts the repeating ping.
 */
package com.lenovo.lasf.speech.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.lenovo.lasf.util.DisplayUtil;

public class PingDrawable extends BitmapDrawable {
	public Context mContext;
	private AnimationSet mAnimationSet;
	private Paint mPaint;
	/**
	 * True when no ping is running. It starts true, so nothing is drawn until autoPing or ping
	 * starts a set.
	 */
	public boolean isAnimEnd = true;

	public PingDrawable(Context context, Resources res) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(DisplayUtil.dp2px(context, 1.2f));
		mPaint.setStyle(Paint.Style.STROKE);// 绘制空心圆
		mPaint.setColor(Color.parseColor("#B4DD80"));// 颜色

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isAnimEnd)
			return;
		canvas.save();

		canvas.clipRect(getBounds());

		// A fresh Transformation starts at full alpha with an identity matrix. The set's time is
		// read here, so the ring advances only when draw is called, and the end listener also
		// fires from this call.
		Transformation transformation = new Transformation();
		if (mAnimationSet != null) {
			mAnimationSet.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), transformation);

			// The scale matrix pivots on the centre of the bounds, so the ring grows outward
			// without moving; at full scale the 44 dp radius becomes about 118.8 dp.
			canvas.concat(transformation.getMatrix());
		}

		mPaint.setAlpha((int) (255 * transformation.getAlpha()));// ping
																	// transparent.
		canvas.drawCircle(getBounds().width() / 2, getBounds().height() / 2,
				DisplayUtil.dp2px(mContext, 44f), mPaint);

		canvas.restore();

	}

	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		autoPing();
	}

	public void autoPing() {
		if (!isAnimEnd)
			return;
		isAnimEnd = false;
		mAnimationSet = new AnimationSet(mContext, null);
		// The scale starts 600 ms after startNow and runs 1000 ms, speeding up. The fades cover
		// 600 to 1100 ms and 1100 to 1600 ms, so one ping lasts 1600 ms, the largest offset plus
		// duration.
		ScaleAnimation mScaleAmin = new ScaleAnimation(1.0f, 2.7f, 1.0f, 2.7f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mScaleAmin.initialize(this.getBounds().width(),
				this.getBounds().height(), this.getBounds().width(),
				this.getBounds().height());
		mScaleAmin.setInterpolator(new AccelerateInterpolator());
		mScaleAmin.setDuration(1000);
		mScaleAmin.setStartOffset(600);
		mScaleAmin.setRepeatMode(Animation.RESTART);
		mAnimationSet.addAnimation(mScaleAmin);
		AlphaAnimation alphaAnimation0to10 = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation0to10.setDuration(500);
		alphaAnimation0to10.setStartOffset(600);
		alphaAnimation0to10.setRepeatMode(Animation.RESTART);
		mAnimationSet.addAnimation(alphaAnimation0to10);
		AlphaAnimation alphaAnimation10to00 = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation10to00.setDuration(500);
		alphaAnimation10to00.setStartOffset(1100);
		alphaAnimation10to00.setRepeatMode(Animation.RESTART);
		mAnimationSet.addAnimation(alphaAnimation10to00);
		mAnimationSet.startNow();

		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This restarts only while the ping still counts as running, so a stopAutoPing
				// between frames ends the loop. The flag must be set before calling autoPing,
				// which returns at once while the flag is false.
				if (!isAnimEnd) {
					isAnimEnd = true;
					autoPing();
				}

			}
		});

	}

	public void ping() {
		if (!isAnimEnd)
			return;
		isAnimEnd = false;
		mAnimationSet = new AnimationSet(mContext, null);
		ScaleAnimation mScaleAmin = new ScaleAnimation(1.0f, 2.7f, 1.0f, 2.7f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mScaleAmin.initialize(this.getBounds().width(),
				this.getBounds().height(), this.getBounds().width(),
				this.getBounds().height());
		mScaleAmin.setInterpolator(new AccelerateInterpolator());
		mScaleAmin.setDuration(1000);
		mScaleAmin.setStartOffset(600);
		mScaleAmin.setRepeatMode(Animation.RESTART);
		mAnimationSet.addAnimation(mScaleAmin);
		AlphaAnimation alphaAnimation0to10 = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation0to10.setDuration(500);
		alphaAnimation0to10.setStartOffset(600);
		alphaAnimation0to10.setRepeatMode(Animation.RESTART);
		mAnimationSet.addAnimation(alphaAnimation0to10);
		AlphaAnimation alphaAnimation10to00 = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation10to00.setDuration(500);
		alphaAnimation10to00.setStartOffset(1100);
		alphaAnimation10to00.setRepeatMode(Animation.RESTART);
		mAnimationSet.addAnimation(alphaAnimation10to00);
		mAnimationSet.startNow();

		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// One-shot: this only sets the flag, so the ring stops being drawn and another
				// ping or autoPing may start.
				isAnimEnd = true;

			}
		});

	}

	/**
	 * Draw stops painting at once, and removing the listener keeps the current set from starting
	 * another.
	 */
	public void stopAutoPing() {
		isAnimEnd = true;
		mAnimationSet.setAnimationListener(null);
	}

}
