/*
 * Defines the target name and target class config options, with readers that get the name either
 * directly or with a fallback value when it is not set.
 */
package unnamed;

public interface TargetConfig<T> extends ConfigProvider {
    public static final Config2.Option<String> TARGET_NAME = Config2.Option.create("camerax.core.target.name", String.class);
    public static final Config2.Option<Class<?>> TARGET_CLASS = Config2.Option.create("camerax.core.target.class", Class.class);

    default String getTargetName() {
        return getOption(TARGET_NAME);
    }

    default String getTargetNameOrDefault(String valueIfMissing) {
        return getOptionOrDefault(TARGET_NAME, valueIfMissing);
    }
}
