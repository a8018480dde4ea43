package com.lenovo.menu_assistant.talktome.inter;

import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;

/**
 * for process flow call back
 */
public interface LVTTMProcessFlowCallBack {
    /**
     * process flow finish
     *
     * @param processBean process bean
     */
    void processFinish(LVTTMProcessBean processBean);
}
