/*
 * Launches an intent from a background thread after short pauses. When a given package is not on
 * top, a fixed activity of another package is started first. Failures are only printed, never
 * rethrown.
 */
package unnamed;

import android.content.Intent;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

public class DelayedLaunchTask implements Runnable {

    public final Intent mIntentApp;
    public final AstContextModel outer;

    public DelayedLaunchTask(AstContextModel outer, Intent intentApp) {
        this.outer = outer;
        this.mIntentApp = intentApp;
    }

    @Override
    public void run() {
        try {
            // If the top package differs, the fixed activity starts and one second passes. The 300
            // ms pause always follows before the target starts.
            if (!"tv.newtv.minilive".equals(SystemStateUtil.getTopPackage())) {
                Intent launchIntent = new Intent().setClassName("ybtv.icntv.ott",
                        "ybtv.icntv.ott.icntv").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(launchIntent);
                Thread.sleep(1000);
            }
            Thread.sleep(300);
            AppContext.getContext().startActivity(mIntentApp);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                Log.e("AstContextModel", e1.getMessage());
            }
        }
    }
}
