/*
 * Declares a camera-control contract for crop rect, config, zoom, callback and batched request
 * submission. It also holds a capture callback, a checked exception wrapping a capture failure,
 * and EMPTY, a no-op implementation callers can hold instead of null.
 */
package unnamed;

import android.graphics.Rect;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;

public interface CameraControlInternal extends BaseControl {


    void setCallback(ShapeTask.Builder callback);

    public Rect getCropRect();

    void setConfig(Config2 config);

    ListenableFuture<List<Void>> submitRequests(List<RequestConfig> requests,
            int templateType, int sessionType);


    public void close();

    public Config2 getConfig();

    void setZoom(int zoom);




    public interface CaptureCallback {
        void onFrames(List<RequestConfig> frame);

        void onSuccess();

    }

    final class CaptureException extends Exception {
        public CaptureFailure cause;
        /**
         * The failure is kept only in the public field and is not passed to super, so getCause()
         * returns null.
         */
        public CaptureException(CaptureFailure cause) {
            this.cause = cause;
        }
    }

    /**
     * EMPTY does nothing: the crop rect is an empty Rect, the config is null, setters ignore their
     * input, and both submit methods return already-completed futures.
     */
    CameraControlInternal EMPTY = new CameraControlInternal() {
        @Override
        public Rect getCropRect() {
            return new Rect();
        }

        @Override
        public ListenableFuture<List<Void>> submitRequests(List<RequestConfig> requests, int templateType, int sessionType) {
            return FutureUtils.immediateFuture(Collections.emptyList());
        }

        @Override
        public ListenableFuture<ActionResult> submitAction(ActionRequest request) {

            return FutureUtils.immediateFuture(ActionResult.emptyResult());
        }

        @Override
        public void setCallback(ShapeTask.Builder callback) {

        }

        @Override
        public void setConfig(Config2 config) {

        }

        @Override
        public void close() {

        }

        @Override
        public Config2 getConfig() {
            return null;
        }

        @Override
        public void setZoom(int zoom) {

        }



    };
}
