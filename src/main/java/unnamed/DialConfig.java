/*
 * Mutable set of public drawing and animation parameters for a dial-style view, covering geometry,
 * progress, transform, visibility and animation state. Each field has a default, and there are no
 * setters, so other code reads and writes the fields directly. The nested colour parameters start
 * at values that leave the view as drawn.
 */
package unnamed;

public class DialConfig {
    public float startAngle = -15f;
    public float endAngle = -33f;
    public int radius = 40;
    public int sweepAngle = 135;
    public int strokeWidth = 40;
    public int padding = 22;
    /**
     * Progress starts at 0 against a maximum of 80.
     */
    public float maxProgress = 80f;
    public float progress = 0.0f;
    public float alpha = 1.0f;
    public int size = 40;
    /**
     * Created with the config, so it is not null unless it is reassigned.
     */
    public ColorParams animator = new ColorParams();
    public int frameIndex = 0;
    public float elapsed = 0.0f;
    public int tick = 0;
    public float speed = 1.0f;
    public float zoom = 1.0f;
    public float rotation = 0;
    public boolean running = false;
    public boolean paused = false;
    public boolean reversed = false;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public float pivotX = 0.0f;
    public float pivotY = 0.0f;
    public float scaleFactor = 1.0f;
    public float dragDistance = 0.0f;
    public int step = 0;
    public float scale = 0.0f;

    /**
     * Hidden until some other code sets it.
     */
    public boolean visible = false;

    // Set by AnimationHelper's animators.
    public float dot = 0.0f;
    public float dotFadeAlpha = 1.0f;
    public int cycle = 0;
    public float expandFade = 0.0f;
    public float expandSpread = 0.0f;
    public float expandShift = 0.0f;
    public boolean shiftDone = false;
    public boolean busy = false;
    public float pulseFade = 0.0f;
    public float pulse = 0.0f;
    public float listenOffset = 0.0f;
    public float sweepAlpha = 1.0f;
    public boolean rotateFast = false;

    public boolean isRotateFast() {
        return rotateFast;
    }

    /**
     * Uses the remainder, so tick 4 or -2 gives true and tick 3 or -1 gives false.
     */
    public boolean isTickEven(){
        return tick % 2 == 0;
    }

    /** The colour filter of the sweep view: brightness and saturation 1 and hue 0 leave it as drawn. */
    public static class ColorParams {
        public float brightness = 1.0f;
        public float saturation = 1.0f;
        public float hue = 0.0f;
    }
}
