/*
 * Draws a filled translucent circle centred in the bounds with a MicHaloDrawable on top, the
 * circle's radius set by a scale factor. The child mic gets the same bounds and centres its own
 * image within them.
 */
package com.lenovo.lasf.speech.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.lenovo.lasf.util.DisplayUtil;

public class ScaleDarkDrawable extends BitmapDrawable {
	public float mScaleSize = 44;
	private Context mContext;
	private Paint mPaint;
	private MicHaloDrawable mMic;

	public ScaleDarkDrawable(Context context, Resources res) {
		mMic = new MicHaloDrawable(context,res);
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);// 绘制实心圆
		mPaint.setColor(Color.parseColor("#50A5D260"));

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		canvas.clipRect(getBounds());
		canvas.drawColor(0);
		canvas.drawCircle(getBounds().width() / 2, getBounds().height() / 2,
				DisplayUtil.dp2px(mContext, mScaleSize), mPaint);
		mMic.draw(canvas);
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mMic.setBounds(bounds);
	}

	/**
	 * This only stores the radius, 44 dp times scale (1.5 gives 66 dp), and does not invalidate,
	 * so the caller must trigger a redraw; reset, by contrast, invalidates.
	 */
	public void setScaleXY(float scale) {
		mScaleSize = 44 * scale;
	}

	public void reset() {

		mScaleSize = 44;
		invalidateSelf();
	}

}
