/*
 * Wraps a camera2 OutputConfiguration, together with a physical camera id and a stream use case,
 * in a ConfigHolder kept as ConfigWrapper's wrapped object. Surface sharing and added surfaces go
 * straight to the OutputConfiguration, while the id and use case live only in the holder. Every
 * accessor casts the wrapped object to ConfigHolder.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import java.util.Objects;

public class SharedSurfaceConfig extends ConfigWrapper {
    public SharedSurfaceConfig(Object configWrapper) {
        super(configWrapper);
    }

    public SharedSurfaceConfig(int surfaceGroupId, Surface surface) {
        // Wraps a new OutputConfiguration for the given surface group and surface in a fresh
        // holder with default id and use case.
        this(new ConfigHolder(new OutputConfiguration(surfaceGroupId, surface)));
    }

    public static SharedSurfaceConfig wrap(OutputConfiguration configuration) {
        return new SharedSurfaceConfig(new ConfigHolder(configuration));
    }

    @Override
    public void enableSurfaceSharing2() {
        OutputConfiguration configuration = (OutputConfiguration) getConfiguration();
        configuration.enableSurfaceSharing();
    }

    @Override
    public Object getConfiguration() {
        // Checked before the cast here; the setters and getters below cast without this check.
        Preconditions2.checkArgument(mObject instanceof ConfigHolder);
        return ((ConfigHolder) mObject).configuration;
    }

    @Override
    public void setPhysicalCameraId2(String physicalCameraId) {
        ((ConfigHolder) mObject).physicalCameraId = physicalCameraId;
    }

    @Override
    public String getPhysicalCameraId() {
        return ((ConfigHolder) mObject).physicalCameraId;
    }

    @Override
    public void setStreamUseCase(long streamUseCase) {
        ((ConfigHolder) mObject).streamUseCase = streamUseCase;
    }

    @Override
    public void addSurface2(Surface surface) {
        OutputConfiguration configuration = (OutputConfiguration) getConfiguration();
        configuration.addSurface(surface);
    }

    @Override
    public final boolean isSurfaceSharingEnabled2() {
        // Always throws, whatever the configuration holds.
        throw new AssertionError("isSurfaceSharingEnabled() should not be called on API >= 26");
    }

    public static final class ConfigHolder {
        public final OutputConfiguration configuration;
        /**
         * Defaults hold until set through the wrapper: use case 1 and no physical camera id.
         */
        public long streamUseCase = 1L;
        public String physicalCameraId = null;

        public ConfigHolder(OutputConfiguration configuration) {
            this.configuration = configuration;
        }

        /**
         * Equal only to another holder with an equal configuration, the same use case and an equal
         * id, where two null ids count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ConfigHolder)) {
                return false;
            }

            ConfigHolder other = (ConfigHolder) obj;
            return Objects.equals(configuration, other.configuration)
                    && streamUseCase == other.streamUseCase
                    && Objects.equals(physicalCameraId, other.physicalCameraId);
        }

        @Override
        public int hashCode() {
            // Mixes the same three fields that equals compares, so equal holders give equal
            // hashes.
            int hash = configuration.hashCode() ^ 0x1f;
            hash = (physicalCameraId == null ? 0 : physicalCameraId.hashCode()) ^ (hash << 5) - hash;
            hash = (hash << 5) - hash;
            return Long.hashCode(streamUseCase) ^ hash;
        }
    }
}
