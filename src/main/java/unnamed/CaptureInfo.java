/*
 * Describes one captured frame by its frame timing, exposure time, flash state and white-balance,
 * exposure and focus states. The default applyTo copies the flash state into a metadata builder,
 * and getCaptureResult reports no camera2 result. The nested EmptyCaptureInfo answers every query
 * with an empty or unknown value.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

public interface CaptureInfo {
    /**
     * Only the flash state reaches the builder here; the exposure, white-balance, exposure-state
     * and focus-state getters are not copied.
     */
    default void applyTo(CaptureMetadata.Builder builder) {
        builder.setFlashState(getFlashState());
    }

    /**
     * Null means no camera2 result is attached, so callers must check before reading from it.
     */
    default CaptureResult getCaptureResult() {
        return null;
    }

    Completion getFrameTiming();

    long getExposureNs();

    FlashState getFlashState();

    AwbState getAwbState();

    AeState getAeState();

    AfState getAfState();

    final class EmptyCaptureInfo implements CaptureInfo {
        public static CaptureInfo create() {
            return new EmptyCaptureInfo();
        }

        @Override
        public Completion getFrameTiming() {
            return Completion.empty();
        }

        @Override
        public long getExposureNs() {
            // -1 marks an unknown exposure time, which no real duration in nanoseconds can equal.
            return -1L;
        }

        @Override
        public FlashState getFlashState() {
            return FlashState.UNKNOWN;
        }

        @Override
        public AwbState getAwbState() {
            return AwbState.UNKNOWN;
        }

        @Override
        public AeState getAeState() {
            return AeState.UNKNOWN;
        }

        @Override
        public AfState getAfState() {
            return AfState.UNKNOWN;
        }
    }
}
