/*
 * Single-method callback through which an ActionResult is delivered to its receiver.
 */
package unnamed;

public interface ActionResultCallback {
    void onResult(ActionResult actionResult);
}
