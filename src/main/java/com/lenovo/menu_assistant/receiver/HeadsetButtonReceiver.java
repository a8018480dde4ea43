/*
 * Turns headset hook presses into one handler message by counting the presses made within one
 * second. The first button release schedules a one-second timer task, and later releases only
 * raise the shared static count. When the task runs, it maps the count to message 1, 2 or 3 and
 * resets it to zero. The previous and next track keys send messages 3 and 2 directly, so a triple
 * press matches previous and a double press matches next.
 */
package com.lenovo.menu_assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.lenovo.lasf.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class HeadsetButtonReceiver extends BroadcastReceiver {

    /**
     * Both onReceive and the timer task change this count under the class lock, so a press cannot
     * interleave with the reset.
     */
    public static int pressCount = 0;
    public Timer timer = new Timer();
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public static int getPressCount() {
        return pressCount;
    }

    public static int setPressCount(int pressCount) {
        HeadsetButtonReceiver.pressCount = pressCount;
        return pressCount;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the key release is counted, so one press with its down and up events adds one.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                synchronized (HeadsetButtonReceiver.class) {
                    pressCount++;
                    // Only the first press of a window starts the timer. For example, three
                    // releases within a second schedule one task, which then sees a count of 3 and
                    // sends message 3.
                    if (pressCount == 1) {
                        //开启计时线程
                        HeadsetTimerTask task = new HeadsetTimerTask();
                        timer.schedule(task, 1000);
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                //KEYCODE_MEDIA_PREVIOUS
                handler.sendEmptyMessage(3);
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                //KEYCODE_MEDIA_NEXT
                handler.sendEmptyMessage(2);
            }
        }
    }

    public class HeadsetTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                synchronized (HeadsetButtonReceiver.class) {
                    if (HeadsetButtonReceiver.getPressCount() == 1) {
                        handler.sendEmptyMessage(1);
                    } else if (HeadsetButtonReceiver.getPressCount() == 2) {
                        handler.sendEmptyMessage(2);
                    } else if (HeadsetButtonReceiver.getPressCount() >= 3) {
                        handler.sendEmptyMessage(3);
                    }
                    //reset
                    HeadsetButtonReceiver.setPressCount(0);
                }
            } catch (Exception e) {
                Log.w("HeadsetButtonReceiver",
                        "exception in HeadsetTimerTask: " + e.getMessage());
            }
        }
    }
}
