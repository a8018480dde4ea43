/*
 * Sets the camera zero-shutter-lag request option from a type code, but only when a ZslCapability
 * is registered in the service locator.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.hardware.camera2.CaptureRequest;

public class ZslRequestConfigurer {
    @SuppressLint("NewApi")
    public void applyZslRequest(final int type, final CaptureOptions.RequestBuilder builder) {
        final ZslCapability zslCapability = (ZslCapability) ServiceLocator.get(ZslCapability.class);
        if (zslCapability == null) {
            return;
        }
        // Type 1 turns ZSL off and type 0 turns it on. Any other value leaves the builder
        // unchanged.
        switch (type) {
            case 1: {
                builder.setOption(CaptureRequest.CONTROL_ENABLE_ZSL, Boolean.FALSE);
                break;
            }
            case 0: {
                builder.setOption(CaptureRequest.CONTROL_ENABLE_ZSL, Boolean.TRUE);
                break;
            }
        }
    }
}
