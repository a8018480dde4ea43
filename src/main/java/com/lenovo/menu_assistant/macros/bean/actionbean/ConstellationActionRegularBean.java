/*
 * Empty action bean; beanType is still "ActionRegularBean", not this subclass's name.
 */
package com.lenovo.menu_assistant.macros.bean.actionbean;

public class ConstellationActionRegularBean extends ActionRegularBean {

    protected ConstellationActionRegularBean() {
        super(null);
    }
}
