/*
 * Adapts a service-ticket callback to an authentication listener: on success it passes true with
 * the ticket, on failure false with the error code, and it passes nothing when no listener was
 * given.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

public final class AuthListenerAdapter implements OnSTInfoListener {

    public final OnAuthenListener listener;

    public AuthListenerAdapter(OnAuthenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished(STInfo info) {
        boolean success = info.isSuccess();
        String resultInfo = info.isSuccess() ? info.getSt() : info.getErrorCode();
        if (null != listener) {
            listener.onFinished(success, resultInfo);
        }
    }
}
