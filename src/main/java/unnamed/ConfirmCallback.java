/*
 * Callback pair with no-argument start and cancel hooks.
 */
package unnamed;

public interface ConfirmCallback {
    public abstract void start();
    public abstract void cancel();
}
