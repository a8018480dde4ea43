/*
 * Wraps a camera2 OutputConfiguration and a stream use case in an OutputConfigHolder, which is the
 * object handed to the SharedSurfaceConfig base. getConfiguration unwraps the holder to reach the
 * platform configuration. setStreamUseCase writes only the holder's field, not the
 * OutputConfiguration itself.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import java.util.Objects;

public class OutputConfigWrapper extends SharedSurfaceConfig {
    public OutputConfigWrapper(int surfaceGroupId, Surface surface) {
        this(new OutputConfigHolder(new OutputConfiguration(surfaceGroupId, surface)));
    }

    public static OutputConfigWrapper fromConfiguration(OutputConfiguration config) {
        return new OutputConfigWrapper(new OutputConfigHolder(config));
    }

    /**
     * The stored object is checked with Preconditions2.checkArgument for the holder type before it
     * is cast.
     */
    @Override
    public Object getConfiguration() {
        Preconditions2.checkArgument(configObject instanceof OutputConfigHolder);
        return ((OutputConfigHolder) configObject).outputConfiguration;
    }

    @Override
    public String getPhysicalCameraId() {
        return null;
    }

    @Override
    public void setPhysicalCameraId2(String physicalCameraId) {
        ((OutputConfiguration) getConfiguration()).setPhysicalCameraId(physicalCameraId);
    }

    @Override
    public void setStreamUseCase(long streamUseCase) {
        // This cast has no preceding check, so a config object that is not a holder throws
        // ClassCastException here.
        OutputConfigHolder configHolder = (OutputConfigHolder) configObject;
        configHolder.streamUseCase = streamUseCase;
    }

    public OutputConfigWrapper(Object configHolder) {
        super(configHolder);
    }

    public static final class OutputConfigHolder {
        public long streamUseCase;
        public final OutputConfiguration outputConfiguration;

        public OutputConfigHolder(OutputConfiguration configuration) {
            // New holders start with a stream use case of 1 until setStreamUseCase replaces it.
            this.streamUseCase = 1;
            this.outputConfiguration = configuration;
        }

        @Override
        public boolean equals(Object other) {
            boolean z = false;
            if (!(other instanceof OutputConfigHolder)) {
                return false;
            }
            OutputConfigHolder configHolder = (OutputConfigHolder) other;
            if (Objects.equals(this.outputConfiguration, configHolder.outputConfiguration) && this.streamUseCase == configHolder.streamUseCase) {
                z = true;
            }
            return z;
        }

        @Override
        public int hashCode() {
            // Mixes the same two fields that equals compares. Example: if the configuration's hash
            // is 1, h is 1 ^ 31 = 30, (h << 5) - h is 930, and a use case of 1 gives 930 ^ 1 =
            // 931.
            int h = this.outputConfiguration.hashCode() ^ 31;
            return Long.hashCode(this.streamUseCase) ^ ((h << 5) - h);
        }
    }
}
