/*
 * Single-method listener handed one long value per call.
 */
package unnamed;

public interface ValueCallback {
	void onValue(long value);
}
