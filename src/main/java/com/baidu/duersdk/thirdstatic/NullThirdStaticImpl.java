/*
 * Inactive crash-reporting implementation. isAvailable returns false, and initCrab, crabPause,
 * crabResume and destory do nothing, so no crash data is collected through it.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class NullThirdStaticImpl implements ThirdStaticInterface {

    public NullThirdStaticImpl(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void initCrab(Application application, String appkey) {
    }

    @Override
    public void crabPause(Activity activity) {
    }

    @Override
    public void crabResume(Activity activity) {
    }

    @Override
    public void destory() {
    }
}
