/*
 * Keeps the confirm button and clear icon of the safe email or phone binding screen in step with
 * two inputs. Both must be non-empty for the button to be enabled and turn white.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SetSafemailTextWatcher implements TextWatcher {
    private final SetSafemailOrBindPhoneNumActivity activity;

    public SetSafemailTextWatcher(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Neither text is trimmed, so a lone space counts as input. The clear icon follows the
        // button, hiding whenever either input is empty, even if this one has text.
        if(!"".equals(s.toString()) && !"".equals(SetSafemailOrBindPhoneNumActivity.getOtherInput(activity).getText().toString())){
            SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setEnabled(true);
            SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#ffffff"));
            SetSafemailOrBindPhoneNumActivity.getClearIcon(activity).setVisibility(View.VISIBLE);
        }else{
            SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setEnabled(false);
            SetSafemailOrBindPhoneNumActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
            SetSafemailOrBindPhoneNumActivity.getClearIcon(activity).setVisibility(View.INVISIBLE);
        }
    }
}
