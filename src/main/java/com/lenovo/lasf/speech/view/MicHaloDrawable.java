/*
 * Draws a microphone bitmap centred inside its own bounds, on top of whatever the base
 * BitmapDrawable draws. The mic's placement is recomputed on every bounds change, so draw only
 * paints it where onBoundsChange last put it.
 */
package com.lenovo.lasf.speech.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lenovo.menu_assistant.R;

public class MicHaloDrawable extends BitmapDrawable {
	public Context mContext;
 
	private Drawable mMic;
   
    public MicHaloDrawable(Context context, Resources res) {
    	mMic = (BitmapDrawable) res.getDrawable(R.drawable.lasf_lite_center_before_recording_mic);
        mContext = context;
    }
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);

        canvas.clipRect(this.getBounds());     

        mMic.draw(canvas);
        
    }
    
    @Override
    public void onBoundsChange(Rect bounds) {
        // Integer halves keep the mic at its intrinsic size: bounds 200 wide and a mic 80 wide
        // give left 60 and right 140.
        super.onBoundsChange(bounds);
         
        // 让麦克风图片在布局中居中显示
        mMic.setBounds((bounds.width() - mMic.getIntrinsicWidth())/2, (bounds.height() - mMic.getIntrinsicHeight())/2, (bounds.width() + mMic.getIntrinsicWidth())/2, (bounds.height() + mMic.getIntrinsicHeight())/2);
         
    }

}
