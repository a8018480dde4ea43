package unnamed;

import android.view.View;

/**
 * A card laid out by the chat window itself: it binds its own view, is told when it is shown and
 * hidden, and can scroll its content to the end.
 */
public interface LayoutItem {
    default void bind(View view) {
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void scrollToBottom() {
    }
}
