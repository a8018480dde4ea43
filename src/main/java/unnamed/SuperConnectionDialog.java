/*
 * Shows a remote surface package inside a SurfaceView in a result card, with a text line as
 * fallback when no surface can be shown. flushView binds the views and must run before
 * setSurfaceHost, showMessage or resetSurfaceHost, which all use surfaceView and messageView. The
 * package token kept by setSurfaceHost is shared state: surface touches are forwarded under it,
 * and after a detach it is used to fetch the package again from SuperConnectionUtil. showMessage
 * clears the token, which stops both forwarding and restoring.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceControlViewHost;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

public class SuperConnectionDialog extends SkillResult {
    public String packageToken;
    public SurfaceView surfaceView;
    public TextView messageView;
    public boolean large;
    public String title;
    public String message;
    /**
     * Set when the view leaves the window. While it is set, the next attach or flushView restores
     * the surface instead of treating the binding as new.
     */
    public boolean detached;
    public ChatController extraView;
    public Callback listener;
    public final View.OnTouchListener touchListener;

    public static interface Callback {
        public void onFinished();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public boolean isLarge() {
        return large;
    }

    public SurfaceView getSurfaceView() {
        return this.surfaceView;
    }

    /**
     * A null or empty message shows a fixed fallback text.
     */
    public void showMessage(String message) {
        this.packageToken = "";
        this.surfaceView.setVisibility(View.GONE);
        this.messageView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(message)) {
            this.messageView.setText("抱歉，小天暂时无法帮你了。");
        } else {
            this.messageView.setText(message);
        }
    }

    public SuperConnectionDialog(String title, String message) {
        this.title = "";
        this.message = "";
        this.extraView = null;
        this.detached = false;
        this.packageToken = "";
        this.large = false;
        // The listener is created once here, so the same instance is reattached on every flushView.
        this.touchListener = (view, motionEvent) -> {
            return onSurfaceTouch(view, motionEvent);
        };
        this.title = title;
        this.message = message;
    }

    /**
     * With a token, the package is looked up again. If it is found, it is reattached and the
     * surface is shown; otherwise a completion text replaces it. An empty token leaves the views
     * unchanged.
     */
    public final void resetSurfaceHost() {
        Log.i("DlgSuperConnection", "resetSurfaceHostPkg view=" + this.surfaceView);
        if (this.surfaceView != null) {
            if (!TextUtils.isEmpty(packageToken)) {
                Bundle bundle = SuperConnectionUtil.getInstance(this.surfaceView.getContext()).getPkgInfo(this.packageToken);
                Log.i("DlgSuperConnection", "resetSurfaceHostPkg get bundle =" + bundle);
                if (bundle != null) {
                    SurfaceControlViewHost.SurfacePackage pkg = bundle.getParcelable("SurfacePackage");
                    this.surfaceView.setChildSurfacePackage(pkg);
                    this.surfaceView.setVisibility(View.VISIBLE);
                    this.messageView.setVisibility(View.GONE);
                } else {
                    showMessage("操作已完成");
                }
            }
        } else {
            showMessage("操作已完成");
        }

    }

    /**
     * A null bundle shows an error text instead. Needs flushView to have set surfaceView first. The
     * token is kept for touch forwarding and later restoring.
     */
    public void setSurfaceHost(Bundle info) {
        if (info == null) {
            showMessage("暂时无法识别你的意图，请重试");
        } else {
            SurfaceControlViewHost.SurfacePackage pkg = info.getParcelable("SurfacePackage");
            this.packageToken = info.getString("PackageToken");
            Log.i("DlgSuperConnection", "setSurfaceViewHostControl token=" + this.packageToken + " pkg=" + pkg);
            this.surfaceView.setChildSurfacePackage(pkg);
            this.surfaceView.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the surface has a parent and layout params. Values are LayoutParams sizes
     * in pixels.
     */
    public void resizeSurface(int width, int height) {
        if (this.surfaceView != null && this.surfaceView.getParent() != null) {
            ViewGroup.LayoutParams param = this.surfaceView.getLayoutParams();
            if (param != null) {
                param.width = width;
                param.height = height;
                this.surfaceView.setLayoutParams(param);
            }
        }

    }

    @Override
    public void flushView(View view) {
        super.flushView(view);
        view.setTag(Integer.valueOf(this.hashCode()));
        Log.i("DlgSuperConnection", "flushView view=" + view + " isShowing=" + this.detached);
        TextView titleView = view.findViewById(R.id.sc_notify_text);
        if (!TextUtils.isEmpty(this.title) && titleView != null) {
            titleView.setText(this.title);
        }

        this.surfaceView = view.findViewById(R.id.sc_surefaceview);
        // Draws the surface above the window, as a media overlay.
        this.surfaceView.setZOrderOnTop(true);
        this.surfaceView.setZOrderMediaOverlay(true);
        this.surfaceView.setOnTouchListener(this.touchListener);
        this.messageView = view.findViewById(R.id.sc_tip_message);
        // A binding that follows no detach notifies the listener. One that follows a detach
        // restores the surface by token instead.
        if (!this.detached) {
            if (this.listener != null) {
                this.listener.onFinished();
            }
        } else {
            this.resetSurfaceHost();
        }

    }

    @Override
    public int getLayoutId() {
        Log.i("DlgSuperConnection", "isLarge=" + this.large);
        return R.layout.dialog_super_connection;
    }

    /**
     * Always returns true, so the surface consumes every touch even when no token is set and
     * nothing is forwarded. Forwarding errors are only logged.
     */
    private boolean onSurfaceTouch(View view, MotionEvent motionEvent) {
        Log.i("DlgSuperConnection", "surfaceview touch event " + this.packageToken);
        try {
            if (!TextUtils.isEmpty(this.packageToken)) {
                SuperConnectionUtil.getInstance(view.getContext()).sendTouchEvent(motionEvent, this.packageToken);
            }
        } catch (Exception e) {
            Log.i("DlgSuperConnection", "surfaceview touch event e=" + e.toString());
        }

        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        super.onViewAttachedToWindow(view);
        // Restores only after a real detach, then clears the flag so that a later flushView counts
        // as a fresh binding.
        if (this.detached) {
            Log.i("DlgSuperConnection", "onViewAttachedToWindow call reGet view is:" + view);
            this.resetSurfaceHost();
        }

        this.detached = false;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        super.onViewDetachedFromWindow(view);
        Log.i("DlgSuperConnection", "onViewDetachedFromWindow view is:" + view);
        this.detached = true;
    }
}
