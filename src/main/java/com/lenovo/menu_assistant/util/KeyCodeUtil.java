/*
 * Sends a media key press in one of two ways. Without the agent package it broadcasts the key
 * directly; with the package installed it sends a navigation Action through AgentOperationUtils.
 * The branch depends only on whether the package is installed, not on whether binding to it
 * succeeds.
 */
package com.lenovo.menu_assistant.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;

public class KeyCodeUtil {
    /**
     * Without the agent, a down event and then an up event are sent as ordered MEDIA_BUTTON
     * broadcasts so receivers see a complete press; musicActive is only logged.
     */
    public static void dispatchMediaKey(Context context, int keyCode) {
        if (!SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent")) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            final boolean musicActive = audioManager.isMusicActive();
            Log.d("KeyCodeUtil", "isMusicActive: " + musicActive);
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEventDown);
            context.sendOrderedBroadcast(downIntent, null);
            KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEventUp);
            context.sendOrderedBroadcast(upIntent, null);
        } else {
            Action action = null;
            // Only previous, next, play and pause produce an action; any other key code leaves
            // action null, and nothing is sent.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = new Action("ActionNavigation",
                            1103, System.currentTimeMillis());
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = new Action("ActionNavigation",
                            1104, System.currentTimeMillis());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    action = new Action("ActionNavigation",
                            1106, System.currentTimeMillis());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = new Action("ActionNavigation",
                            1105, System.currentTimeMillis());
                    break;
            }
            if (action != null) {
                try {
                    // defaultCallback ignores both the support answer and the result; errors are
                    // printed, not rethrown.
                    AgentOperationUtils.getInstance().operationAgent(action, defaultCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A no-op callback shared by every dispatch.
     */
    public static AgentOperationUtils.ActionCallback defaultCallback =
            new AgentOperationUtils.ActionCallback() {
                @Override
                public void actionResultCallBack(Action action, int resultCode) {}

                @Override
                public void isSupportAction(boolean isSupport) {}
            };
}
