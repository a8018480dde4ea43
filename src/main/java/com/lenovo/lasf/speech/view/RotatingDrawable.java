/*
 * Draws a fixed microphone with a halo image spinning around it, both centred in the bounds.
 * onBoundsChange sizes both images and builds an endless rotation. draw samples that rotation at
 * the current animation time and applies it only to the halo, drawing the mic before the matrix is
 * applied.
 */
package com.lenovo.lasf.speech.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.lenovo.menu_assistant.R;

public class RotatingDrawable extends BitmapDrawable {
	private Drawable mRotating;
	private RotateAnimation mRotateAnimation;
	private Drawable mMic;

	public RotatingDrawable(Context context, Resources res) {
		mRotating = (BitmapDrawable) res
				.getDrawable(R.drawable.lasf_lite_center_halo_rotate);
		mMic = (BitmapDrawable) res
				.getDrawable(R.drawable.lasf_lite_center_recognizing_mic);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawable
		canvas.save();
		canvas.clipRect(getBounds());
		// RotateAnimation
		Transformation transformation = new Transformation();
		// mRotateAnimation is created only in onBoundsChange, so bounds must be set before the
		// first draw. The angle advances only as often as draw is called.
		mRotateAnimation.getTransformation(
				AnimationUtils.currentAnimationTimeMillis(), transformation);
		Matrix matrix = transformation.getMatrix();
		// mMic
		canvas.save();
		mMic.draw(canvas);
		canvas.restore();
		// concat only accepts a Matrix object, not a Transformation.
		canvas.concat(matrix);
		// mRotating
		mRotating.draw(canvas);

		canvas.restore();

	}

	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// 获得该控件可以获得的宽度和高度
		int width = bounds.width(); // 布局控件宽度
		int height = bounds.height(); // 布局控件高度
		// 获得背景图的高宽信息
		int drawableBgWidth = mRotating.getMinimumWidth();
		// With bounds of 300 by 300 and a halo of 200 by 200, the halo gets (50, 50, 250, 250);
		// the mic is centred the same way.
		int drawableBgHeight = mRotating.getMinimumHeight();
		// 位于布局中间,左上右下
		mRotating.setBounds((width - drawableBgWidth) / 2,
				(height - drawableBgHeight) / 2,
				(width + drawableBgWidth) / 2,
				(height + drawableBgHeight) / 2);
		// for mic
		int micWidth = mMic.getMinimumWidth();
		int micHeight = mMic.getMinimumHeight();
		mMic.setBounds((width - micWidth) / 2,
				(height - micHeight) / 2,
				(width + micWidth) / 2,
				(height + micHeight) / 2);
		// animation
		mRotateAnimation = new RotateAnimation(360.0f, 0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f) {
		};

		// A pivot of 0.5 relative to the given size puts the rotation centre in the middle of the
		// bounds, matching where both images were placed. Going from 360 to 0 degrees turns
		// counter-clockwise, one linear turn per 800 ms, repeated without end. Each bounds change
		// restarts it from 360.
		mRotateAnimation.initialize(width, height, width, height);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(800);
		mRotateAnimation.setRepeatCount(-1);
		// 手动触发第一个执行
		mRotateAnimation.startNow();
	}

}
