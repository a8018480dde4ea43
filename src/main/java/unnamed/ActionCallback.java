/*
 * Three action hooks, each taking no arguments and returning nothing.
 */
package unnamed;

public interface ActionCallback {
    void onPrimary();

    void onFinish();

    void onConfirm();
}
