/*
 * Empty action bean; the inherited CREATOR recreates it as a plain ActionRegularBean.
 */
package com.lenovo.menu_assistant.macros.bean.actionbean;

public class WeatherActioNRegularBean extends ActionRegularBean {

    protected WeatherActioNRegularBean() {
        super(null);
    }
}
