package unnamed;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnVerifyListener;

/**
 * Process-wide slots for the host's listeners, which the account screens answer later.
 */
public class LoginListenerHolder {
    public static LoginListenerHolder instance;

    public OnThirdLoginListener thirdLoginListener;
    public OnAuthenListener authenListener;
    public OnVerifyListener verifyListener;

    public static synchronized LoginListenerHolder getInstance() {
        if (instance == null) {
            instance = new LoginListenerHolder();
        }
        return instance;
    }

    /**
     * Hands the outcome to the parked authen listener once, then clears the slot.
     */
    public void notifyAuthFinished(boolean success, String data) {
        OnAuthenListener listener = authenListener;
        authenListener = null;
        if (listener != null) {
            listener.onFinished(success, data);
        }
    }
}
