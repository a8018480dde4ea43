/*
 * Request whose only change from its base is the business name.
 */
package com.lenovo.menu_assistant.request;

public class EnergyGifRequest extends BizBaseRequest{

    private static final String BIZ_NAME = "first-login-m";

    public EnergyGifRequest() {
        super();
        bizName = BIZ_NAME;
    }
}
