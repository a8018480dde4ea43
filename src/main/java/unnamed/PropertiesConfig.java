/*
 * Wraps a Properties object and leaves all behavior to BasePropertiesHolder.
 */
package unnamed;

import java.util.Properties;

public final class PropertiesConfig extends BasePropertiesHolder {

    public PropertiesConfig(Properties properties) {
        super(properties);
    }
}
