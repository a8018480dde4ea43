/*
 * Animates a SweepContainerView with many ValueAnimators whose update callbacks write into the
 * DialConfig returned by view.getRenderParams(). Apart from onRotateUpdate, which calls
 * view.setDegree, these callbacks do not redraw; an endless loop started from the constructor
 * invalidates the view on every frame instead. onStateChanged turns the flags of a SweepState into
 * calls to the start methods. Once startAnimations has set started, the end listeners of
 * rotateAnimator and sweepAnimator keep starting each other. ExpandController chains three
 * animators through end listeners, and when notify is set its last step hands over to
 * PulseController.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lenovo.menu_assistant.view.sweepview.SweepContainerView;

public class AnimationHelper {
    public final SweepContainerView view;
    /**
     * initRotate and initSweep rebuild both fields. Each end listener reads the other field when
     * it fires, so whatever object is in that field at that moment is the one started.
     */
    public ValueAnimator rotateAnimator;
    public ValueAnimator sweepAnimator;
    /**
     * The first rotation runs linearly from 0 to rotateRange (540) over rotateDuration (3000 ms).
     * rotateOffset is 540 / 3 = 180, and later rotations are built from it in initSweep's end
     * listener.
     */
    public final long rotateDuration = 3000;
    public final long sweepDuration = 1000;
    public final float rotateRange = 540f;
    public final float rotateOffset = rotateRange / 3f;

    public ValueAnimator scaleAnimator;
    /**
     * This is the period of each scale swing. startScaleAnim applies it on every start, so a new
     * value takes effect at the next start.
     */
    public long duration = 2000L;
    /**
     * startAnimations sets this to block a second run. While it is true, the rotate and sweep end
     * listeners keep the cycle going; once it is false, the cycle stops after the current animator
     * ends.
     */
    public boolean started = false;

    public ValueAnimator alphaAnimator;

    public ValueAnimator listenAnimator;
    public ValueAnimator progressAnimator;
    public ValueAnimator dotAnimator;
    public ValueAnimator dotFadeAnimator;
    public ValueAnimator cycleAnimator;

    public AnimationHelper(SweepContainerView view) {
        this.view = view;
        startLoopAnim();
    }

    private void onAlphaUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        DialConfig params = view.getRenderParams();
        params.alpha = v;
    }

    private void onScaleUpdate(ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        DialConfig renderParams = view.getRenderParams();
        renderParams.scale = v;
    }

    private void onRotateUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        view.setDegree(value);
    }

    private void onDotUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        DialConfig params = view.getRenderParams();
        params.dot = value;
    }

    private void onDotFadeUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        DialConfig params = view.getRenderParams();
        params.dotFadeAlpha = value;
    }

    private void onCycleUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        DialConfig params = view.getRenderParams();
        params.cycle = value;
    }

    private void onInvalidateUpdate(ValueAnimator valueAnimator) {
        view.invalidate();
    }

    private void onProgressUpdate(ValueAnimator animator) {
        float v = (float) animator.getAnimatedValue();
        DialConfig renderParams = view.getRenderParams();
        renderParams.progress = v;
    }

    /**
     * The animator and its update listener are created only on the first call, so listeners never
     * pile up; later calls cancel the current run and reuse the same object. Either way
     * setIntValues replaces the values before start, so each run goes from size to size / 4
     * (integer division) over 200 ms. For example, size 10 runs from 10 down to 2.
     */
    public void startCycle(int size) {
        if (cycleAnimator != null) {
            cycleAnimator.cancel();
        } else {
            cycleAnimator = ValueAnimator.ofInt(size, size / 2);
            cycleAnimator.setDuration(200);
            cycleAnimator.setInterpolator(new DecelerateInterpolator());
            cycleAnimator.addUpdateListener(this::onCycleUpdate);
        }
        cycleAnimator.setIntValues(size, size / 4);
        cycleAnimator.start();
    }

    private void startListenAnim() {
        initListen();
        listenAnimator.start();
    }

    /**
     * Runs fadeIn (250 ms), spread (500 ms) and shift (250 ms) one after another, about one second
     * in total, each driving its own render field from 0 to 1. expanded stays true for the whole
     * chain, so an expand call made meanwhile returns at once. Each end listener starts the next
     * step only while expanded is still true.
     */
    public class ExpandController {
        public boolean expanded = false;
        public ValueAnimator fadeIn;
        public ValueAnimator spread;
        public ValueAnimator shift;

        private void onFadeUpdate(ValueAnimator animator) {
            float v = (float) animator.getAnimatedValue();
            DialConfig renderParams = view.getRenderParams();
            renderParams.expandFade = v;
        }

        private void onSpreadUpdate(ValueAnimator animator) {
            float v = (float) animator.getAnimatedValue();
            DialConfig renderParams = view.getRenderParams();
            renderParams.expandSpread = v;
        }

        private void onShiftUpdate(ValueAnimator animator) {
            float v = (float) animator.getAnimatedValue();
            DialConfig renderParams = view.getRenderParams();
            renderParams.expandShift = v;
        }

        public void expand(boolean notify) {
            if (expanded) {
                return;
            }

            // The old fadeIn is cancelled before expanded becomes true. In Android, cancelling a
            // started animator also calls onAnimationEnd, and that listener then sees expanded as
            // false and does not start spread.
            if (fadeIn != null) {
                fadeIn.cancel();
            }
            expanded = true;
            fadeIn = ValueAnimator.ofFloat(0f, 1f);
            fadeIn.setDuration(250);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.addUpdateListener(this::onFadeUpdate);
            // The listener reads the spread field when fadeIn ends, not now, so it starts the
            // spread built further down in this same call.
            fadeIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (spread != null && expanded) {
                        spread.start();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }
            });

            if (spread != null) {
                spread.cancel();
            }
            spread = ValueAnimator.ofFloat(0f, 1f);
            spread.setDuration(500);
            spread.setInterpolator(new AccelerateDecelerateInterpolator());
            spread.addUpdateListener(this::onSpreadUpdate);
            spread.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (shift != null && expanded) {
                        shift.start();
                    }
                }
            });

            if (shift != null) {
                shift.cancel();
            }
            shift = ValueAnimator.ofFloat(0f, 1f);
            shift.setDuration(250);
            shift.setInterpolator(new DecelerateInterpolator());
            shift.addUpdateListener(this::onShiftUpdate);
            // notify is captured from this call. Whether or not it is set, the end of shift clears
            // busy, which setListenFade raised, and resets expanded so the next expand can run.
            shift.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (notify) {
                        DialConfig params = view.getRenderParams();
                        params.shiftDone = true;
                        startPulse();
                    }
                    DialConfig params = view.getRenderParams();
                    params.busy = false;
                    expanded = false;
                }
            });

            fadeIn.start();
        }
    }

    public class PulseController {
        public ValueAnimator fadeIn;
        public ValueAnimator pulse;

        private void onFadeUpdate(ValueAnimator animator) {
            float v = (float) animator.getAnimatedValue();
            DialConfig renderParams = view.getRenderParams();
            renderParams.pulseFade = v;
        }

        private void onPulseUpdate(ValueAnimator animator) {
            float v = (float) animator.getAnimatedValue();
            DialConfig renderParams = view.getRenderParams();
            renderParams.pulse = v;
        }

        /**
         * Cancelling the previous pair first keeps repeated calls from stacking animators. fadeIn
         * ramps pulseFade from 0 to 1 in 200 ms. pulse starts at the same moment and swings from 1
         * to 1.5 and back, 2000 ms each way, repeating without limit.
         */
        public void start() {
            if (fadeIn != null) {
                fadeIn.cancel();
            }
            fadeIn = ValueAnimator.ofFloat(0f, 1f);
            fadeIn.setDuration(200);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.addUpdateListener(a -> onFadeUpdate(a));

            if (pulse != null) {
                pulse.cancel();
            }
            pulse = ValueAnimator.ofFloat(1f, 1.5f);
            pulse.setDuration(2000);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setInterpolator(new LinearInterpolator());
            pulse.addUpdateListener(a -> onPulseUpdate(a));
            fadeIn.start();
            pulse.start();
        }
    }

    public final ExpandController listenController = new ExpandController();
    public final PulseController pulseController = new PulseController();

    private void onListenUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        DialConfig params = view.getRenderParams();
        params.listenOffset = v;
    }

    public final void startLoopAnim() {
        // The 0 to 60 values are never read; this animator only calls invalidate on each frame. It
        // isn't stored; it stops when the view detaches and starts again when the view reattaches.
        ValueAnimator animator = ValueAnimator.ofInt(0, 60);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onInvalidateUpdate);
        animator.start();
        // Each call builds its own animator and listener, so the constructor's single call gives
        // one redraw loop per helper.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The constructor starts the loop before the view is attached, so on the first
                // attach isStarted is already true and the loop is not restarted.
                if (!animator.isStarted()) {
                    animator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
    }

    public final float dpToPx(Resources res, int dp) {
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        return px;
    }

    /**
     * A running listenAnimator is kept as it is; otherwise a new one is built from the current
     * measured width. The offset ping-pongs between 50 and width − 50 − 2 × (85 dp in px), 1500 ms
     * each way. With width 1080 and density 3 that range is 50 to 1080 − 50 − 510 = 520. Before
     * measurement the width is 0, and the end value is negative.
     */
    public final void initListen() {
        if (listenAnimator != null && listenAnimator.isRunning()) {
            return;
        }
        int width = view.getMeasuredWidth();
        Log.e("AnimationHelper", "createListenAnim，width= " + width);
        listenAnimator = ValueAnimator.ofFloat(50, width - 50 - 2 * dpToPx(view.getResources(), 85));
        listenAnimator.setDuration(1500);
        listenAnimator.setInterpolator(new LinearInterpolator());
        listenAnimator.setRepeatCount(ValueAnimator.INFINITE);
        listenAnimator.setRepeatMode(ValueAnimator.REVERSE);
        listenAnimator.addUpdateListener(this::onListenUpdate);
    }

    /**
     * A progress above 0.98 counts as finished and is left alone. Otherwise progress restarts from
     * 0 and reaches 1 in 300 ms, using ValueAnimator's default accelerate-decelerate interpolator.
     */
    public void startProgress() {
        DialConfig params = view.getRenderParams();
        if (params.progress > 0.98) {
            return;
        }
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(300);
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.start();
    }

    /**
     * The checks are separate ifs, so one state can start several groups, in the order alpha,
     * start, pulse, progress. A state that needs both start and progress calls startProgress
     * twice.
     */
    public void onStateChanged(SweepState newState) {
        if (newState.needsAlpha()) {
            startAlphaAnim();
        }
        if (newState.needsStart()) {
            startAnimations();
            postStartListen();
            startProgress();
        }
        if (newState.needsPulse()) {
            startPulse();
        }
        if (newState.needsProgress()) {
            startProgress();
        }
    }

    /**
     * Built only once and without a duration; startScaleAnim sets the duration before every start.
     * Scale swings from 1 to 1.5 and back forever.
     */
    public final void initScale() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(1f, 1.5f);
            scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.addUpdateListener(this::onScaleUpdate);
        }
    }

    public void startScaleAnim() {
        initScale();
        scaleAnimator.setDuration(duration);
        DialConfig renderParams = view.getRenderParams();
        renderParams.scale = 1f;
        scaleAnimator.start();
    }

    public void startPulse() {
        pulseController.start();
    }

    /**
     * Runs only once. The dots start first, then the rotate and sweep cycle, then the scale swing.
     */
    public void startAnimations() {
        if (started) {
            return;
        }
        started = true;
        startDot();
        startSweep();
        startScaleAnim();
    }

    /**
     * A fresh animator is built on every call. If the old one is still running, cancelling it also
     * runs its onAnimationEnd, which sets IN_LISTEN before the new fade starts.
     */
    public final void initAlpha() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addUpdateListener(this::onAlphaUpdate);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setState(SweepState.IN_LISTEN);
            }
        });
    }

    public void startAlphaAnim() {
        DialConfig params = view.getRenderParams();
        params.alpha = 0f;
        initAlpha();
        alphaAnimator.start();
    }

    /**
     * Posting defers startListenAnim until the view's queue reaches it, so initListen reads
     * getMeasuredWidth only after work already queued has run.
     */
    public void postStartListen() {
        view.post(this::startListenAnim);
    }

    /**
     * busy is raised before expand and cleared when shift ends. If a chain is already running,
     * expand returns at once and busy stays true until that chain finishes.
     */
    public void setListenFade(boolean notify) {
        DialConfig renderParams = view.getRenderParams();
        renderParams.busy = true;
        listenController.expand(notify);
    }

    /**
     * Resets the degree to 0 and builds a rotation from 0 to 540 over 3000 ms. Cancelling a
     * running old rotation runs its end listener, which may start the current sweepAnimator;
     * startSweep calls initSweep right after, and that cancels the sweep.
     */
    public final void initRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        view.setDegree(0f);
        rotateAnimator = ValueAnimator.ofFloat(0f, rotateRange);
        rotateAnimator.setDuration(rotateDuration);
        rotateAnimator.addUpdateListener(this::onRotateUpdate);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (started) {
                    sweepAnimator.start();
                }
            }
        });
    }

    /**
     * sweepAlpha goes from 1 to 0.4 in 500 ms, then back to 1 in another 500 ms through one
     * reversed repeat, so a sweep lasts sweepDuration (1000 ms). onAnimationRepeat fires once per
     * sweep, at the 0.4 turning point, where it bumps tick and rebuilds the gradient.
     */
    public final void initSweep() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
        DialConfig params = view.getRenderParams();
        params.sweepAlpha = 1f;
        sweepAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        sweepAnimator.setDuration(sweepDuration / 2);
        sweepAnimator.setRepeatCount(1);
        sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                DialConfig params = view.getRenderParams();
                params.sweepAlpha = value;
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When isRotateFast is true, the next rotation runs from 180 to 720 over 3000 ms;
                // otherwise it runs from 0 to 180 over 1000 ms. Both advance 0.18 per ms under the
                // linear interpolator, and the rotation's end starts the next sweep.
                if (started) {
                    boolean fastRotate = view.getRenderParams().isRotateFast();
                    rotateAnimator.setDuration(fastRotate ? rotateDuration : sweepDuration);
                    if (fastRotate) {
                        rotateAnimator.setFloatValues(rotateOffset, rotateOffset * 4f);
                    } else {
                        rotateAnimator.setFloatValues(0f, rotateOffset);
                    }
                    rotateAnimator.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                DialConfig params = view.getRenderParams();
                params.tick++;
                view.updateSweepGradient();
            }
        });
    }

    /**
     * Each animator is built once. dot swings between 0.1 and 1.0, 1000 ms each way. dotFade falls
     * from 1 to 0 over 3000 ms and, in RESTART mode, jumps back to 1 at each repeat.
     */
    public final void initDot() {
        if (dotAnimator == null) {
            dotAnimator = ValueAnimator.ofFloat(0.1f, 1.0f);
            dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotAnimator.setRepeatMode(ValueAnimator.REVERSE);
            dotAnimator.setDuration(1000);
            dotAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            dotAnimator.addUpdateListener(this::onDotUpdate);
        }

        if (dotFadeAnimator == null) {
            dotFadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            dotFadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotFadeAnimator.setRepeatMode(ValueAnimator.RESTART);
            dotFadeAnimator.setInterpolator(new LinearInterpolator());
            dotFadeAnimator.setDuration(3000);
            dotFadeAnimator.addUpdateListener(this::onDotFadeUpdate);
        }
    }

    /**
     * initSweep must run before the rotation ends, because the rotation's end listener starts
     * whatever sweepAnimator holds at that point.
     */
    public final void startSweep() {
        initRotate();
        initSweep();
        rotateAnimator.start();
    }

    public final void startDot() {
        initDot();
        dotAnimator.start();
        dotFadeAnimator.start();
    }

}
