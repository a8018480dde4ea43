/*
 * Single-method callback that receives an Android Rect and can serve as a lambda target.
 */
package unnamed;

import android.graphics.Rect;

public interface RectConsumer {
    void accept(Rect rect);
}
