package com.lenovo.menu_assistant.talktome.inter;

/**
 * for touch action
 */
public interface TouchActionCallBack {
    /**
     * Invoked on a touch. It returns nothing despite its is-prefixed name.
     */
    void isTouched();
}
