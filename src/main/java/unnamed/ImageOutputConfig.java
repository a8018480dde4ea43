package unnamed;

import android.util.Range;
import android.util.Size;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ImageOutputConfig {

    /**
     * AutoValue supplies the implementation, with value-based equals and hashCode over all
     * properties.
     */
    public static ImageOutputConfig create(
            CameraInternal cameraInternal,
            int rotationDegrees,
            Size resolution,
            CaptureConfig captureConfig,
            List<SessionConfig.OutputConfig> outputConfigs,
            Config sessionOptions,
            Range<Integer> fpsRange) {
        return new AutoValue_ImageOutputConfig(
                cameraInternal,
                rotationDegrees,
                outputConfigs,
                resolution,
                captureConfig,
                sessionOptions,
                fpsRange);
    }

    /**
     * Returns the {@link CameraInternal} source.
     */
    public abstract CameraInternal getSource();

    /**
     * Returns the rotation.
     */
    public abstract int getRotation();

    /**
     * Returns the output configs.
     */
    public abstract List<SessionConfig.OutputConfig> getOutputConfigs();

    /**
     * Returns the resolution.
     */
    public abstract Size getResolution();

    /**
     * Returns the {@link CaptureConfig}.
     */
    public abstract CaptureConfig getCaptureConfig();

    /**
     * Returns the session options.
     */
    public abstract Config getSessionOptions();

    /**
     * Returns the fps range, or null if none is set.
     */
    @Nullable
    public abstract Range<Integer> getFpsRange();

    /**
     * Builds the resolution criteria from these settings and the given session options.
     */
    public ResolutionCriteria buildRequest(Config sessionOptions) {
        // The options come from the argument; the stored session options are not read here.
        ResolutionCriteria.Builder builder = ResolutionCriteria.forSize(getResolution())
                .setResolutionStrategy(getCaptureConfig())
                .setOptions(sessionOptions);
        // The frame rate is set only when a range exists; otherwise no frame rate is passed to the
        // builder.
        if (getFpsRange() != null) {
            builder.setFrameRate(getFpsRange());
        }
        return builder.build();
    }
}
