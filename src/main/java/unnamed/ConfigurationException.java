/*
 * Application exception for configuration errors that carries only a message.
 */
package unnamed;

public class ConfigurationException extends AppException {
    private static final long serialVersionUID = 1L;
    public ConfigurationException(String message) {
        super(message);
    }
}
