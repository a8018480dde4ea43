// Stand-in for the SVGA player (com.opensource.svgaplayer): the view that plays an animation. Start
// and stop are reported to the callback; no frames are rendered.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
    }

    public void startAnimation() {
        if (callback != null) {
            callback.onStep(0, 0);
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        if (clear) {
            clear();
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void clear() {
        setImageDrawable(null);
    }
}
