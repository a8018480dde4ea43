/*
 * Enables the next button of the phone registration step only when the changed text and the
 * password field are both non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class RegistByPhoneThirdStepTextWatcher implements TextWatcher {

    public final RegistByPhoneActivityThirdStep step;

    public RegistByPhoneThirdStepTextWatcher(
            RegistByPhoneActivityThirdStep step) {
        this.step = step;
    }

    public void afterTextChanged(Editable paramEditable) {
    }

    public void beforeTextChanged(CharSequence paramCharSequence,
            int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence account, int paramInt1,
            int paramInt2, int paramInt3) {
        // This watcher checks the password field, while RegistByPhoneTextWatcher checks the code
        // field. Both set the same button, so whichever watcher fires last decides its state.
        if (!"".equals(account.toString())
                && !"".equals(RegistByPhoneActivityThirdStep
                        .getPasswordEdit(this.step).getText().toString())) {
            RegistByPhoneActivityThirdStep.getNextButton(this.step)
                    .setEnabled(true);
            RegistByPhoneActivityThirdStep.getNextButton(this.step)
                    .setSelected(true);
            RegistByPhoneActivityThirdStep.getNextButton(this.step)
                    .setTextColor(Color.parseColor("#ffffff"));
            return;
        }
        // The disabled state is not enabled and not selected, with text colour #42000000.
        RegistByPhoneActivityThirdStep.getNextButton(this.step).setEnabled(
                false);
        RegistByPhoneActivityThirdStep.getNextButton(this.step).setSelected(
                false);
        RegistByPhoneActivityThirdStep.getNextButton(this.step).setTextColor(
                Color.parseColor("#42000000"));
    }
}
