/*
 * Moves focus to the login screen's password input when run; as a Runnable it can be posted so the
 * focus change happens after the current event.
 */
package com.lenovo.lsf.lenovoid.ui;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			PsLoginCommonActivity

class PsLoginCommonFocusRunnable
	implements Runnable {

    public final PsLoginCommonActivity activity;

    public PsLoginCommonFocusRunnable(PsLoginCommonActivity pslogincommonactivity)
    {
        activity = pslogincommonactivity;
    }

    @Override
    public void run()
    {
        PsLoginCommonActivity.getPasswordInput(activity).requestFocus();
    }
}
