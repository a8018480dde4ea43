/*
 * Singleton wrapper around Authenticator.setDefault; the installed authenticator applies to the
 * whole JVM and replaces any previous default.
 */
package unnamed;

import java.net.Authenticator;

public final class AuthenticatorSetter {
    public static final AuthenticatorSetter instance = new AuthenticatorSetter();

    public static AuthenticatorSetter getInstance() {
        return instance;
    }

    public void setDefaultAuthenticator(Authenticator authenticator) {
        Authenticator.setDefault(authenticator);
    }
}
