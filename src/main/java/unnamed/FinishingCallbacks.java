/*
 * Dialog action callbacks that each dismiss the shared dialog; onFinish also finishes the activity
 * held by the given login task.
 */
package unnamed;

public class FinishingCallbacks implements ActionCallback {
    public final QrLoginTask task;
    public FinishingCallbacks(QrLoginTask task) {
        this.task = task;
    }
    @Override
    public void onPrimary() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onFinish() {
        DialogUtil.dismissDialog();
        task.activity.finish();
    }

    @Override
    public void onConfirm() {
        DialogUtil.dismissDialog();
    }
}
