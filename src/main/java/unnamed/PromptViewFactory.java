/*
 * Creates a PromptView for a context from the given parameters.
 */
package unnamed;

import android.content.Context;

public interface PromptViewFactory {
    PromptView create(Context context, PromptView.Params parameters);
}
