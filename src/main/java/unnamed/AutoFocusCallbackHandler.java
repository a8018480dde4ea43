/*
 * Forwards a camera auto-focus result to a Handler as a delayed message whose obj is the success
 * flag. setHandlerAndWhat must be called before each focus request, because onAutoFocus clears the
 * handler after one delivery and later callbacks are only logged until it is set again.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

    public int messageWhat;

    public Handler handler;

    public AutoFocusCallbackHandler() {
    }

    public void setHandlerAndWhat(Handler handler, int what) {
        this.handler = handler;
        this.messageWhat = what;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, success);
            // Deliver the focus result after 1.5 seconds; the handler is used only once.
            handler.sendMessageDelayed(message, 1500);
            handler = null;
        } else {
            Log.d("AutoFocusCallback", "Got auto-focus callback, but no handler for it");
        }
    }
}
