/*
 * Records whether the current intent came from outside the app, as a document DocFileBiz handles
 * or a deep link DeepLinkBiz handles. The intent check sets the flag, doAction then passes the
 * view model to both helpers only while it is set, and release resets it.
 */
package com.lenovo.menu_assistant.biz;

import android.app.Activity;
import android.content.Intent;

import unnamed.MainViewModel;

public enum OutSideOpenHelper {
    INIT;

    private boolean isOutsideOpen = false;

    public void doAction(MainViewModel mainViewModel) {
        if (isOutsideOpen) {
            DocFileBiz.INIT.doAction(mainViewModel);
            DeepLinkBiz.INIT.doAction(mainViewModel);
        }
    }

    public boolean isOutsideOpen(Activity activity, Intent intent) {
        isOutsideOpen = false;
        // Documents are tried first; a deep link is checked only when the intent is not a handled
        // document.
        if (DocFileBiz.INIT.doNeedDeal(activity, intent)) {
            isOutsideOpen = true;
            return true;
        }
        if (DeepLinkBiz.INIT.doDeepLink(intent)){
            isOutsideOpen = true;
            return true;
        }
        return false;
    }

    public void release() {
        DocFileBiz.INIT.release();
        DeepLinkBiz.INIT.release();
        isOutsideOpen = false;
    }

    public boolean isOutsideOpen() {
        return isOutsideOpen;
    }
}
