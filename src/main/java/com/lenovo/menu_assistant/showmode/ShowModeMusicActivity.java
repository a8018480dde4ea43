/*
 * Shows a full-screen now-playing page for show mode: song and artist text, elapsed and total
 * time, a progress bar, a rotating circular cover with a tonearm, and a blurred cover background.
 * Playback data arrives through sendAudioActionCode, whose reply callback feeds applyPlayerState
 * or the progress views, and progressTicker asks again every second until onPause removes it. Taps
 * and recognized voice phrases go to the show-mode audio channel, or, once
 * ShowModeUtil.isDialogDismissed is set, through sendNavigationAction and doAction to a bound
 * agent service. Voice listening follows window focus and network availability, and the static
 * instance exposes the live activity to other code.
 */
package com.lenovo.menu_assistant.showmode;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.os.RemoteException;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.ovr.DumbPermissionActivity;
import com.lenovo.menu_assistant.ovr.OvrService;
import com.lenovo.menu_assistant.ovr.VrEngine;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.ActionResultListener;
import unnamed.AgentService;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.FloatWindowManager;
import unnamed.RomUtils;
import unnamed.VoiceResultCallback;

public class ShowModeMusicActivity extends Activity {
    private static final String TAG = "ShowModeMusicActivity";
    /**
     * Maps a player package name, as stored under show_mode_music_source, to the display name used
     * in the source label; filled in the static block at the end of the class.
     */
    public static final HashMap<String, String> sourceNames;
    /**
     * Set in onCreate and cleared in onDestroy through setInstance, and read through getInstance.
     */
    public static ShowModeMusicActivity instance;
    public ProgressBar progressBar;
    public TextView timeView;
    public TextView durationView;
    /**
     * Mirrors the last value passed to setPlaying; the voice play and pause phrases and
     * onSongPlayClick consult it to choose what to send, and onResume uses it to restart progress
     * polling.
     */
    public boolean playing;
    public TextView songNameView;
    public TextView artistView;
    public ObjectAnimator discAnimator;
    public ImageView tonearm;
    public ImageView albumArt;
    public ImageView blurBackground;
    public ImageView playPauseButton;
    public ImageView backButton;
    /**
     * Updated only by onTopResumedActivityChanged and returned by isTopResumed.
     */
    public boolean topResumed = false;
    public ImageView placeholder;
    /**
     * Milliseconds counted locally by timeTicker; applyPlayerState resets it to 0, and setPlaying
     * and onResume branch on whether it is above zero.
     */
    public int elapsed = 0;
    /**
     * Bound to the main looper, so both tickers run on the UI thread and can write to views
     * directly.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests the current playback progress once per second.
     */
    public final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Each run cancels both pending tickers before rescheduling itself, so once it runs it
            // is the only one of the two left queued.
            uiHandler.removeCallbacks(timeTicker);
            uiHandler.removeCallbacks(progressTicker);
            // The reply to this code is handled in sendAudioActionCode, which writes the returned
            // position and duration into timeView, progressBar and durationView.
            sendAudioActionCode(3202);
            uiHandler.postDelayed(this, 1000L);
        }
    };
    /**
     * Advances the elapsed time locally once per second.
     */
    public final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(progressTicker);
            uiHandler.removeCallbacks(timeTicker);
            // The text shows the value before this tick is added: with elapsed at 5000 the view
            // reads 00:05, and elapsed then becomes 6000.
            timeView.setText(formatTime(elapsed));
            elapsed += 1000;
            uiHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Tonearm position; setPlaying assigns IN_NEAR_END when playing and IN_FAR_END when not, and
     * IN_FAR_END is the starting value.
     */
    public enum AnimState {
        TO_FAR_END, TO_NEAR_END, IN_FAR_END, IN_NEAR_END;
    }

    public AnimState animState = AnimState.IN_FAR_END;

    //**********************************************
    //            语音相关逻辑
    //**********************************************
    public VrEngine voiceEngine;
    /**
     * True from just before startTask until stopListening; it keeps the engine from being started
     * or stopped twice.
     */
    public boolean listening = false;
    /**
     * Whether the network allows voice; seeded in onCreate, updated by connectivityReceiver, and
     * onWindowFocusChanged only starts listening while it is true.
     */
    public boolean voiceEnabled = false;
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            final ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Zero networks counts as loss. Only transitions act: loss stops listening, and
            // regaining the network sets up and restarts the engine while the window has focus
            // (else onWindowFocusChanged starts it). voiceEnabled then records the new state.
            final Network[] networks = manager.getAllNetworks();
            boolean isNetworkLoss = networks.length <= 0;

            if (voiceEnabled && isNetworkLoss) {
                stopListening();
            } else if (!voiceEnabled && !isNetworkLoss && hasWindowFocus()) {
                setupVoiceEngine();
                startListening();
            }
            voiceEnabled = !isNetworkLoss;
        }
    };

    //**********************************************

    public AgentService musicService;
    /**
     * Hands the connection from onServiceConnected to the worker thread in doAction: the worker
     * waits on it, and the connection callback calls notifyAll.
     */
    public final Object lock = new Object();
    /**
     * Stays true until a doAction worker has finished its wait; while true, doAction binds again
     * and its worker waits up to 2000 ms.
     */
    public boolean bindPending = true;
    /**
     * Set once doAction has bound the agent's service, which onDestroy then unbinds.
     */
    public boolean serviceBound = false;
    /**
     * Receives completion reports from the agent service; completions are only logged and partial
     * results are ignored.
     */
    public final ActionResultListener resultListener = new ActionResultListener.ActionResultListenerStub() {

        @Override
        public void onPartialResult(long requestId, Action systemAction, int result) throws RemoteException {
        }

        @Override
        public void onComplete(long requestId, Action systemAction, int result) throws RemoteException {
            String systemeActionName = systemAction.getActionName();
            int systemeActionId = systemAction.getActionCode();
            Log.d(TAG, "requestId: " + requestId);
            Log.d(TAG, "systemeActionId: " + systemeActionId);
            Log.d(TAG, "systemeActionId: " + systemeActionName);
            Log.d(TAG, "result: " + result);
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, " onServiceConnected ");
            // musicService stays set until the death recipient below clears it, because
            // onServiceDisconnected only logs.
            musicService = AgentService.MusicServiceStub.asInterface(iBinder);
            try {
                // If the agent process dies, the listener is unregistered, the recipient unlinked
                // and musicService cleared, so doAction skips actions while it is null.
                iBinder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            musicService.unregisterActionResultListener(resultListener);
                            musicService.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        musicService = null;
                    }
                }, 0);
                // Unregistering first keeps the same listener from being registered twice when the
                // service connects again on the same binding.
                musicService.unregisterActionResultListener(resultListener);
                Log.d(TAG, " onServiceConnected systemActionResultListener " + resultListener);
                musicService.registerActionResultListener(resultListener);
                // Wakes a doAction worker blocked in lock.wait so it can go on before its 2000 ms
                // timeout.
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch (RemoteException e) {
                Log.d(TAG, " onServiceConnected exception " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Blur imageView background bitmap
     * @param bitmap original bitmap, no recycle
     * @return blur effected bitmap
     */
    public final Bitmap blurBitmap(Bitmap bitmap) {
        // Working at 40 % size makes the blur cheaper and wider relative to the picture: a
        // 1000x500 cover becomes 400x200 before blurring, and the returned bitmap keeps that
        // reduced size.
        final float BITMAP_SCALE = 0.4f;
        final float BLUR_RADIUS = 4.2f;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * BITMAP_SCALE),
                Math.round(bitmap.getHeight() * BITMAP_SCALE), false);
        // A separate output bitmap of the scaled size, so the blur reads from scaledBitmap and
        // writes elsewhere.
        final Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);
        final RenderScript renderScript = RenderScript.create(this);
        // U8_4 is the element for four 8-bit channels per pixel.
        final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        final Allocation allocationIn = Allocation.createFromBitmap(renderScript, scaledBitmap);
        final Allocation allocationOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 4.2 is within range.
        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(allocationIn);
        blurScript.forEach(allocationOut);

        allocationOut.copyTo(outputBitmap);

        // A new RenderScript context is created on each call, so it and its allocations are
        // released before returning.
        renderScript.destroy();
        allocationIn.destroy();
        allocationOut.destroy();
        blurScript.destroy();

        return outputBitmap;
    }

    /**
     * Runs an Action on the agent service from a background thread. While bindPending is true the
     * service is bound and the worker waits up to 2000 ms for onServiceConnected; later calls use
     * musicService directly. The action runs only if the service is connected and reports it as
     * supported, and exceptions inside the worker are swallowed.
     */
    public final void doAction(final Action action) {
        try {
            Log.d(TAG, "doAction: "+ bindPending);
            if (bindPending) {
                Intent serviceIntent = new Intent();
                // Binds an explicit component in the agent package; sendNavigationAction checks
                // that the package is installed before calling here.
                serviceIntent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
                AppContext.getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                // Recorded so onDestroy unbinds only after a bind was attempted.
                serviceBound = true;
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Log.d(TAG, "action: "+action.toString());
                        if (bindPending) {
                            synchronized (lock) {
                                // Blocks this worker, not the UI thread. If the connection comes
                                // later than 2000 ms, musicService is still null below and this
                                // action is dropped.
                                lock.wait(2000L);
                            }
                            // Cleared after the first wait whether or not the service connected,
                            // so later calls neither bind again nor wait.
                            bindPending = false;
                        }
                        if (musicService != null) {
                            boolean isSupport = musicService.isActionSupported(action);
                            Log.d(TAG, "isSupport: " + isSupport);
                            if (isSupport) {
                                musicService.executeAction(action);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, "MdMusic do action").start();
        } catch (Exception e) {
            Log.e(TAG, "doAction error: " + e.getMessage());
        }
    }

    /**
     * Format minutes and seconds into a time string.
     * @param timeMs time in milliseconds
     */
    public final String formatTime(long timeMs) {
        // Holds whole minutes: 125000 ms gives 125000 / 60 / 1000 = 2 and (125000 / 1000) % 60 =
        // 5, formatted as 02:05. Minutes are not capped at 59, so 90 minutes shows as 90:00.
        long totalSeconds = timeMs / 60 / 1000;
        long seconds = (timeMs / 1000) % 60;
        StringBuilder timeText = new StringBuilder();
        // Pads each part below 10 to two digits; 100 minutes or more simply prints all digits.
        if (totalSeconds < 10) {
            timeText.append("0");
        }
        timeText.append(totalSeconds).append(":");
        if (seconds < 10) {
            timeText.append(0);
        }
        timeText.append(seconds);
        return timeText.toString();
    }

    public final ObjectAnimator createDiscAnimator() {
        // Turns the album art a full circle every 10 s, 36 degrees per second, linearly and
        // without end; only the tonearm animation's end callback starts, pauses or resumes it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(albumArt, View.ROTATION, 0f, 360f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(10000L); // Spread 360 degrees to 10 seconds
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Builds the tonearm swing: forward turns 0 to 20 degrees, backward 20 to 0, in 500 ms around
     * the view's top-left corner (pivot 0,0 in absolute pixels). setFillAfter keeps the final
     * angle after it ends. The disc is driven from the end callback, so it spins only after the
     * arm has finished moving forward and pauses once it has moved back.
     */
    public final RotateAnimation createTonearmAnimation(final boolean forward) {
        final float from = forward ? 0f : 20f;
        final float to = forward ? 20f : 0f;
        RotateAnimation xAnim = new RotateAnimation(from, to, 0f, 0f);
        xAnim.setDuration(500L);
        xAnim.setFillAfter(true);
        xAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (forward) {
                    // A paused animator continues from its current angle; otherwise start begins a
                    // new spin from 0 degrees.
                    if (discAnimator.isPaused()) {
                        discAnimator.resume();
                    } else {
                        discAnimator.start();
                    }
                } else {
                    discAnimator.pause();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return xAnim;
    }

    /**
     * Creates the engine once and reuses it, but installs a fresh result callback on every call;
     * onWindowFocusChanged and connectivityReceiver call this just before startListening.
     */
    public final void setupVoiceEngine() {
        if(voiceEngine == null) {
            Log.v(TAG, "creating new VREngineUtil");
            voiceEngine = new VrEngine(getApplicationContext());
        }
        voiceEngine.initEngine(new VoiceResultCallback() {

            @Override
            public void onError(int error) {
                Log.d(TAG, "onError: "+error);
            }

            @Override
            public void onPartialResult(String result) {
                Log.d(TAG, "onPartialResult: "+result);
            }

            @Override
            public void onResult(String words) {
                Log.d(TAG, "onResult: " + words);
                // Spaces are stripped before matching, so a result with spaces between characters
                // still hits its case; phrases with no case do nothing.
                String command = words.replaceAll(" ", "");
                switch (command) {
                    case "上一首":
                    case "播放上一首":
                        // While ShowModeUtil.isDialogDismissed is set, commands go as media key
                        // codes through sendNavigationAction to the agent; otherwise they use
                        // show-mode audio codes, the same split the click handlers use.
                        if (ShowModeUtil.isDialogDismissed) {
                            sendNavigationAction(88);
                        } else {
                            sendAudioActionCode(3203);
                        }
                        break;
                    case "下一首":
                    case "播放下一首":
                    case "换一首":
                        if (ShowModeUtil.isDialogDismissed) {
                            sendNavigationAction(87);
                        } else {
                            sendAudioActionCode(3204);
                        }
                        break;
                    case "停止":
                    case "暂停":
                    case "停止播放":
                    case "暂停播放":
                        // Pause phrases act only while playing and play phrases only while not
                        // playing, so repeating a command does not flip the state back; on the
                        // audio path both send the same code 3205.
                        if (playing) {
                            if (ShowModeUtil.isDialogDismissed) {
                                sendNavigationAction(127);
                            } else {
                                sendAudioActionCode(3205);
                            }
                        }
                        break;
                    case "播放":
                    case "继续":
                    case "继续播放":
                        if (!playing) {
                            if (ShowModeUtil.isDialogDismissed) {
                                sendNavigationAction(126);
                            } else {
                                sendAudioActionCode(3205);
                            }
                        }
                        break;
                    case "小天小天":
                        // The wake phrase opens MainActivity with ACTION_ASSIST only when
                        // BladeXTrigger reports the feature supported and on; otherwise it is
                        // ignored.
                        if (BladeXTrigger.getInstance().isFeatureSupport(getApplicationContext())) {
                            if (BladeXTrigger.getInstance().isOn()) {
                                Intent startIntent = new Intent(ShowModeMusicActivity.this, MainActivity.class);
                                startIntent.setAction(Intent.ACTION_ASSIST);
                                startActivity(startIntent);
                            }
                        }
                        break;
                }
            }
        });
        voiceEngine.setStringParam(1, "continue");
        // Lists the same phrases the onResult switch handles.
        voiceEngine.setEngineWords(Arrays.asList("上一首", "播放上一首", "下一首", "播放下一首", "换一首", "暂停", "暂停播放", "播放", "继续", "继续播放", "停止", "停止播放", "小天小天"));
        Log.d(TAG, "init engine util done");
    }

    public final void bindViews() {
        // Must run after setContentView in onCreate; most methods use these fields without null
        // checks.
        placeholder = findViewById(R.id.iv_show_mode_music_initial_state);
        blurBackground = findViewById(R.id.iv_show_mode_music_background);
        songNameView = findViewById(R.id.tv_show_mode_music_song_name);
        artistView = findViewById(R.id.tv_show_mode_music_artist_name);
        timeView = findViewById(R.id.tv_show_mode_music_time_elapsed);
        durationView = findViewById(R.id.tv_show_mode_music_duration);
        progressBar = findViewById(R.id.sb_show_mode_music_progress);
        // consumeTouch returns true, so the bar swallows touches and cannot be dragged; its
        // progress comes only from playback data.
        progressBar.setOnTouchListener((v, event) -> consumeTouch(v, event));
        albumArt = findViewById(R.id.iv_show_mode_music_circle_pic);
        tonearm = findViewById(R.id.iv_show_mode_music_needle);
        // Needs albumArt assigned first, since the animator targets that view.
        discAnimator = createDiscAnimator();
        playPauseButton = findViewById(R.id.iv_show_mode_music_play_pause);
        backButton = findViewById(R.id.iv_show_mode_music_back);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Crops a square from the bitmap and masks it to a circle.
     */
    public final Bitmap circleCrop(Bitmap bitmap) {
        int rectLength = bitmap.getWidth();
        int rectHeight = bitmap.getHeight();
        int outputLength = 0, left = 0, top = 0, right = 0, bottom = 0;
        float radius = 0.0f;
        // Landscape input takes the centred square: a 300x200 bitmap gives left 50, right 250, a
        // 200x200 output and radius 100.
        if (rectLength > rectHeight) {
            outputLength = rectHeight;
            left = (rectLength - rectHeight) / 2;
            top = 0;
            right = rectLength - left;
            bottom = rectHeight;
            // Integer division: an odd side of 201 gives a radius of 100.
            radius = rectHeight / 2;
        } else {
            // Square or portrait input takes the top square: a 200x300 bitmap uses rows 0 to 200
            // only.
            outputLength = rectLength;
            top = 0;
            left = 0;
            bottom = rectLength;
            right = rectLength;
            radius = rectLength / 2;
        }

        Bitmap newBitmap = Bitmap.createBitmap(outputLength, outputLength, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);

        Paint paint = new Paint();
        Rect src = new Rect(left, top, right, bottom);
        Rect dst = new Rect(0, 0, outputLength, outputLength);

        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        newCanvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The opaque circle acts as a mask; its colour does not appear because SRC_IN keeps the
        // bitmap's colours only where the circle has alpha.
        newCanvas.drawCircle(radius, radius, radius, paint);

        // With SRC_IN the bitmap drawn next survives only inside the circle; the rest stays
        // transparent from drawARGB.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Scales the src square onto the whole output square.
        newCanvas.drawBitmap(bitmap, src, dst, paint);
        return newBitmap;
    }

    public boolean isTopResumed() {
        return topResumed;
    }

    /**
     * Applies a full player snapshot from the reply to code 3201; an empty bundle changes nothing.
     * When duration exceeds 1000 ms the placeholder is hidden, the bar enabled and set to a
     * percentage (position 30000 of 120000 gives 25), and progress polling starts. Cover,
     * background, tonearm and the source label follow.
     */
    public void applyPlayerState(Bundle bundle) {
        if (bundle.isEmpty()) {return;}
        // Resetting the counter means the setPlaying call below neither posts nor removes
        // timeTicker.
        elapsed = 0;
        String songName = bundle.getString("songName");
        String singerName = bundle.getString("singerName");
        long duration = bundle.getLong("duration");
        long position = bundle.getLong("position");
        Bitmap bitmap = bundle.getParcelable("bitmap");
        boolean isPlaying = bundle.getBoolean("isPlaying");

        songNameView.setText(songName);
        artistView.setText(singerName);
        timeView.setText(formatTime(position));
        if(duration > 1000) {
            // Stops local counting before handing over to progressTicker, which reads the position
            // from the agent each second.
            uiHandler.removeCallbacks(timeTicker);
            placeholder.setVisibility(View.INVISIBLE);
            progressBar.setEnabled(true);
            // Computed in long before the cast, so position * 100 does not overflow int for long
            // tracks.
            progressBar.setProgress((int) (position * 100 / duration));
            uiHandler.post(progressTicker);
        }
        durationView.setText(formatTime(duration));
        // Without cover art the default drawable is shown and the background cleared; otherwise
        // the same bitmap feeds both the circular cover and the blurred background.
        if (bitmap == null) {
            albumArt.setImageResource(R.drawable.cover);
            blurBackground.setImageBitmap(null);
        } else {
            albumArt.setImageBitmap(circleCrop(bitmap));
            blurBackground.setImageBitmap(blurBitmap(bitmap));
        }
        setPlaying(isPlaying);
        Log.v(TAG, "refreshPageView: songName %s, singer %s, duration %s, position %s, isPlaying %s",
                songName, singerName, duration, position, isPlaying);
        // The stored package name picks the display name from sourceNames; nothing changes when no
        // source is stored or the layout has no label view.
        String source = DataPersistence.getStringDataNoDel("show_mode_music_source", "");
        TextView sourceView = findViewById(R.id.tv_show_mode_music_source);
        if (!StringUtil.isEmpty(source)) {
            if(sourceView != null)
                sourceView.setText(getString(R.string.show_mode_music, sourceNames.get(source)));
        }
    }

    /**
     * Updates the button and the local counter, then swings the tonearm only on a change: true in
     * IN_NEAR_END or false in IN_FAR_END returns early, so repeated snapshots do not restart the
     * swing.
     */
    public void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        playPauseButton.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
        if(elapsed > 0) {
            if (isPlaying) {
                uiHandler.post(timeTicker);
            } else {
                uiHandler.removeCallbacks(timeTicker);
            }
        }

        if (isPlaying && animState == AnimState.IN_NEAR_END || !isPlaying && animState == AnimState.IN_FAR_END) {
            return;
        }
        // Clearing a running swing lets the new one begin at once from its fixed start angle.
        tonearm.clearAnimation();
        tonearm.startAnimation(createTonearmAnimation(isPlaying));
        // Set immediately rather than when the 500 ms swing ends, so a second call during the
        // swing compares against the target state.
        animState = isPlaying ? AnimState.IN_NEAR_END : AnimState.IN_FAR_END;
    }

    /**
     * Sends a show-mode audio Action with an empty bundle through AgentOperationUtils. Only two
     * codes read the reply: 3201 passes the whole bundle to applyPlayerState, and 3202 updates
     * time, progress and duration. Nothing is sent when AgentOperationUtils has no instance, and
     * exceptions are logged.
     */
    public final void sendAudioActionCode(final int actionCode) {
        Action action = new Action("ActionShowModeAudio", actionCode , System.currentTimeMillis(), new Bundle());
        final AgentOperationUtils music = AgentOperationUtils.getInstance();
        if (music == null) return;
        try {
            music.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                @Override
                public void actionResultCallBack(Action action, int i) {
                    if(3201 == actionCode) {
                        Bundle bundle = action.getBundle();
                        applyPlayerState(bundle);
                    }else if(3202 == actionCode) {
                        Bundle bundle = action.getBundle();
                        long duration = bundle.getLong("duration");
                        long position = bundle.getLong("position");
                        timeView.setText(formatTime(position));
                        // Guards the division: a zero duration leaves the bar at its previous
                        // value while both texts still update.
                        if(duration > 0)
                            progressBar.setProgress((int) (position * 100 / duration));
                        durationView.setText(formatTime(duration));
                    }
                }

                @Override
                public void isSupportAction(boolean isSupport) {
                    if (!isSupport) {
                        Log.d(TAG, "device is not support");
                    }
                }
            }); } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    // Maps a media key code to the matching navigation action of the agent
    public final void sendNavigationAction(final int actionCode) {
        // Returns without effect when the agent package is missing, so doAction's bind is only
        // attempted where it exists.
        if (!SystemStateUtil.isPackageInstalled(this, "com.lenovo.levoice_agent")) {
            return;
        }

        // KEYCODE_MEDIA_PREVIOUS (88), NEXT (87), PLAY (126) and PAUSE (127) become navigation
        // codes 1103, 1104, 1106 and 1105; other values are ignored.
        switch (actionCode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                doAction(new Action("ActionNavigation", 1103, System.currentTimeMillis()));
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                doAction(new Action("ActionNavigation", 1104, System.currentTimeMillis()));
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                doAction(new Action("ActionNavigation", 1106, System.currentTimeMillis()));
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                doAction(new Action("ActionNavigation", 1105, System.currentTimeMillis()));
                break;
            default:
                break;
        }
    }

    //**********************************************
    //            语音相关逻辑
    //**********************************************
    public final void startListening() {
        Log.d(TAG, "startListening");
        if (listening) {
            Log.w(TAG, "startListening: already working");
            return;
        }
        if (voiceEngine != null) {
            // Set before startTask so a re-entrant call is rejected, and reset below if the engine
            // throws.
            listening = true;
            try {
                voiceEngine.startTask();
            } catch (OvrService.EngineException e) {
                e.printStackTrace();
                listening = false;
                // On an engine failure the permission activity opens, and listening stays false so
                // a later focus gain can try again.
                DumbPermissionActivity.startPermissionActivity(this);
            }
        }
    }

    public final void stopListening() {
        Log.d(TAG, "stopListening");
        // Does nothing when not listening, so stopTask is not called twice.
        if (!listening) {
            return;
        }
        if (voiceEngine != null) {
            voiceEngine.stopTask();
        }
        listening = false;
    }
    //**********************************************

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Kept for isTopResumed.
        topResumed = isTopResumedActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // When this activity is not already on top it is treated as recreated, and the stored
        // source is sent with code 3206 before the layout is built.
        boolean topActivity = AppUtil.isTopActivity(this, "com.lenovo.menu_assistant.showmode.ShowModeMusicActivity");
        if(!topActivity){
            Log.d(TAG, "init audio when activity recreate cause u-touch changed");
            Bundle bundle = new Bundle();
            String source = DataPersistence.getStringDataNoDel("show_mode_music_source", "");
            bundle.putString("name", source);
            ShowModeUtil.sendAction("ActionShowModeAudio", 3206, bundle, null);
        }
        setContentView(R.layout.activity_music);
        bindViews();
        setInstance(this);
        // Requests the full snapshot with 3201 once the views exist; a recreated activity waits
        // 300 ms after sending 3206.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAudioActionCode(3201);
            }
        }, topActivity ? 0 : 300);

        // Seeds voiceEnabled so the first focus gain can start listening before any connectivity
        // broadcast arrives.
        voiceEnabled = SystemStateUtil.isInternetPermitted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Clears the static instance, sends 3207 and resets ShowModeUtil's shared flags so the
        // next show starts from defaults.
        setInstance(null);
        sendAudioActionCode(3207);
        ShowModeUtil.isShowing = false;
        ShowModeUtil.isDialogDismissed = false;
        ShowModeUtil.isWakeActionSent = false;
        // Pairs with the registration in onResume.
        unregisterReceiver(connectivityReceiver);
        if (serviceBound) {
            AppContext.getContext().unbindService(serviceConnection);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // App.showModeFlag tracks focus only on pad devices in PC mode; elsewhere it is left
        // alone.
        final boolean isZuiPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this);
        if (isZuiPcMode) {
            App.showModeFlag = hasFocus;
        }

        if(hasFocus){
            ShowModeUtil.startCountTime(this);
        }
        // Reapplies immersive flags on focus only in PC mode; onResume applies them in every mode.
        if (hasFocus && isZuiPcMode) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // handle voice engine
        if (hasFocus && voiceEnabled) {
            // Focus gain with network starts listening and any focus loss stops it; startListening
            // and stopListening ignore repeated calls.
            setupVoiceEngine();
            startListening();
        } else if (!hasFocus){
            stopListening();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only progress polling stops here; a queued timeTicker keeps running.
        uiHandler.removeCallbacks(progressTicker);
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Restarts polling only when playing and local counting has not begun; on a fresh activity
        // playing is false, so the 3201 reply starts polling through applyPlayerState instead.
        if (playing && elapsed <= 0) {
            uiHandler.post(progressTicker);
        }
        FloatWindowManager.hideProgressView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(connectivityReceiver, intentFilter);
    }

    public void onSongNextClick(View view) {
        if (ShowModeUtil.isDialogDismissed) {
            sendNavigationAction(87);
        } else {
            sendAudioActionCode(3204);
        }
    }

    public void onSongPlayClick(View view) {
        if (ShowModeUtil.isDialogDismissed) {
            // 126 and 127 are KEYCODE_MEDIA_PLAY and KEYCODE_MEDIA_PAUSE, picked from the current
            // playing state; the audio path sends 3205 either way.
            sendNavigationAction(playing ? 127 : 126);
        } else {
            sendAudioActionCode(3205);
        }
    }

    public void onSongPreClick(View view) {
        if (ShowModeUtil.isDialogDismissed) {
            sendNavigationAction(88);
        } else {
            sendAudioActionCode(3203);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then ShowModeMainActivity is opened; the on-screen
        // back button routes here as well.
        super.onBackPressed();
        ShowModeMainActivity.start(this);
    }

    public static ShowModeMusicActivity getInstance() {
        return instance;
    }

    public static void setInstance(ShowModeMusicActivity instance) {
        ShowModeMusicActivity.instance = instance;
    }
    //OnTouch help method for lambda expressions
    public static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true marks each event as handled, so the progress bar's own touch handling
        // does not run.
        return true;
    }

    static {
        // Keys are player package names; a package not listed here makes get return null.
        sourceNames = new HashMap<>();
        sourceNames.put("cn.kuwo.player", "酷我音乐");
        sourceNames.put("com.tencent.qqmusic", "QQ音乐");
        sourceNames.put("com.netease.cloudmusic", "网易云音乐");
    }

}
