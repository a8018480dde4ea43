package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.menu_assistant.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The scanner's decoding thread: decodes each preview frame (decode_couple: the YUV bytes with
 * width and height) and tells the activity's CaptureHandler decode_succeeded or decode_failed.
 */
public class DecodeThread extends Thread {
    public final CaptureActivity activity;
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public final CountDownLatch ready = new CountDownLatch(1);
    public Handler handler;

    public DecodeThread(CaptureActivity activity, Vector decodeFormats, String characterSet, DecodeConfig config) {
        this.activity = activity;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, config);
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                } else if (message.what == R.id.decode_couple) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
            result = reader.decodeWithState(bitmap);
        } catch (Exception e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        Handler decoder = activity.getCurrentDecoder();
        if (decoder != null) {
            Message.obtain(decoder, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
        }
    }
}
