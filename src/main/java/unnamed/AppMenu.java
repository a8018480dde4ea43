/*
 * Marker interface extending the platform Menu and adding no members.
 */
package unnamed;

import android.view.Menu;

public interface AppMenu extends Menu {
}
