/*
 * Turns each assistant invocation into a launch of the app's own voice screen. The service creates
 * a fresh VoiceSession per request. The session hides the navigation bar and turns off assist
 * data. On show it picks a target activity and action from the invocation type, or forwards the
 * event by broadcast when the chat screen is already in front. It then finishes itself instead of
 * drawing its own UI.
 */
package com.lenovo.menu_assistant.msgreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AppInitializer;
import unnamed.VoipUtils;

public class MainInteractionSessionService extends VoiceInteractionSessionService {

    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new VoiceSession(this);
    }

    public class VoiceSession extends VoiceInteractionSession {

        /**
         * The owning service, used to build intents, run the device checks and send the broadcast.
         */
        public Context context;

        public VoiceSession(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Each link in the window chain is null-checked before the decor view's flags are set.
            if (null != getWindow() && null != getWindow().getWindow() && null != getWindow().getWindow().getDecorView())
                getWindow().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        @Override
        public void onDirectActionsInvalidated(ActivityId activityId) {
            super.onDirectActionsInvalidated(activityId);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return super.onKeyLongPress(keyCode, event);
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
            return super.onKeyMultiple(keyCode, count, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return super.onKeyUp(keyCode, event);
        }

        @Override
        public void onPrepareShow(Bundle args, int showFlags) {
            super.onPrepareShow(args, showFlags);
            // Disabling SHOW_WITH_ASSIST means the assist data bundle is not gathered for this
            // session.
            setDisabledShowContext(SHOW_WITH_ASSIST);
        }

        @Override
        public void onShow(Bundle args, int showFlags) {
            super.onShow(args, showFlags);
            try {
                // When the config flag is off and a VOIP call is active, the session closes
                // without launching anything.
                if(!AppInitializer.getBooleanConfig("key_chit_chat_work",false) && VoipUtils.isVoipCall(getContext())){
                    Log.d("VoiceSession", "user is VOIP, do nothing");
                    finish();
                    return;
                }

                // The pad-display result both chooses the power-key target and is sent in the
                // chat-screen broadcast.
                boolean cli = SystemStateUtil.isPadDisplay(context);
                Log.i("VoiceSession","OSUtil.isCLIScreen:"+cli);
                Intent voiceintent = new Intent(context, MainActivity.class);
                // A missing key (or bundle) reads as 0 and falls through to the default
                // VOICE_RECOGNIZE action.
                int ids = args != null ? args.getInt("invocation_type") : 0;

               // invocation types: 6 power key long press, 1 gesture, 5 home long press
               if (ids == 6) {
                   // Example: invocation_type 6 on a non-pad display replaces the intent with one
                   // for CompanionActivity carrying the same power wake-up action; on a pad
                   // display MainActivity keeps it.
                   if(cli){
                       voiceintent.setAction("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
                   }else{
                       voiceintent = new Intent(context,CompanionActivity.class);
                       voiceintent.setAction("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
                   }
                } else if (ids == 1) {
                   voiceintent.setAction("com.lenovo.levoice.action.GESTURE_WEAK_UP");
               } else if(ids == 5){
                   voiceintent.setAction("android.speech.action.HOME_LONG_PRESS");
               } else {
                   voiceintent.setAction("com.lenovo.levoice.action.VOICE_RECOGNIZE");
               }
                Log.i("VoiceSession","showFlags = "+showFlags + "  ids:"+ids);
                Log.i("VoiceSession","SHOW_SOURCE_ASSIST_GESTURE = "+SHOW_SOURCE_ASSIST_GESTURE);
                // The launch comes from a service context, which has no task of its own, so a new
                // task is required.
                voiceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String topActivityClass = SystemStateUtil.getTopActivityClass(context);
                Log.i("VoiceSession","top activity name:"+topActivityClass);
                // If the chat screen is already on top, no activity is started: an in-package
                // broadcast with the isCli extra is sent instead and the session ends.
                if(TextUtils.equals("com.lenovo.menu_assistant.ChitChatActivity",topActivityClass)){
                    Intent intent = new Intent();
                    intent.setAction("com.lenovo.levoice.action.CLI_POWER_LONG_PRESS");
                    intent.setPackage("com.lenovo.menu_assistant");
                    intent.putExtra("isCli",cli);
                    context.sendBroadcast(intent);
                    finish();
                    return;
                }

                // A failed launch is only printed, so finish still runs afterwards.
                try {
                    MainInteractionSessionService.this.startActivity(voiceintent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
