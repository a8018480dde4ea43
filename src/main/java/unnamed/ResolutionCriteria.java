/*
 * Immutable value, generated by AutoValue, that describes a requested size with its frame rate,
 * options and resolution strategy. forSize starts a builder with a zero frame-rate range and the
 * default strategy. Options have no default, so setOptions has to be called before build, which
 * rejects a missing property.
 */
package unnamed;

import android.util.Range;
import android.util.Size;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ResolutionCriteria {
    public static final Range<Integer> ZERO_RANGE = new Range<>(0, 0);

    public abstract Size getSize();

    public abstract Range<Integer> getFrameRate();

    public abstract Config2 getOptions();

    public abstract ResolutionStrategy getResolutionStrategy();

    public abstract Builder toBuilder();

    public static Builder forSize(Size size) {
        return new AutoValue_ResolutionCriteria.Builder().setSize(size).setFrameRate(ZERO_RANGE).setResolutionStrategy(ResolutionStrategy.DEFAULT);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder setSize(Size size);

        public abstract Builder setFrameRate(Range<Integer> frameRate);

        public abstract Builder setOptions(Config2 option);

        public abstract Builder setResolutionStrategy(
                ResolutionStrategy resolutionStrategy);

        public abstract ResolutionCriteria build();
    }
}
