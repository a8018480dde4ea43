/*
 * Declares context-based storage for content keyed by phone number, covering clearing, writing
 * with an optional location code, existence and availability checks, and removal.
 */
package unnamed;

import android.content.Context;

public interface NumberDataHelper {
    void clear(Context context);
    void update(Context context, String number, String content);

    void store(Context context, String number, String contentJson, String locationCode);
    boolean isAvailable(Context context);
    boolean exists(Context context, String number);

    void remove(Context context, String number, String contentJson);

}
