package com.lenovo.lasf.util;

import android.content.Context;

import com.lenovo.lasf.http.LasfHttpException;
import com.lenovo.lasf.speech.LenovoSTT;
import com.lenovo.lasf.speech.net.LasfClient;

import unnamed.AppContext;

/**
 * The user id that the speech server gave this device, kept in the lasf preferences ("uid").
 */
public class LasfContactsExpand {

    /** The stored uid; without one it connects to the server to get one. */
    public static long getUidOrSyncUid() throws LasfHttpException {
        Context context = LenovoSTT.sContext != null ? LenovoSTT.sContext : AppContext.get();
        long uid = SPUtil.getLong(context, "uid", Long.MIN_VALUE);
        if (uid != Long.MIN_VALUE) {
            return uid;
        }
        uid = LasfClient.connect(context);
        SPUtil.putLong(context, "uid", uid);
        return uid;
    }
}
