/*
 * Use-case configuration that wraps a ConfigBundle and exposes it through getConfig.
 * getCaptureTypes reads the CAPTURE_TYPES option, whose key is registered with the raw List class.
 */
package unnamed;

import java.util.List;

/** The configuration for {@link StreamSharing}. */
public class StreamSharingConfig
        implements UseCaseConfig<StreamSharing>,
        OutputConfig,
        ThreadConfig {

    // Option Declarations:
    // *********************************************************************************************

    public static final Config2.Option<List<ConfigFactory.CaptureType>> CAPTURE_TYPES =
            Config2.Option.create("camerax.core.streamSharing.captureTypes", List.class);

    public final ConfigBundle config;

    public StreamSharingConfig(ConfigBundle config){
        this.config = config;
    }

    @Override
    public Config2 getConfig() {
        return config;
    }

    public List<ConfigFactory.CaptureType> getCaptureTypes() {
        return getOption(CAPTURE_TYPES);
    }
}
