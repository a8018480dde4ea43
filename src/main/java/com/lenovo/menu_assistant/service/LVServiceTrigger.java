/*
 * Android service driven by an integer "cmd" extra. On creation it enters the foreground on API 26
 * and up, then gets a RecordUtil through getInstance. Command 1001 stores triggerDuration, then
 * cancels any earlier triggerTimer and stops the recorder. Every other command is logged as
 * invalid. onBind returns null, so the service can only be started, not bound.
 */
package com.lenovo.menu_assistant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;

import java.util.Timer;

public class LVServiceTrigger extends Service{

	public Timer triggerTimer;
	public boolean isRecording = false;
	public RecordUtil recordUtil;
	public Integer retryCount = 0;
	/**
	 * Each callback only logs; none of them changes the service's fields.
	 */
	public RecordUtil.OnRecordReceivedListener recordListener = new RecordUtil.OnRecordReceivedListener() {
		@Override
		public void checkRmsChanged(float rmsdB) {
			Log.d("LVServiceTrigger","checkRmsChanged");
		}

		@Override
		public void onReadyForSpeech() {
		}

		@Override
		public void sendVoiceData(byte[] buffer, int offset, int dataSize) {
			Log.d("LVServiceTrigger", "sendVoiceData");
		}

		@Override
		public void onError(int errorCode) {
			Log.d("LVServiceTrigger", "onRecordError i : " + errorCode);
		}
	};
	/**
	 * Stays -1 until a 1001 command arrives, and is -1 again if that command lacks the extra.
	 */
	public int triggerDuration = -1;

	@Override
	public void onCreate() {
		Log.i("LVServiceTrigger","onCreate");
		super.onCreate();
		try {
			// NotificationChannel and this Notification.Builder constructor need API 26. On older
			// versions the service is not moved to the foreground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String CHANNEL_ID = "triggerId";
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.trigger_service_desc), NotificationManager.IMPORTANCE_NONE);

				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

				Notification notification = new Notification.Builder(this, CHANNEL_ID).build();

				// The foreground notification id must be non-zero.
				startForeground(1, notification);
			}

			// If an exception is thrown above, this step is skipped and recordUtil stays null. The
			// stopRecord call in onStartCommand runs inside its own try.
			if (recordUtil == null) {
				recordUtil = RecordUtil.getInstance(this);
			}
		}catch (Exception e){
			Log.w("LVServiceTrigger", e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		Log.i("LVServiceTrigger","onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android passes a null intent when it restarts the service after killing it, and there is
		// then no command to read.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		int cmd = intent.getIntExtra("cmd", -1);

		if(cmd == 1001) {
			// For example, cmd 1001 with triggerDuration 5000 stores 5000. Any other cmd keeps the
			// earlier value, which the log then prints.
			triggerDuration = intent.getIntExtra("triggerDuration", -1);
		}
		Log.i("LVServiceTrigger","onStartCommand with intent: " + intent + ", cmd: " + cmd + " : " + triggerDuration);

		switch (cmd){
		case 1001:
			//start
			if (triggerTimer != null) {
				try {
					Log.d("LVServiceTrigger", "to cancel last record task");
					triggerTimer.cancel();
					// A cancelled java.util.Timer cannot be rescheduled. Clearing it means the
					// next 1001 will not cancel it a second time.
					triggerTimer = null;
					recordUtil.stopRecord();
				} catch (Exception e) {
					Log.w("LVServiceTrigger", "catched:", e);
				}
			}

			try {
				Log.d("LVServiceTrigger", "to start recorder");
			} catch (Exception e) {
				Log.w("LVServiceTrigger", "catched:"+e.getMessage());
			}
			break;
		default:
			Log.w("LVServiceTrigger","invalid cmd: " + cmd);
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

}
