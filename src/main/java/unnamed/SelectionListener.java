/*
 * Callback taking the chosen view and the string value picked with it.
 */
package unnamed;

import android.view.View;

public interface SelectionListener {
    public void onSelected(View view, String value);
}
