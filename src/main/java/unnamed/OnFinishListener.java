package unnamed;

/**
 * Told when the resend countdown of a verification code has run out.
 */
public interface OnFinishListener {
    void onFinish(boolean voiceMode);
}
