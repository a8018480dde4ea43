package unnamed;

/**
 * Login options of the account screens.
 */
public class LoginConfig {
    public boolean emailEnabled = true;
    public boolean phoneEnabled = true;
    public boolean provicyRequired = true;
    public boolean qqEnabled = true;
    public boolean sinaEnabled = true;
    public boolean wechatEnabled = true;
    public boolean googleEnabled = false;
    public boolean facebookEnabled = false;
    public boolean hideTitleBack = false;
    public boolean overseas = false;
    public boolean useSecureEncrypt = false;

    public static LoginConfig getDefault() {
        return new LoginConfig();
    }
}
