/*
 * Helps camera capture requests handle the flash: it copies a request configuration with the flash
 * forced off, and it detects torch-mode requests when a flash quirk is registered.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.util.List;

public class FlashRequestHelper {
  /**
   * Looked up once per instance: true when the service locator returns a FlashModeQuirk.
   */
  public final boolean hasFlash = ServiceLocator.get(FlashModeQuirk.class) != null;

  public RequestConfig copyWithFlashOff(RequestConfig source) {
    RequestConfig.Builder builder = new RequestConfig.Builder();
    builder.setTemplate(source.getTemplate());
    for (BaseSurfaceHandler surface : source.getSurfaces()) {
      builder.addSurface(surface);
    }
    builder.addOptions(source.getOptions());
    // The flash-off option is added after all of the copied source options.
    CaptureOptions.RequestBuilder optionBuilder = new CaptureOptions.RequestBuilder();
    optionBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
    builder.addOptions(optionBuilder.build());
    return builder.build();
  }

  public boolean containsFlashTorch(List<CaptureRequest> requests,
                                    boolean isCtrlEnabled) {
    if (hasFlash && isCtrlEnabled) {
      for (CaptureRequest request : requests) {
        Integer flashMode = request.get(CaptureRequest.FLASH_MODE);
        // A request with no flash mode value is skipped rather than unboxed, which avoids a
        // NullPointerException.
        if (flashMode != null && flashMode == CaptureRequest.FLASH_MODE_TORCH) {
          return true;
        }
      }
    }
    return false;
  }
}
