/*
 * Empty action bean; its fields stay null except beanType, "ActionRegularBean".
 */
package com.lenovo.menu_assistant.macros.bean.actionbean;

public class StockActionRegularBean extends ActionRegularBean {

    protected StockActionRegularBean() {
        super(null);
    }
}
