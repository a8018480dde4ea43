/*
 * Declares the SDK's public surface: a lifecycle pair, initSDK and destory, plus one getter per
 * feature area. DuerSDKImpl answers each getter by loading an implementation through its platform
 * manager, and most of its getters return null when loading fails.
 */
package com.baidu.duersdk;

import android.app.Application;

import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.nlp.NlpInterface;
import com.baidu.duersdk.sysinfo.SysInfoInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.voice.VoiceInterface;

public interface DuerSDK {
    void destory();

    LocationInterface getBDLocation();

    LoginInterface getBDLogin();

    GraphInterface getGraph();

    LongConnectInterface getLongConnectService();

    MessageInterface getMessageEngine();

    NlpInterface getNlp();

    TTSInterface getSpeech();

    SysInfoInterface getSysInfo();

    UploadInterface getUpload();

    VoiceInterface getVoiceRecognize();

    /**
     * In DuerSDKImpl the feature getters return null until this has run, because their loader is
     * created here.
     */
    void initSDK(Application app, String appId, String appKey);
}
