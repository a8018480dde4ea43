/*
 * Drives the camera scanning loop on the thread that owns this handler. The constructor starts a
 * DecodeThread and the camera preview, then asks CameraManager for a preview frame, which is
 * delivered to the decode thread's handler as decode_couple. Incoming decode_succeeded,
 * decode_failed and auto-focus messages are handled here. The state field decides whether another
 * frame is requested, whether auto focus repeats, and whether restart_preview does anything.
 * quitSynchronously stops the preview, ends the decode thread and drops queued messages.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

    public final CaptureActivity activity;
    public final DecodeThread decodeThread;
    /**
     * SUCCESS means a result is being handled and no frame is pending, PREVIEW means frames and
     * auto focus are being requested, and DONE is set on shutdown.
     */
    public DecodeState state;

    public CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;

        // The config is built from the activity's viewfinder view and given to the decode thread
        // with the requested formats and character set.
        DecodeConfig config = new DecodeConfig(activity.getViewfinderView());
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, config);
        decodeThread.start();

        // restartPreviewAndDecode only acts from SUCCESS, so without this assignment the first
        // frame and the auto-focus loop would never be requested.
        state = DecodeState.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        int messageType = message.what;
        AppLog.debug("CaptureActivityHandler", "message.what is: " + messageType);

        switch (messageType) {
            case R.id.restart_preview:
                Log.d("CaptureActivityHandler", "Got restart preview message");
                restartPreviewAndDecode();
                break;
            case R.id.decode_succeeded:
                Log.d("CaptureActivityHandler", "Got decode succeeded message");

                Result result = (Result) message.obj;
                String resultText = result.getText();

                // matches needs the whole text to be digits, so "12345" is skipped and scanning
                // goes on, while "A12" or an empty text is delivered to the activity.
                if (resultText.matches("[0-9]+")) {
                    state = DecodeState.PREVIEW;
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode_couple);

                } else {
                    // Leaving PREVIEW stops the auto-focus loop, and SUCCESS lets a later
                    // restart_preview resume scanning.
                    state = DecodeState.SUCCESS;
                    Bitmap barcodeBmp = null;
                    Bundle bundle = message.getData();
                    // barcodeBmp stays null when the bundle has no barcode_bitmap entry, and the
                    // activity receives null in that case.
                    if (bundle != null)
                        barcodeBmp = ((Bitmap) bundle
                                .getParcelable("barcode_bitmap"));
                    activity.handleDecode((Result) message.obj, barcodeBmp);
                }
                break;
            case R.id.launch_product_query:
                Log.d("CaptureActivityHandler", "Got product query message");
                // message.obj must be a URL string; it is opened with ACTION_VIEW as a new
                // document.
                String url = (String) message.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                activity.startActivity(intent);
                break;

            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = DecodeState.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode_couple);
                break;

            case R.id.draw:
                // Only updates the viewfinder image; the scan state is not changed.
                Bitmap barcodeBmp = null;
                Bundle bundle = message.getData();
                if (bundle != null)
                    barcodeBmp = ((Bitmap) bundle.getParcelable("barcode_bitmap"));
                activity.getViewfinderView().setBitmap(barcodeBmp);
                break;

            case R.id.decode_auto_focus:
                // The request names this handler and the same message id, so each focus completion
                // schedules the next one until state leaves PREVIEW.
                if (state == DecodeState.PREVIEW) {
                    // Keep requesting auto focus while previewing
                    CameraManager.get().requestAutoFocus(this, R.id.decode_auto_focus);
                }
                break;

            case R.id.return_scan_result:
                Log.d("CaptureActivityHandler", "Got return scan result message");
                // The Intent in message.obj becomes the activity's result with RESULT_OK, and the
                // activity is closed.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
        }
    }

    public void quitSynchronously() {
        // DONE is set first so that any auto-focus message still arriving no longer requests focus
        // and restartPreviewAndDecode does nothing.
        state = DecodeState.DONE;
        CameraManager.get().stopPreview();

        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        // The quit message, the interrupt and join together stop the decode thread and wait for
        // it. An InterruptedException only ends the wait early, so the message cleanup below still
        // runs.
        decodeThread.interrupt();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // Results already queued for this handler are discarded, so no decode result reaches the
        // activity after shutdown.
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.decode_auto_focus);
    }

    /**
     * Resumes previewing and decoding once the previous result has been handled.
     */
    public final void restartPreviewAndDecode() {
        // Calls made in PREVIEW or DONE do nothing, so a repeated restart never requests two
        // frames or starts a second auto-focus loop.
        if (state == DecodeState.SUCCESS) {
            state = DecodeState.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode_couple);
            CameraManager.get().requestAutoFocus(this, R.id.decode_auto_focus);
            activity.resetViewfinder();
        }
    }

}
