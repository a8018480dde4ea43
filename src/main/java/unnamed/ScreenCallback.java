/*
 * Every action dismisses the current dialog through DialogUtil; onFinish also finishes the
 * activity held by the given task.
 */
package unnamed;

public class ScreenCallback implements ActionCallback {
    public final QrLoginTask task;


    public ScreenCallback(QrLoginTask task) {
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
