/*
 * Carries a camera image proxy and its rotation as an immutable camera request.
 */
package unnamed;

public class ImageWrapper implements CameraProvider.CameraRequest {
    public final androidx.camera.core.d imageProxy;
    public final int rotation;

    public ImageWrapper(androidx.camera.core.d image, int rotation) {
        this.imageProxy = image;
        this.rotation = rotation;
    }
}
