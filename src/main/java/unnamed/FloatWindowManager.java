package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessWechatSms;

import java.util.ArrayList;

/**
 * Creates and holds the one floating RecognitionView. Over an activity it is a window of that
 * activity (its window manager gives it the token); from any other context it is an application
 * overlay.
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";

    private static RecognitionView sWindow;
    private static boolean sKept = false;
    /** Told when the window shows and hides (show mode hides its own animation meanwhile). */
    private static AnimCallback sRecognitionListener;

    public static void setRecognitionListener(AnimCallback listener) {
        sRecognitionListener = listener;
    }

    public static synchronized RecognitionView getFloatWindowSync() {
        return sWindow;
    }

    public static boolean isFloatWindowKept() {
        return sKept;
    }

    public static boolean createRecognitionWindow(Context context, String action, boolean fullScreen, boolean startAsr,
                                                  boolean showMode, ViewStateListener listener, boolean keep) {
        return createRecognitionWindowWithText(context, action, fullScreen, startAsr, showMode, listener, keep, null);
    }

    /**
     * With text, the text is handled as if it had been said, and no recognition is started.
     */
    public static synchronized boolean createRecognitionWindowWithText(Context context, String action, boolean fullScreen,
                                                                       boolean startAsr, boolean showMode,
                                                                       ViewStateListener listener, boolean keep, String text) {
        try {
            if (sWindow == null) {
                RecognitionView view = new RecognitionView(context, action, listener);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                        context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.BOTTOM;
                view.windowType = context instanceof Activity ? 0 : 1;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
                sWindow = view;
                if (sRecognitionListener != null) {
                    sRecognitionListener.onShow();
                }
            }
            sKept = keep;
            if (text != null && !text.isEmpty()) {
                Bundle results = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add(text);
                results.putStringArrayList("results_recognition", list);
                sWindow.handleResult(results);
            } else if (startAsr) {
                sWindow.startRecognition();
            } else if ("com.lenovo.levoice.action.TTM_ASSIST".equalsIgnoreCase(action)) {
                // The hands-free WeChat read-out speaks and listens through the window once it is up.
                LVTTMProcessWechatSms.getInstance().onUIReady(sWindow.chat);
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "create window failed: " + e.getMessage());
            return false;
        }
    }

    public static synchronized void removeRecognitionWindow(Context context) {
        if (sWindow == null) {
            return;
        }
        RecognitionView view = sWindow;
        sWindow = null;
        sKept = false;
        RecognitionView.ACTIVE = false;
        if (sRecognitionListener != null) {
            sRecognitionListener.onHide();
        }
        try {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(view);
        } catch (Exception e) {
            Log.w(TAG, "remove window failed: " + e.getMessage());
        }
    }

    /** Removes the window; with keep false its session ends too. */
    public static void doRemove(Context context, boolean keep) {
        if (!keep) {
            RecognitionView.inSession = false;
        }
        removeRecognitionWindow(context);
    }

    /** Shows the text in the floating window (show mode has no chat cards). */
    public static synchronized void setSpeechText(String text) {
        if (sWindow != null) {
            sWindow.setDlgText(text);
        }
    }

    /** Fades the floating window, on its own thread, to alpha (0..1). */
    public static synchronized void setWindowAlphaAsync(final float alpha) {
        final RecognitionView window = sWindow;
        if (window != null) {
            window.post(new Runnable() {
                @Override
                public void run() {
                    window.setAlpha(alpha);
                }
            });
        }
    }

    private static ShowModeProgressView sProgressView;

    /** Show mode: a full-screen progress overlay while an app opens; Home or Recents hide it. */
    public static synchronized ShowModeProgressView getProgressViewField() {
        return sProgressView;
    }

    public static synchronized void addProgressView() {
        if (sProgressView != null) {
            return;
        }
        Context context = AppContext.get();
        try {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            sProgressView = new ShowModeProgressView(context);
            context.getSystemService(WindowManager.class).addView(sProgressView, lp);
        } catch (RuntimeException e) {
            Log.w(TAG, "addProgressView: " + e.getMessage());
            sProgressView = null;
        }
    }

    public static synchronized void hideProgressView() {
        if (sProgressView != null) {
            try {
                AppContext.get().getSystemService(WindowManager.class).removeView(sProgressView);
            } catch (RuntimeException e) {
                Log.w(TAG, "hideProgressView: " + e.getMessage());
            }
            sProgressView = null;
        }
    }

    public static void removeFloatWindow(Context context) {
        removeRecognitionWindow(context);
    }

    public static void forceRemoveFloat() {
        removeRecognitionWindow(null);
    }
}
