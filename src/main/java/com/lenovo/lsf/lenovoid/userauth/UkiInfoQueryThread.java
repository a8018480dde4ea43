package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;

/**
 * The UKI query of UserAuthManager.queryUkiInfo; it runs as the UKI request does.
 */
class UkiInfoQueryThread extends UkiInfoThread {
    public UkiInfoQueryThread(UserAuthManager manager, Context context, String userId, OnUkiInfoListener listener) {
        super(manager, context, userId, listener);
    }
}
