/*
 * Builds an unparceled bean: beanType keeps its base default, other fields null.
 */
package com.lenovo.menu_assistant.macros.bean.actionbean;

public class BrightnessActioNRegularBean extends ActionRegularBean {

    protected BrightnessActioNRegularBean() {
        super(null);
    }
}
