/*
 * Dialog button callbacks for a QR login task: each one dismisses the shared dialog, and onFinish
 * also finishes the task's activity.
 */
package unnamed;

public class ActivityCallbacks implements ActionCallback {

	public final QrLoginTask host;

	public ActivityCallbacks(QrLoginTask host) {
		this.host = host;
	}

	@Override
	public void onPrimary() {
		DialogUtil.dismissDialog();
	}

	@Override
	public void onFinish() {
		DialogUtil.dismissDialog();
		host.activity.finish();
	}

	@Override
	public void onConfirm() {
		DialogUtil.dismissDialog();
	}

}
