/*
 * Receives a list of result strings, with a flag marking the final delivery.
 */
package unnamed;

import java.util.List;

public interface ResultCallback {
    void onResult(List<String> result, boolean isFinish);
}
