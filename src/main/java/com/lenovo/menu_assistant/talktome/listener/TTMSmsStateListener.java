/*
 * Reads each incoming SMS and, 2000 ms later, hands its text and sender to the TTM process flow
 * for broadcast. onReceive accepts only SMS_RECEIVED, and only while the SMS broadcast setting is
 * on and neither game mode nor PC mode on a pad is active. It joins the message parts and posts a
 * runnable that builds an LVTTMProcessBean and starts the monitor wrapper's flow. getInstance
 * keeps one shared receiver object.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessFlow;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.RomUtils;
import unnamed.AppContext;
import unnamed.AppUtil;

/**
 * TTM SMS监听类
 */
public class TTMSmsStateListener extends BroadcastReceiver {

    private static final String TAG = "TTMSmsStateListener";
    /**
     * Created lazily by getInstance. The synchronized block with its second null check keeps two
     * threads from both creating an object when the field starts out null.
     */
    private static TTMSmsStateListener instance;

    public static TTMSmsStateListener getInstance() {
        if (instance == null) {
            synchronized (TTMSmsStateListener.class) {
                if (instance == null) {
                    Log.i(TAG, "create instance: ");
                    instance = new TTMSmsStateListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null action throws NullPointerException here, and the catch below logs it.
            if (!intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
                return;
            }
            if (Settings.isEnableSMSBroadcastScenes()) {
                if (AppUtil.isGameStarted()) {
                    Log.w(TAG, "in game mode do nothing: ");
                    return;
                }

                if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext())) {
                    Log.w(TAG, "in pc mode do nothing: ");
                    return;
                }

                Log.d(TAG, "onReceive: " + intent.getAction());
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The sender comes from the first PDU; the body joins the parts of a
                    // multi-part SMS. A missing "pdus" extra throws and is logged.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);
                    StringBuilder body = new StringBuilder();
                    for (Object pdu : pdus) {
                        body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
                    }
                    Date date = new Date(message.getTimestampMillis());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String sourceNumber = message.getOriginatingAddress();
                    // new Handler() binds to the looper of the thread running onReceive, so the
                    // runnable runs on that thread 2000 ms later. body and sourceNumber keep their
                    // values from when the SMS arrived.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LVTTMProcessBean bean = new LVTTMProcessBean(3, 2); // 短信播报
                            bean.setSourceContent(body.toString());
                            // A null or empty sender leaves the bean's number unset; the content
                            // is set in every case.
                            if (!StringUtil.isEmpty(sourceNumber)) {
                                bean.setSourceNumber(sourceNumber);
                            }
                            LVTTMMonitorWrapper wrapper = LVTTMMonitorWrapper.getInstance();
                            // When the wrapper or its flow is missing, the runnable only logs and
                            // the message is not broadcast.
                            if (wrapper != null) {
                                LVTTMProcessFlow flow = wrapper.getLvttmProcessFlow();
                                if (flow != null) {
                                    flow.setProcessBean(bean);
                                    flow.processFlow();
                                } else {
                                    Log.d(TAG, "LVTTMProcessFlow is null: ");
                                }
                            } else {
                                Log.d(TAG, "LVTTMMonitorWrapper instance is null: ");
                            }
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            // Any exception raised before the post is logged, and that SMS is ignored.
            Log.e(TAG, "onReceive have a exception: " + e.getMessage());
        }
    }


}
