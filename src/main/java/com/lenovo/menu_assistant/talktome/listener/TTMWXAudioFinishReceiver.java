/*
 * Handles the broadcast sent when a WeChat voice message finishes playing. Nothing happens while a
 * game is running or while a pad device is in PC mode. Otherwise, the matching action resets the
 * floating recognition window if one exists, then hands control to the WeChat SMS process
 * singleton to start the audio reply.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessWechatSms;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.FloatWindowManager;
import unnamed.RecognitionView;
import unnamed.RomUtils;

/**
 * 微信语音播放结束广播接收器
 */
public class TTMWXAudioFinishReceiver extends BroadcastReceiver {

    private static final String TAG = "TTMWXAudioFinishReceiver";

    /**
     * The field is final and set from a literal, so it is a constant and can serve as a case label
     * in the switch below.
     */
    private  final String  ACTION_AUDIO_FINISH  = "com.lenovo.action.WECHAT_AUDIO_PLAY_FINISH";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 游戏模式下不处理
        if (AppUtil.isGameStarted()) {
            Log.w(TAG, "in game mode do nothing: ");
            return;
        }

        if(RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext())){
            // PC 模式下不处理
            Log.w(TAG, "in pc mode do nothing: ");
            return;
        }

        String action = intent.getAction();
        Log.d(TAG, "action: " + action);

        // Switching on a null string throws NullPointerException, so a missing action has to
        // return here first.
        if (StringUtil.isEmpty(action)) {
            return;
        }

        switch (action) {

            case ACTION_AUDIO_FINISH:
                RecognitionView fw = FloatWindowManager.getFloatWindowSync();
                // The window may not exist, but the reply still starts without it.
                if (fw != null) {
                    fw.resetState();
                }
                LVTTMProcessWechatSms.getInstance().startAudioReply();
                break;
        }
    }
}
