/*
 * Plays a microphone animation as a state machine of SVGA clips loaded from assets. setState
 * compares the previous static state with the new one to set pending-transition flags, stores the
 * new state and calls drawState, which dispatches on that state to one play method. One-shot
 * clips, played with a loop count of 1, register an SVGACallback whose onFinished chains into a
 * follow-up clip, and each decode callback records the clip it started in animState. The chained
 * methods check animState, so a follow-up plays only if no other clip has started in the meantime,
 * while animateHeightAlpha resizes and fades the view during some transitions.
 */
package com.lenovo.menu_assistant.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.opensource.svgaplayer.SVGAImageView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class AnimSurfaceView extends SVGAImageView {

    public static final Object lock = new Object();
    /**
     * Written only from decode-completion callbacks through setAnimState and read by the chained
     * play methods; it is static, so all instances share it.
     */
    public static volatile int animState;
    private static final String TAG = "AnimSurfaceView";

    /**
     * Last requested state, static and so shared by all instances; it starts at 2, which makes a
     * first setState(3) count as a 2 to 3 transition.
     */
    public static int state = 2;
    public final Context appContext;
    public SVGAParser svgaLoader;
    /**
     * Set to true at the start of every setState and cleared in drawState's finally block.
     */
    public boolean drawing = false;
    /**
     * Points at this view itself (see init), so every playback call goes through it.
     */
    public SVGAImageView svgaView;
    /**
     * The pending flags are static and are recomputed in setState from the previous and new state;
     * pendingDoubleLoop alone can carry over between calls.
     */
    public static boolean pendingDoubleLoop;
    public static boolean pendingInit;
    public static boolean pendingCompleteStart;
    public static boolean pendingLoadingStop;

    public AnimSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
        init();
    }

    public final void playInit() {
        // With no shrink phase, the view grows from zero height to the anim_surface_margin_right
        // dimension over 300 ms while the out clip plays.
        animateHeightAlpha(true, 0, 300, new AnimCallback() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        // The callback is registered before playOut starts decoding, so the end of that one-shot
        // clip is caught and leads into playInitLoop.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                playInitLoop();
            }

            @Override
            public void onRepeat() {
                Log.d(TAG, "animIni SVGACallback onRepeat animState:" + getAnimState());
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        playOut();
    }

    public final void playLoopOrDouble() {
        // When a 1 to 3 transition has set pendingDoubleLoop, the double loop starts at once;
        // otherwise the single-to-double clip plays first and its end starts the loop.
        if (pendingDoubleLoop) {
            playDoubleLoop();
        } else {
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    // Continues only while the transition clip is still the latest one started; a
                    // newer clip cancels the step.
                    if (getAnimState() == ANIM_XBL_TO_DBL) {
                        playDoubleLoop();
                    }
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            playXblToDbl();
        }
    }

    public final void playStartTransition() {
        // Acts only after a 3, 4 or 5 to 2 transition; any other entry into state 2 does nothing.
        if (pendingCompleteStart) {
            // Shrinks and fades out over 150 ms, then grows back to the anim_surface_margin_left
            // dimension over 150 ms.
            animateHeightAlpha(false, 150, 150, new AnimCallback() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {

                }
            });
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    playCompleteReload();
                }

                @Override
                public void onRepeat() {
                    Log.d(TAG, "animIni SVGACallback onRepeat animState:" + getAnimState());
                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            playCompleteStart();
        }
    }

    /**
     * Two-phase resize and fade. Worked: with a current height of 200 and a shrink of 150 ms,
     * height goes 200 to 0 and alpha 1 to 0, onDismiss runs, then if growDuration is above 0
     * height goes 0 to endHeight and alpha 0 to 1, and onShown runs. isRight picks which dimension
     * serves as the end height.
     */
    public final void animateHeightAlpha(boolean isRight, long shrinkDuration, long growDuration, final AnimCallback callback) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) svgaView.getLayoutParams();
        int width = getResources().getDimensionPixelSize(R.dimen.anim_surface_width);
        // The width is only applied once an update listener calls setLayoutParams.
        params.width = width;
        final float startHeight = params.height;
        final float endHeight = getResources().getDimensionPixelSize(
                isRight ? R.dimen.anim_surface_margin_right : R.dimen.anim_surface_margin_left);
        // If the view is already at the target height, no animator is started and neither callback
        // ever runs.
        if ((int) startHeight == (int) endHeight) {
            return;
        }
        final ValueAnimator startAnim = ValueAnimator.ofFloat(1f, 0f);
        final ValueAnimator endAnim = ValueAnimator.ofFloat(0f, 1f);

        startAnim.setDuration(shrinkDuration);
        startAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The shrink scales the starting height by the animated fraction, which runs from
                // 1 to 0; the same fraction drives alpha.
                params.height = (int) (startHeight * (float) animation.getAnimatedValue());
                svgaView.setLayoutParams(params);
                requestLayout();
                svgaView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        startAnim.addListener(new AnimatorListenerAdapter() {
                                  @Override
                                  public void onAnimationEnd(Animator animation) {
                                      super.onAnimationEnd(animation);
                                      callback.onDismiss();
                                      // A growDuration of 0 or less ends after the shrink, so
                                      // onShown never fires.
                                      if (growDuration > 0) {
                                          endAnim.start();
                                      }
                                  }
                              }
        );


        endAnim.setDuration(growDuration);
        endAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The grow scales the target height by the fraction, which runs from 0 to 1.
                params.height = (int) (endHeight * (float) animation.getAnimatedValue());
                svgaView.setLayoutParams(params);
                requestLayout();
                svgaView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        endAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    callback.onShown();
                                }
                            }
        );

        // A shrinkDuration of 0 or less skips the shrink, and with it onDismiss.
        if (shrinkDuration <= 0) {
            endAnim.start();
        } else {
            startAnim.start();
        }

    }

    public final void playLoadingOut() {
        // The resize runs on every entry into state 5; the clips play only after a 4 to 5
        // transition.
        animateHeightAlpha(false, 150, 150, new AnimCallback() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        if (pendingLoadingStop) {
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    playLoadingReload();
                }

                @Override
                public void onRepeat() {
                    Log.d(TAG, "animIni SVGACallback onRepeat animState:" + getAnimState());
                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            // The loading-start clip plays once, and its end leads into playLoadingReload.
            playLoadingStart();
        }
    }

    public final void playPendingTransition() {
        // pendingDoubleLoop is checked first, so a 1 to 3 transition plays the single-to-double
        // clip and a 2 to 3 transition plays the init sequence; other entries into state 3 do
        // nothing.
        if (pendingDoubleLoop) {
            playXblToDbl();
        } else if (pendingInit) {
            playInit();
        }
    }

    public void clean() {
        // Stops and clears the current clip and removes the callback, so no onFinished can chain
        // into another clip; the loop count goes back to 1.
        Log.i(TAG, "clean()");
        svgaView.setLoops(1);
        svgaView.stopAnimation();
        svgaView.clearAnimation();
        svgaView.clear();
        svgaView.setCallback(null);
    }

    public final void playCompleteReload() {
        // Runs only while the complete-start clip is still the latest one started.
        if (animState == ANIM_COMPLETE) {
            svgaLoader.decodeFromAssets("mic_complete_reload.svga",
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            final SVGADynamicEntity callback = new SVGADynamicEntity();
                            final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                            // 设置新的SVGA动画（Drawable）
                            svgaView.setImageDrawable(dlbDrawable);
                            // A loop count of 0 is used for the repeating clips, against 1 for the
                            // one-shot clips that drive chaining.
                            svgaView.setLoops(0);
                            svgaView.startAnimation();
                            setAnimState(ANIM_COMPLETE_RELOAD);
                        }

                        @Override
                        public void onError() {
                            Log.w(TAG, "onError ");
                        }
                    },
                    null);
        }
    }

    public final void playCompleteStart() {
        // One-shot; recording ANIM_COMPLETE is what lets playCompleteReload go ahead when this
        // clip ends.
        svgaLoader.decodeFromAssets("mic_complete_start.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        final SVGADynamicEntity callback = new SVGADynamicEntity();
                        final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                        // 设置新的SVGA动画（Drawable）
                        svgaView.setImageDrawable(dlbDrawable);
                        svgaView.setLoops(1);
                        svgaView.startAnimation();
                        setAnimState(ANIM_COMPLETE);
                    }

                    @Override
                    public void onError() {
                        Log.w(TAG, "onError ");
                    }
                },
                null);
    }

    public final void playDoubleLoop() {
        // The callback is cleared before the looping clip so that no stale onFinished chains from
        // it; the view is also made visible here.
        svgaView.setCallback(null);
        svgaLoader.decodeFromAssets("mic_dbl_xun_huan.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        final SVGADynamicEntity dlbCallback = new SVGADynamicEntity();
                        final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, dlbCallback);
                        svgaView.setVisibility(VISIBLE);
                        svgaView.setImageDrawable(dlbDrawable);
                        svgaView.setLoops(0);
                        svgaView.startAnimation();
                        setAnimState(ANIM_DBL_LOOP);
                    }

                    @Override
                    public void onError() {
                        Log.w(TAG, "onError ");
                    }
                },
                null);
    }

    public final void drawState() {
        // Any exception from a play method is logged and swallowed, and drawing is reset whether
        // or not one occurred.
        try {
            // 1 plays the init sequence, 2 the complete transition, 3 a transition chosen by the
            // pending flags, 4 the loop or the single-to-double step, and 5 the loading sequence.
            switch (state) {
                case 1:
                    playInit();
                    break;
                case 2:
                    playStartTransition();
                    break;
                case 3:
                    playPendingTransition();
                    break;
                case 4:
                    playLoopOrDouble();
                    break;
                case 5:
                    playLoadingOut();
                    break;
                default:
                    Log.w(TAG, "invalid state: " + state);
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, "lock and draw: " + e.getMessage());
        } finally {
            try {
                if (drawing) {
                    Log.d(TAG, "draw done, canvas unlocked finally");
                    drawing = false;
                }
            } catch (Exception e) {
                Log.w(TAG, "unlock canvas: " + e.getMessage());
            }
        }
    }

    /**
     * Values of animState, each naming the clip whose decode callback most recently started it.
     */
    public static final int ANIM_INIT = 0;
    public static final int ANIM_XBL = 1;
    public static final int ANIM_XBL_TO_DBL = 2;//单波形到双波形
    public static final int ANIM_DBL_LOOP = 3;//双波形到双波形
    public static final int ANIM_LOADING_START = 4;
    public static final int ANIM_LOADING_RELOAD = 5;
    public static final int ANIM_COMPLETE = 6;
    public static final int ANIM_COMPLETE_RELOAD = 7;

    public final void init() {
        // The view plays its own clips, so svgaView is simply this view.
        svgaView = this;
        // Creates one parser per instance; every clip is decoded from assets through it.
        if (svgaLoader == null) {
            svgaLoader = new SVGAParser(getContext());
        }
    }

    public final void playLoadingStart() {
        svgaLoader.decodeFromAssets("mic_loading_start.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        final SVGADynamicEntity callback = new SVGADynamicEntity();
                        final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                        // 设置新的SVGA动画（Drawable）
                        svgaView.setImageDrawable(dlbDrawable);
                        svgaView.setLoops(1);
                        svgaView.startAnimation();
                        setAnimState(ANIM_LOADING_START);
                    }

                    @Override
                    public void onError() {
                        Log.w(TAG, "onError ");
                    }
                },
                null);
    }

    public final void playLoadingReload() {
        // Runs only while the loading-start clip is still the latest one started.
        if (animState == ANIM_LOADING_START) {
            Log.d(TAG, "animIni SVGACallback onFinished ANIM_LOADING_START");
            svgaLoader.decodeFromAssets("mic_loading_reload.svga",
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // The callback is cleared before the looping reload so that it chains
                            // into nothing.
                            final SVGADynamicEntity callback = new SVGADynamicEntity();
                            final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                            // 设置新的SVGA动画（Drawable）
                            svgaView.setCallback(null);
                            svgaView.setImageDrawable(dlbDrawable);
                            svgaView.setLoops(0);
                            svgaView.startAnimation();
                            setAnimState(ANIM_LOADING_RELOAD);
                        }

                        @Override
                        public void onError() {
                            Log.w(TAG, "onError ");
                        }
                    },
                    null);
        }
    }

    public final void playInitLoop() {
        // Runs only while the out clip, which records ANIM_INIT, is still the latest one started.
        if (animState == ANIM_INIT) {
            Log.d(TAG, "animIni SVGACallback onFinished ANIM_INIT");
            // 加载新的SVGA动画（Drawable）
            svgaLoader.decodeFromAssets("mic_xbl_xun_huan.svga",
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            final SVGADynamicEntity callback = new SVGADynamicEntity();
                            final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                            // 设置新的SVGA动画（Drawable）
                            svgaView.setCallback(null);
                            svgaView.setImageDrawable(dlbDrawable);
                            svgaView.setLoops(0);
                            svgaView.startAnimation();
                            setAnimState(ANIM_XBL);
                        }

                        @Override
                        public void onError() {
                            Log.w(TAG, "onError ");
                        }
                    },
                    null);
        }
    }

    public final void playOut() {
        svgaLoader.decodeFromAssets("mic_xbl_out.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        final SVGADynamicEntity callback = new SVGADynamicEntity();
                        final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                        // 设置新的SVGA动画（Drawable）
                        svgaView.setImageDrawable(dlbDrawable);
                        svgaView.setLoops(1);
                        svgaView.startAnimation();
                        // Recording ANIM_INIT when this clip starts is what lets playInitLoop go
                        // ahead when the clip ends.
                        setAnimState(ANIM_INIT);
                    }

                    @Override
                    public void onError() {
                        Log.w(TAG, "onError ");
                    }
                },
                null);
    }

    private static int getAnimState() {
        return animState;
    }

    /**
     * Returns the stored value; the callers shown here ignore it.
     */
    private static int setAnimState(int var) {
        animState = var;
        return var;

    }

    public void setStateAnimated(int state, boolean anim) {
        // setState runs drawState before it returns, so for state 2 the complete transition has
        // already been dispatched by the time pendingCompleteStart is cleared.
        setState(state);
        if (anim) {
            if (2 == state) {
                pendingCompleteStart = false;
            }
        }
    }


    public final void playXblToDbl() {
        // One-shot; it records ANIM_XBL_TO_DBL, which the callback set in playLoopOrDouble checks
        // before starting the double loop.
        svgaLoader.decodeFromAssets("mic_xbl_to_dbl.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        final SVGADynamicEntity callback = new SVGADynamicEntity();
                        final SVGADrawable dlbDrawable = new SVGADrawable(videoItem, callback);
                        // 设置新的SVGA动画（Drawable）
                        svgaView.setImageDrawable(dlbDrawable);
                        svgaView.setLoops(1);
                        svgaView.startAnimation();
                        setAnimState(ANIM_XBL_TO_DBL);
                    }

                    @Override
                    public void onError() {
                        Log.w(TAG, "onError ");
                    }
                },
                null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow()");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Worked: from the initial state 2, setState(3) leaves pendingDoubleLoop false, sets
     * pendingInit, stores 3 and dispatches to playPendingTransition, which calls playInit. If
     * setState(1) then setState(3) follow, the 1 to 3 step sets pendingDoubleLoop and plays the
     * single-to-double clip.
     */
    public void setState(int state) {
        Log.d(TAG, "setState: [" + AnimSurfaceView.state + "] -> [" + state + "]");
        // 设置绘制状态
        drawing = true;
        // Once set, pendingDoubleLoop stays true across later calls until a request for state 2
        // clears it.
        if (!pendingDoubleLoop) {
            pendingDoubleLoop = 1 == AnimSurfaceView.state && 3 == state;
        }
        if (2 == state) {
            pendingDoubleLoop = false;
        }
        // These three flags are recomputed on every call from the current transition alone.
        pendingInit = 2 == AnimSurfaceView.state && 3 == state;
        pendingCompleteStart = (3 == AnimSurfaceView.state
                || 4 == AnimSurfaceView.state || 5 == AnimSurfaceView.state)
                && 2 == state;
        pendingLoadingStop = 4 == AnimSurfaceView.state && 5 == state;
        // The new state must be stored before drawState runs, because drawState switches on it.
        AnimSurfaceView.state = state;
        drawState();
    }

    /**
     * onDismiss runs after the shrink phase and onShown after the grow phase; either may be
     * skipped (see animateHeightAlpha).
     */
    public interface AnimCallback {
        void onShown();

        void onDismiss();
    }
}
