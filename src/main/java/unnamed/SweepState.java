package unnamed;

/**
 * States of the companion's sweep frame around the screen: idle, growing around the screen when
 * woken, listening (border and voice wave), and text input (no frame).
 */
public enum SweepState {
    INIT,
    IN_GROW,
    IN_LISTEN,
    IN_INPUT_TEXT;

    public boolean isIdle() {
        return this == INIT;
    }

    public boolean isGrowing() {
        return this == IN_GROW;
    }

    public boolean isListening() {
        return this == IN_LISTEN;
    }

    public boolean isActive() {
        return this == IN_GROW || this == IN_LISTEN;
    }

    public boolean isDone() {
        return this == IN_INPUT_TEXT;
    }

    /** The frame fades in as it starts growing. */
    public boolean needsAlpha() {
        return this == IN_GROW;
    }

    /** Growing starts the animations, the listening that follows and the progress. */
    public boolean needsStart() {
        return this == IN_GROW;
    }

    /** While listening the border pulses. */
    public boolean needsPulse() {
        return this == IN_LISTEN;
    }

    public boolean needsProgress() {
        return false;
    }
}
