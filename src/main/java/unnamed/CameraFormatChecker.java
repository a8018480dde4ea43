/*
 * Accepts an image only when checking is enabled and its g() value equals 256.
 */
package unnamed;

public class CameraFormatChecker {

    public boolean isEnabled() {
        OptionSupport optionSupport = ServiceRegistry.get(OptionSupport.class);

        // When no OptionSupport is registered, checking counts as enabled.
        return optionSupport == null || optionSupport.isSupported(CaptureOptions.CHECKED_OPTION);
    }

    public boolean isFormatSupported(androidx.camera.core.d image) {
        return isEnabled() && image.g() == 256;
    }
}
