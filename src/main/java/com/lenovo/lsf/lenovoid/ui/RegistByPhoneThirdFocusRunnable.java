/*
 * Moves focus to the password input of the third phone-registration step when run; as a Runnable
 * it can be posted so the change takes effect after the current event.
 */
package com.lenovo.lsf.lenovoid.ui;

// Referenced classes of package com.lenovo.lsf.lenovoid.ui:
//			RegistByPhoneActivityThirdStep

class RegistByPhoneThirdFocusRunnable
	implements Runnable {
    public final RegistByPhoneActivityThirdStep step;

    public RegistByPhoneThirdFocusRunnable(RegistByPhoneActivityThirdStep registbyphoneactivitythirdstep)
    {
        step = registbyphoneactivitythirdstep;
    }

    @Override
    public void run()
    {
        RegistByPhoneActivityThirdStep.getPasswordInput(step).requestFocus();
    }
}
