/*
 * Forwards a typeface fetch result to a callback on the given handler's thread. A success delivers
 * the typeface; any other result delivers its result code as an error.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;

public class ResultDispatcher {
    public final FontRequestHelper.FontCallback callback;
    public final Handler handler;

    public ResultDispatcher(FontRequestHelper.FontCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public final void notifyError(int error) {
        // The call is posted rather than made inline, so the callback runs later on the handler's
        // thread even when the caller is already on it.
        handler.post(() -> callback.onTypefaceRequestFailed(error));
    }

    public final void notifyTypeface(Typeface typeface) {
        handler.post(() -> callback.onTypefaceRetrieved(typeface));
    }

    public void dispatchResult(FontFetcher.TypefaceResult result) {
        if (result.isSuccess()) {
            notifyTypeface(result.typeface);
        } else {
            notifyError(result.result);
        }
    }
}
