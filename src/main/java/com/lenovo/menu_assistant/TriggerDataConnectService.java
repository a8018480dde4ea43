/*
 * Streams PCM audio pushed by a bound client through ITriggerDataConnect to the one-shot
 * recognizer in OneShotAsrBiz.INIT. Each incoming byte array is queued in pcmQueue. trySendPcm
 * starts a single upload thread once onReadyUploadPcm has fired, or requests a reconnect when one
 * is pending. End and close callbacks use isRecentSession and close reason 4999 to decide whether
 * to stop the client's trigger session or to reconnect, while an error always stops it. Binding
 * opens the connection, and unbinding forwards the session's user events to
 * AvatarHelper.trackEvent.
 */
package com.lenovo.menu_assistant;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lenovo.menu_assistant.bean.UserEventBean;
import com.lenovo.menu_assistant.bean.UserEventDataBean;
import com.lenovo.menu_assistant.biz.asr.OneShotAsrBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.IRequestCallBack;
import unnamed.ITriggerDataConnect;

public class TriggerDataConnectService extends Service implements OneShotAsrBiz.OneshotAsrCallBack {

    /**
     * Filled from binder threads and the tail-building thread, and drained by the upload thread,
     * hence a concurrent queue; each element is one chunk as received.
     */
    public ConcurrentLinkedQueue<ByteArrayOutputStream> pcmQueue = new ConcurrentLinkedQueue<>();
    /**
     * sendThread and sending together allow at most one upload thread; both are cleared in
     * uploadPcmQueue's finally block under this object's lock.
     */
    public Thread sendThread;
    public volatile boolean sending = false;
    /**
     * Set by onReadyUploadPcm and cleared by the stop, close and error paths; the upload loop
     * stops draining once it is false.
     */
    public volatile boolean asrReady = false;
    /**
     * Set by stopTransferData and onWebsoketError and cleared by onBind; trySendPcm consumes it
     * once to restart the upload connection.
     */
    public volatile boolean needReconnect = false;//记录网络是否需要重连
    /**
     * Set only by stopTransfer and cleared by unregisterCallback; stopTransferData and onUnbind
     * use it only when it is non-null.
     */
    public IRequestCallBack triggerSession;
    /**
     * Runs on the main looper. Its single delayed message comes from onPcmToTextPartResult and is
     * cancelled by new trigger bytes or by stopTransferData.
     */
    public Handler endPcmHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Building and queueing the tail runs on a new thread rather than on the main looper.
            new Thread(this::offerEndPcmData).start();
        }

        private void offerEndPcmData() {
            Log.i("TriggerDataConnectService", "offer end pcm datas.");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // One hundred zero-filled pieces of 1280 bytes make a 128000-byte tail chunk.
                byte[] buffer = new byte[1280];
                for (int i = 0; i < 100; i++) {
                    bos.write(buffer);
                }
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pcmQueue.offer(bos);
            trySendPcm();
        }
    };


    /**
     * 上次建立数据连接的时间
     */
    public static volatile long lastConnectTime;
    /**
     * 已有一次性识别结果，或距上次建立连接已超过10秒时返回true
     */
    public static boolean isRecentSession(){
        // Example: bound at t=0 with no one-shot result, it returns false at 4 s and true at 12 s,
        // since 12000 > 10000.
        return OneShotAsrBiz.INIT.hasOneshot() ||  System.currentTimeMillis() - lastConnectTime > 10 * 1000L;
    }

    public final IBinder binder = new ITriggerDataConnect.Stub() {
        @Override
        public void sendTriggerBytes(byte[] bytes) throws RemoteException {
            try {
                // New audio cancels any pending tail, so the zero-filled data is not queued while
                // audio is still arriving.
                endPcmHandler.removeCallbacksAndMessages(null);
                transferTriggerBytes(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void transferTriggerBytes(byte[] bytes) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes){
                  sb.append(b);
                }
                Log.i("TriggerDataConnectService", "is last 1280 byte is zero  : " +sb);
                Log.d("TriggerDataConnectService", "transferTriggerBytes byte length : " + bytes.length);
                // Writing into a new stream copies the bytes, so the queued chunk is independent
                // of the caller's array.
                OutputStream bos = new ByteArrayOutputStream();
                bos.write(bytes);
                pcmQueue.offer((ByteArrayOutputStream) bos);
                Log.d("TriggerDataConnectService", "transferTriggerBytes queue size : " + pcmQueue.size());
                trySendPcm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stopTransfer(IRequestCallBack session) throws RemoteException {
            // Stored before stopTransferData, because that call reaches the session through this
            // field.
            triggerSession = session;
            stopTransferData();
        }

        @Override
        public void unregisterCallback(IRequestCallBack iRequestCallBack) throws RemoteException {
            triggerSession = null;
        }
    };

    /**
     * 终止传输数据
     */
    public final void stopTransferData() throws RemoteException {
        Log.d("TriggerDataConnectService", "stopTransferData: "+triggerSession);
        try {
            endPcmHandler.removeCallbacksAndMessages(null);
            if (null != triggerSession) {
                triggerSession.stopTrigger(true);
                //结束请求
                triggerSession.finishRequest();
                Log.d("TriggerDataConnectService", "stop trigger called");
            }
            asrReady = false;
            needReconnect = true;
        } catch (Exception e) {
            Log.d("TriggerDataConnectService", "stop trigger exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this service, the same lock that uploadPcmQueue's finally block takes. While
     * not ready, the chunk just waits in the queue, and at most one reconnect is requested per
     * needReconnect flag.
     */
    public final synchronized void trySendPcm() {
        if (!asrReady) {
            Log.i("TriggerDataConnectService", "sendPcmDatas wait for asr ready.");
            if (needReconnect) {
                needReconnect = false;
                Log.i("TriggerDataConnectService", "sendPcmDatas reconnect asr websoket.");
                OneShotAsrBiz.INIT.startUploadPcm(this,this);
            }
            return;
        }
        // Either guard means an upload thread is already draining and will pick up the new chunk.
        if (sendThread != null) {
            return;
        }
        if (sending) {
            return;
        }
        Log.i("TriggerDataConnectService", "start send pcm.");
        sending = true;
        sendThread = new Thread(this::uploadPcmQueue);
        sendThread.start();
    }

    /**
     * Drains the queue while asrReady holds, sending each chunk in slices of up to 1280 bytes; a
     * 3000-byte chunk goes out as 1280, 1280 and 440. A slice that fails is logged and skipped,
     * and a chunk polled after asrReady turns false is not sent.
     */
    private void uploadPcmQueue() {
        try {
            ByteArrayOutputStream bos = pcmQueue.poll();
            while (bos != null && asrReady) {
                Log.i("TriggerDataConnectService", "start upload bos : " + bos.toByteArray().length);
                InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
                byte[] buffer = new byte[1280];
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    try {
                        OneShotAsrBiz.INIT.sendPcm(buffer,0,len);
                    } catch (Exception e) {
                        Log.i("TriggerDataConnectService", "send pcm one piece error.");
                        e.printStackTrace();
                    }
                }
                inputStream.close();
                bos = pcmQueue.poll();
                Log.i("TriggerDataConnectService", "next bis length : " + (bos == null?"null":bos.toByteArray().length));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TriggerDataConnectService", "sendPcmdatas excepition: " + e.getMessage());
        } finally {
            // Clearing the guards under the lock and then re-checking the queue catches chunks
            // that arrived while trySendPcm was returning early because this thread still existed.
            synchronized (this) {
                sendThread = null;
                sending = false;
            }
            if (asrReady && !pcmQueue.isEmpty()) {
                trySendPcm();
            }
        }
    }

    @Override
    public void onReadyUploadPcm() {
        Log.i("TriggerDataConnectService", "onReadyUploadPcm");
        // Flushes chunks that were queued while the connection was being set up.
        asrReady = true;
        trySendPcm();
    }
    @Override
    public void onPcmToTextPartResult() {
        Log.i("TriggerDataConnectService", "onPcmToTextPartResult");
        endPcmHandler.removeCallbacksAndMessages(null);
        // Each partial result restarts the timer: after 1500 ms once a one-shot result exists,
        // otherwise after 9000 ms, the tail is queued.
        endPcmHandler.sendEmptyMessageDelayed(0, OneShotAsrBiz.INIT.hasOneshot()?1500:9000);
    }

    @Override
    public void onPcmToTextEnd() {
        Log.i("TriggerDataConnectService", "onPcmToTextEnd : " + (OneShotAsrBiz.INIT.hasOneshot()));
        try {
            // Stops only when isRecentSession is true; otherwise the session keeps streaming.
            if (isRecentSession()) {
                stopTransferData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TriggerDataConnectService", "onPcmToTextEnd excepition: " + e.getMessage());
        }
    }

    @Override
    public void onWebsokectClose(int reason) {
        Log.i("TriggerDataConnectService", "onWebsokectClose : " + OneShotAsrBiz.INIT.hasOneshot());
        try {
            asrReady =false;
            // Reason 4999 stops regardless of timing; in any other case that is not recent, queued
            // chunks are kept and only asrReady is cleared.
            if (isRecentSession() || reason == 4999) {
                sending = false;
                pcmQueue.clear();
                stopTransferData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TriggerDataConnectService", "onWebsokectClose excepition: " + e.getMessage());
        }
    }
    @Override
    public void onWebsoketError() {
        Log.i("TriggerDataConnectService", "onWebsoketError");
        try {
            // Unlike a close, an error always drops queued audio and stops the session.
            asrReady = false;
            sending = false;
            needReconnect = true;
            pcmQueue.clear();
            stopTransferData();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TriggerDataConnectService", "onWebsokectClose excepition: " + e.getMessage());
        }
    }

    @Override
    public void onWebsoketClosed(int reason) {
        OneShotAsrBiz oneShotAsrBiz = OneShotAsrBiz.INIT;
        Log.i("TriggerDataConnectService", "onWebsokectClosed : " + oneShotAsrBiz.hasOneshot());
        try {
            asrReady = false;
            // Reconnects right away under the opposite of the stop condition in onWebsokectClose.
            if (!isRecentSession() && reason != 4999) {
                Log.i("TriggerDataConnectService", "onWebsokectClosed reconnect after 300ms");
                oneShotAsrBiz.startUploadPcm(this,this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TriggerDataConnectService", "onWebsokectClosed excepition: " + e.getMessage());
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("TriggerDataConnectService", "onBind:");
        try {
            // Recorded first so that isRecentSession measures from this bind.
            lastConnectTime = System.currentTimeMillis();
            OneShotAsrBiz oneShotAsrBiz = OneShotAsrBiz.INIT;
            oneShotAsrBiz.clearText();

            pcmQueue.clear();
            // A fresh connection is requested just below, so no pending reconnect is kept.
            needReconnect = false;
           oneShotAsrBiz.startUploadPcm(this,this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The binder is returned even if the setup above threw.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("TriggerDataConnectService", "onUnbind: ");
        // Events are read only while a session is held, which is after stopTransfer and before
        // unregisterCallback.
        if (triggerSession != null) {
            try {
                String userEventData = triggerSession.getUserEventData();
                Log.d("TriggerDataConnectService","TriggerUserEventData : "+userEventData);
                // A null or empty string is skipped. Events without params use the two-argument
                // trackEvent, and a RemoteException is logged.
                if (!TextUtils.isEmpty(userEventData)) {
                    // Parsed with Gson into UserEventBean; a missing or empty data list sends
                    // nothing.
                    UserEventBean userEvents = new Gson().fromJson(userEventData, UserEventBean.class);
                    if (userEvents != null && userEvents.data != null && userEvents.data.size() > 0) {
                        for (UserEventDataBean event : userEvents.data) {
                            HashMap<String, String> params = event.params;
                            if (params == null) {
                                AvatarHelper.trackEvent(event.category, event.action);
                            } else {
                                AvatarHelper.trackEvent(event.category, event.action, EventData.triggerDataParams(params));
                            }

                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return super.onUnbind(intent);
    }
}
