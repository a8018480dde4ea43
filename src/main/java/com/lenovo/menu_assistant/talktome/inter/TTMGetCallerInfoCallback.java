package com.lenovo.menu_assistant.talktome.inter;

/**
 * for get caller phone number
 */
public interface TTMGetCallerInfoCallback {
    /**
     * Called with a result code, the source number and the caller's phone number.
     */
    void getInfo(int resultCode, String sourceNumber, String callerPhoneNumber);
}
