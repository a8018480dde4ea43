/*
 * A show-mode progress view that inflates its layout into itself. Only while it is attached to a
 * window, it listens for the system close-dialogs broadcast. Pressing home, opening recent apps or
 * starting a dream then hides the progress view through FloatWindowManager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

public class ShowModeProgressView extends LinearLayout {

    public ShowModeProgressView(Context context) {
        super(context);
        Log.i("ShowModeProgressView", "create ShowModeProgressView");
        LayoutInflater.from(context).inflate(R.layout.layout_show_mode_progressbar,this);
    }

    @Override
    public void onAttachedToWindow() {
        Log.i("ShowModeProgressView", "onAttachedToWindow");
        super.onAttachedToWindow();
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//关闭系统Dialog，home和recent都有
        // Registered on the application context, so it has to be unregistered in
        // onDetachedFromWindow; pairing attach with detach keeps one registration at a time.
        AppContext.getInstance().registerReceiver(systemKeyReceiver,filter);
    }

    @Override
    public void onDetachedFromWindow() {
        Log.i("ShowModeProgressView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        AppContext.getInstance().unregisterReceiver(systemKeyReceiver);
    }

    /**
     * Reasons match ignoring case, and any other reason leaves the view shown. Exceptions while
     * reading the broadcast are logged, not rethrown.
     */
    public final BroadcastReceiver systemKeyReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String key_action = intent.getAction();
                Log.i("ShowModeProgressView", "sys key receive: " + key_action);
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(key_action)) {
                    String reason = intent.getStringExtra("reason");
                    Log.i("ShowModeProgressView", "reason: " + reason);
                    if ("homekey".equalsIgnoreCase(reason)
                            || "recentapps".equalsIgnoreCase(reason)
                            || "dream".equalsIgnoreCase(reason)) {
                        FloatWindowManager.hideProgressView();
                    }
                }
            }catch (Exception e){
                Log.w("ShowModeProgressView", "process sys key action error: " + e.getMessage());
            }
        }
    };

}
