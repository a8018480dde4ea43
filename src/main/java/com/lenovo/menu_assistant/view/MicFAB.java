/*
 * Wraps a mic button and an animation surface, both looked up from child views once the FAB is
 * attached to a window. The overridden setOnClickListener and setClickable keep their values in
 * this class, so the inner button does the dispatch, gated by the clickable flag. setState records
 * a numeric state, passes it to the animation view after a 100 ms delay on the main thread, and
 * starts or stops the sound effect. A performClick that arrives before attachment is saved and
 * replayed in onAttachedToWindow. On releases before Android 13, a global layout listener keeps
 * the surface's visibility matched to the FAB's.
 */
package com.lenovo.menu_assistant.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

public class MicFAB extends FrameLayout {
    /**
     * Starts at 1 through initState. It is pushed to animView on attach and, after a delay, on
     * each setState.
     */
    public int state;
    public AnimSurfaceView animView;
    public Button button;
    /**
     * Kept here because setClickable is overridden. It defaults to false, so taps are ignored
     * until a caller enables them.
     */
    public boolean clickable;
    public OnClickListener clickListener;
    public boolean highlighted = false;
    public Paint paint;
    public boolean pendingClick;
    public boolean soundStopped;
    /**
     * Ring buffer of the last five absolute volume samples. pushSample fills it and
     * startSoundEffect zeroes it.
     */
    public float[] soundLevels = new float[5];
    /**
     * Held in a field so that onDetachedFromWindow can remove the same instance.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> syncVisibility();

    public MicFAB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initState();
        pendingClick = false;
        soundStopped = true;
        paint = new Paint();
    }

    public final void initState() {
        state = 1;
    }

    public int getState() {
        return state;
    }

    private void syncVisibility() {
        // On Android 13 and later, nothing is synced here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        int visibility = MicFAB.this.getVisibility();
        // Visibility is copied only while the surface is attached, and only when it differs from
        // the FAB's.
        if (this.animView.isAttachedToWindow()) {
            if (this.animView.getVisibility() != visibility) {
                this.animView.setVisibility(visibility);
            }
        }
    }

    public void release() {
        stopSoundEffect();
        if (animView != null) {
            animView.clean();
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        postInvalidate();
    }

    public int sampleIndex = 0;
    public int writeIndex = 0;

    /**
     * Writes at writeIndex modulo 5, so the sixth sample overwrites the first. After seven pushes,
     * slots 0 and 1 hold samples six and seven.
     */
    public void pushSample(float _vol) {
        soundLevels[writeIndex++ % soundLevels.length] = Math.abs(_vol);
    }

    /**
     * 开启音效，清空已记录的音量
     */
    public void startSoundEffect() {
        Log.d("MicFAB", "startSoundEffect()");
        for (int i = 0; i < soundLevels.length; i++) {
            soundLevels[i] = 0;
        }
    }

    /**
     * 停止动画效果
     */
    public void stopSoundEffect() {
        Log.d("MicFAB", "stopSoundEffect()");
        soundStopped = true;
    }

    public float level = 0;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            Log.d("MicFAB", "onAttachedToWindow: ");
            // XML children are not yet added while the constructor runs, so they are looked up
            // here on attach.
            this.button = findViewById(R.id.micbtn);
            this.animView = findViewById(R.id.micsurface);
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks this class's clickable field, not the inner button's own clickable
                    // state.
                    if (!clickable) {
                        Log.d("MicFAB", "not clickable, ignore");
                        return;
                    }
                    // Exceptions from the host listener are logged and swallowed, so a failing
                    // listener does not propagate out of the tap.
                    try {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    } catch (Exception e) {
                        Log.w("MicFAB", "catched except" + e.getMessage());
                    }
                }
            });

            MicFAB.this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // Replays the one click that performClick queued before the button existed. That click
            // still goes through the clickable check.
            if (pendingClick) {
                pendingClick = false;
                this.button.performClick();
            }
            this.animView.setState(this.state);
        } catch (Exception e) {
            Log.w("MicFAB", "catched except" + e.getMessage());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("MicFAB", "onDetachedFromWindow: ");
        // Removing the listener keeps a detached FAB from syncing its surface's visibility.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        stopSoundEffect();
    }

    public int frameCount = 0;
    public int frameIndex = 0;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean performClick() {
        try {
            Log.d("MicFAB", "performClick: ");
            // Before attach, button is null, so the click is deferred and false is returned.
            // Repeated calls still queue only one click.
            if (this.button != null) {
                return this.button.performClick();
            } else {
                this.pendingClick = true;
                return false;
            }
        } catch (Exception e) {
            Log.w("MicFAB", "catched except" + e.getMessage());
        }
        return false;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * The field updates at once, but animView sees the new state only 100 ms later. A state set
     * before attach is also applied in onAttachedToWindow.
     */
    public void setState(final int state) {
        Log.d("MicFAB", "setState: " + state);
        this.state = state;

        // Each call creates a new main-looper Handler. Delayed runs are never cancelled, so rapid
        // calls reach animView in order, each with its own captured state.
        Handler handler = new Handler(Looper.getMainLooper());
        // 指定延迟一定时间后运行
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animView != null) {
                    animView.setState(state);
                } else {
                    Log.w("MicFAB", "setState(): view not inited yet");
                }
            }
        }, 100);

        // 状态为 3 或 4 时启动音效，否则停止
        if (3 == this.state || 4 == this.state) {
            startSoundEffect();
        } else {
            stopSoundEffect();
        }
    }
}
