/*
 * Holds a configuration source together with an enabled flag that the single constructor sets to
 * true.
 */
package unnamed;

public class ConfigWrapper2 {
    public final ConfigSource configSource;
    public final boolean enabled;

    public ConfigWrapper2(ConfigSource configSource) {
        this.configSource = configSource;
        this.enabled = true;
    }
}
