package com.lenovo.lsf.lenovoid.ui.widget;

/**
 * Told of each change of the code typed into a VerificationView, and whether it is complete.
 */
public interface VerificationListener {
    void onCodeChanged(String code, boolean complete);
}
