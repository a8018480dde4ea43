/*
 * Unparceled action bean; the inherited CREATOR rebuilds a plain ActionRegularBean, not this type.
 */
package com.lenovo.menu_assistant.macros.bean.actionbean;

public class CountDownActionRegularBean extends ActionRegularBean {

    protected CountDownActionRegularBean() {
        super(null);
    }
}
