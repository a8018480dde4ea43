package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * Stand-in for the device camera of the QR scanner (the camera driver, not served by a registry):
 * the host has no camera, so the driver opens without a preview and delivers no frames; the
 * scanner's decode path is fed by handing a decoded result to CaptureActivity.handleDecode.
 */
public class CameraManager {
    private static CameraManager instance;
    public final Context context;
    public boolean open;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public boolean isOpen() {
        return open;
    }

    public void openDriver(SurfaceHolder holder, Context activity, View view) throws java.io.IOException {
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void requestPreviewFrame(Handler handler, int message) {
    }

    public void requestAutoFocus(Handler handler, int message) {
    }

    /**
     * The square in the middle of the screen where codes are looked for.
     */
    public Rect getFramingRect() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int side = Math.min(width, height) * 3 / 5;
        return new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
    }
}
