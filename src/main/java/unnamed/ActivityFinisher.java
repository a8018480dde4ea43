package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Utility class for listeners that finishes an activity when the user interacts with a dialog. */
public final class ActivityFinisher
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {
  /**
   * All three callbacks finish this same activity, so one instance can serve as click, cancel and
   * Runnable handler.
   */
  public final Activity activity;

  public ActivityFinisher(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
  
  @Override
  public void run() {
    // As a Runnable it can be posted to finish the activity later.
    activity.finish();
  }
}
