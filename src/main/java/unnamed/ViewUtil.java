/*
 * Blocks a view's clicks briefly and restores them after a delay.
 */
package unnamed;

import android.view.View;

public class ViewUtil {

  public static void disableClickTemporarily(final View v, final int delay) {
    // The re-enable is posted delay milliseconds ahead, while the disable below applies at once.
    v.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            try {
              v.setClickable(true);
            } catch (Exception e) {
            }
          }
        },
        delay);
    v.setClickable(false);
  }
}
