/*
 * Decides when to bring up the show-mode music screen in response to player broadcasts. Every
 * broadcast is dropped unless ShowModeUtil.isShowModeUnsupported() reports true and the wake
 * action has been sent. State and play-state broadcasts push the player state into a live
 * ShowModeMusicActivity, and they start that activity while ShowModeUtil.isShowing holds and
 * playback is on. The close broadcast finishes the activity, and the video-start broadcast hides
 * the progress view and records the video state.
 */
package com.lenovo.menu_assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.showmode.ShowModeMusicActivity;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;

import unnamed.FloatWindowManager;

public class MusicStateChangedReceiver extends BroadcastReceiver {
	public static boolean isPlaying;
	public static int videoPlayState;

	public static void startShowModeMusicActivity(Context context) {
		Intent it = new Intent(context, ShowModeMusicActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/**
	 * Clears ShowModeUtil.isShowing before posting, so broadcasts that arrive during the delay
	 * fail their isShowing checks and cannot queue a second start. The activity is started later
	 * on the main looper.
	 */
	public final void startShowModeMusicDelayed(final Context context, long delayMillis) {
		ShowModeUtil.isShowing = false;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			startShowModeMusicActivity(context);
		}, delayMillis);
		Log.d("MusicStateChangedReceiver", "start ShowModeMusicActivity");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ShowModeUtil.isShowModeUnsupported()) {
			Log.e("MusicStateChangedReceiver", "show mode is not enabled");
			return;
		}
		if (!ShowModeUtil.isWakeActionSent) {
			Log.i("MusicStateChangedReceiver", "wrong state, audio not init or released");
			return;
		}
		String action = intent.getAction();
		String player = intent.getStringExtra("player_package_name");
		Log.d("MusicStateChangedReceiver", "MusicStateChangedReceiver action : %s, player: %s",
				action, player);

		// For example, the cloudmusic player gets a 2000 ms delay, while every other player,
		// including a null package, starts with no delay.
		long delayMillis = 0;
		if ("com.netease.cloudmusic".equals(player)) {
			delayMillis = 2000 ;
		}
		//根据播放器和player的状态来决定是否显示
		if ("com.lenovo.action.MUSIC_STATE_CHANGED".equals(action)) {
			Bundle mBundle = intent.getBundleExtra("bundle");
			if (ShowModeMusicActivity.getInstance() != null) {
				ShowModeMusicActivity.getInstance().applyPlayerState(mBundle);
			}
			if (ShowModeUtil.isShowing) {
				isPlaying = mBundle != null && mBundle.getBoolean("isPlaying", false);
				if (isPlaying) {
					startShowModeMusicDelayed(context, delayMillis);
				}
			}
		} else if ("com.lenovo.action.MUSIC_PLAY_STATE_CHANGED".equals(action)) {
			boolean mIsPlaying = intent.getBooleanExtra("isPlaying", false);
			if (ShowModeMusicActivity.getInstance() != null) {
				Log.d("MusicStateChangedReceiver", "refreshPlayButton");
				ShowModeMusicActivity.getInstance().setPlaying(mIsPlaying);
				// Restarts only when the existing activity is not the top resumed one, so a
				// visible screen just refreshes its play button.
				if (!ShowModeMusicActivity.getInstance().isTopResumed() && ShowModeUtil.isShowing) {
					if (mIsPlaying) {
						startShowModeMusicDelayed(context, delayMillis);
					}
				}
			} else {
				if (ShowModeUtil.isShowing && mIsPlaying) {
					startShowModeMusicDelayed(context, delayMillis);
				}
			}
		} else if ("com.lenovo.action.MUSIC_PLAY_CLOSED".equals(action)) {
			if (ShowModeMusicActivity.getInstance() != null) {
				ShowModeMusicActivity.getInstance().finish();
				Log.d("MusicStateChangedReceiver", "close ShowModeMusicActivity");
			}
		} else if ("com.lenovo.action.Video_PLAY_START".equals(action)) {
			//隐藏进度条
			FloatWindowManager.hideProgressView();
			videoPlayState = 1;
		}
	}
}
