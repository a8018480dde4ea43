/*
 * Moves focus to the account-name input of the fourth update-account-name step when run; as a
 * Runnable it can be posted so the focus change happens after the current event or layout pass.
 */
package com.lenovo.lsf.lenovoid.ui;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			UpdateAccountNameActivityStepForth

class UpdateAccountNameFocusRunnable
	implements Runnable {
    public final UpdateAccountNameActivityStepForth activity;

    public UpdateAccountNameFocusRunnable(UpdateAccountNameActivityStepForth updateaccountnameactivitystepforth)
    {
        activity = updateaccountnameactivitystepforth;
    }

    @Override
    public void run()
    {
        UpdateAccountNameActivityStepForth.getAccountNameInput(activity).requestFocus();
    }
}
