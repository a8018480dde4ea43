/*
 * Sets the inherited bizName to its fixed business name and nothing else.
 */
package com.lenovo.menu_assistant.request;

public class PayEnergyRequest extends BizBaseRequest {

    private static final String BIZ_NAME = "serial-number-m";

    public PayEnergyRequest() {
        bizName = BIZ_NAME;
    }
}
