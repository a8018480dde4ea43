package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.lenovo.lsf.account.qrcode.view.ViewfinderView;

/**
 * Shows the points of a code that the decoder is about to find on the viewfinder.
 */
public class DecodeConfig implements ResultPointCallback {
    public final ViewfinderView viewfinderView;

    public DecodeConfig(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
