/*
 * Gives the app one shared entry point to a bound data service. A lazily created singleton owns
 * one ServiceConnector: init binds it and stores the context, destory unbinds it, and the
 * listener, callback and connection check go straight to that connector. getServiceAPI wraps the
 * same connector in one ServiceAPI, so every API object and setter here shares one connection
 * state.
 */
package com.autonavi.data.service.manager;

import android.content.Context;

import com.autonavi.data.service.api.IProtocolMessageCallback;
import com.autonavi.data.service.api.IServiceAPI;
import com.autonavi.data.service.api.ServiceAPI;

import unnamed.ContextHolder;
import unnamed.IServiceListener;
import unnamed.ProtocolLogger;
import unnamed.ServiceConnector;

public class DataProtocolManager {
    private static DataProtocolManager mDataProtocolManager;
    private ServiceConnector mDataServiceConnector;
    private boolean mDebugModeBool = false;
    private IServiceAPI mServiceAPI;

    private DataProtocolManager() {
        mDataServiceConnector = new ServiceConnector();
        mServiceAPI = null;
    }

    /**
     * Double-checked locking on the class: the outer test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from building two managers.
     */
    public static DataProtocolManager getInstance() {
        if (mDataProtocolManager == null) {
            synchronized (DataProtocolManager.class) {
                if (mDataProtocolManager == null) {
                    mDataProtocolManager = new DataProtocolManager();
                }
            }
        }
        return mDataProtocolManager;
    }

    public void destory(Context context) {
        ProtocolLogger.debug("DataProtocolManager", "destory");
        mDataServiceConnector.unbind(context);
    }

    public String getSDKVersion() {
        return "1.1";
    }

    /**
     * Built once on first use and then reused; it locks on the same class object as getInstance,
     * and the returned API shares this manager's connector.
     */
    public IServiceAPI getServiceAPI() {
        if (mServiceAPI == null) {
            synchronized (DataProtocolManager.class) {
                if (mServiceAPI == null) {
                    mServiceAPI = new ServiceAPI(mDataServiceConnector);
                }
            }
        }
        return mServiceAPI;
    }

    /**
     * Binds first, then stores the context in ContextHolder for code that reads it from there.
     */
    public void init(Context context) {
        ProtocolLogger.debug("DataProtocolManager", "init sdk version=" + getSDKVersion());
        mDataServiceConnector.bind(context);
        ContextHolder.init(context);
    }

    public boolean isDebug() {
        return mDebugModeBool;
    }

    public boolean isServiceConnected() {
        return mDataServiceConnector.isConnected();
    }

    public void setDebug(boolean debug) {
        mDebugModeBool = debug;
    }

    public void setIServiceListener(IServiceListener listener) {
        mDataServiceConnector.setServiceListener(listener);
    }

    public void setOutputFilePath(String path) {
        ProtocolLogger.setOutputFilePath(path);
    }

    public void setProtocolMessageCallback(IProtocolMessageCallback callback) {
        mDataServiceConnector.setProtocolMessageCallback(callback);
    }
}
