/*
 * Dialog action callback for a LoginTask: each action dismisses the current dialog, and onFinish
 * also finishes the owner's activity and reports a false auth result with a code.
 */
package unnamed;

public class SetupCallback implements ActionCallback {
    public final LoginTask owner;

    public SetupCallback(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onPrimary() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onFinish() {
        DialogUtil.dismissDialog();
        owner.activity.finish();
        LoginListenerHolder.getInstance().notifyAuthFinished(false, "USS-C0257");
    }

    @Override
    public void onConfirm() {
        DialogUtil.dismissDialog();
    }
}
