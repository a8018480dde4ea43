/*
 * Provides a hold-to-talk panel. Pressing it starts recording and moving the finger toggles
 * between a normal state and a red slide-to-cancel state. Releasing it either cancels at once or
 * submits the recognized text after one second. Recognized text is shown fitted to 2 lines on
 * folded screens and 7 otherwise, and a countdown appears in the last ten seconds and submits at
 * zero. Drawables are chosen by fold state, vertical-screen device type and orientation. The host
 * must call setOperationAction before any touch, and the view must sit in an Activity context,
 * because both are used without checks.
 */
package com.lenovo.menu_assistant.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.menu_assistant.R;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.DeviceFeatures;
import unnamed.ImageLoader;
import unnamed.ScreenUtils;
import unnamed.SystemUiHelper;
import unnamed.TextFitUtils;
import unnamed.VoiceActionCallback;
import unnamed.VoiceOperation;

public class VoiceInputLayout extends FrameLayout {

    public ImageView micButton, cancelButton, iconImage;
    public TextView textView, countdownView, hintText;
    public RelativeLayout container;
    public ImageView loadingImage;
    /**
     * True while the finger is in the cancel zone; the view starts in the non-cancel state.
     */
    public boolean recording;
    public VoiceOperation voiceOperation;
    /**
     * Set on finger up to ignore further touches until the release is handled: reset at once on
     * cancel, after the 1 s delay on submit.
     */
    public boolean cancelled = false;

    public VoiceInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VoiceInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this view and sets the idle (stop) look; the countdown starts
     * hidden.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_voice_input, this, true);
        micButton = findViewById(R.id.bt_mic);
        cancelButton = findViewById(R.id.bt_cancel);
        textView = findViewById(R.id.tv_voice_text);
        countdownView = findViewById(R.id.countdownView);
        hintText = findViewById(R.id.hint_text);
        container = findViewById(R.id.bg_mic);
        loadingImage = findViewById(R.id.loadingImg);
        iconImage = findViewById(R.id.iv_mic);
        countdownView.setVisibility(GONE);
        // Vertical-screen devices load loading_image as an animated GIF; others load loading_gif
        // through the default loader path.
        if(DeviceFeatures.isVerticalScreen()) {
            ImageLoader.with(loadingImage).asGif().load(R.drawable.loading_image).into(loadingImage);
        } else {
            ImageLoader.with(loadingImage).load(R.drawable.loading_gif).into(loadingImage);
        }

        // The 2/7 line limits must match those passed to TextFitUtils in updateText.
        if(ScreenUtils.isFolded(getContext())){
            textView.setMaxLines(2);
        } else {
            textView.setMaxLines(7);
        }

        // Folded screens always use the landscape drawable; otherwise vertical-screen devices pick
        // by orientation and the rest use the plain one.
        if(ScreenUtils.isFolded(getContext())){
            micButton.setBackgroundResource(R.drawable.bg_mic_stop_landscape);
        }else{
            if(DeviceFeatures.isVerticalScreen()) {
                if(getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                    micButton.setBackgroundResource(R.drawable.bg_mic_stop_vertical_landscape);
                }else{
                    micButton.setBackgroundResource(R.drawable.bg_mic_stop_vertical);
                }
            }else {
                micButton.setBackgroundResource(R.drawable.bg_mic_stop);
            }
        }

    }


    /**
     * Empty or null text is ignored so the hint or last result stays; the fit uses the view's
     * current width, which is 0 before layout.
     */
    public void updateText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (textView != null) {

                String appenString = TextFitUtils.fitText(textView, text, textView.getWidth(), ScreenUtils.isFolded(getContext()) ? 2 : 7);
                textView.setText(appenString);

            }
        }
    }

    /**
     * Returns null both when the view is empty and when it still shows the recording hint, so
     * callers get only real recognized text.
     */
    public String getText() {
        if (TextUtils.isEmpty(textView.getText()) || TextUtils.equals(getResources().getText(R.string.voice_recording_hint), textView.getText())) {
            return null;
        } else {
            return textView.getText().toString();

        }
    }

    /**
     * Example: 15 hides the countdown; 10 shows "10秒后将停止录音"; 0 also submits and hides the whole
     * panel.
     */
    public void updateCountdown(int time) {
        if (time <= 10) {
            if (countdownView != null) {
                countdownView.setVisibility(VISIBLE);
                countdownView.setText(time + "秒后将停止录音");
            }
            if (time == 0) {
                //在结束后，直接提交文字
                submitText();
                setVisibility(GONE);
            }
        } else {
            if (countdownView != null) {
                countdownView.setVisibility(GONE);
            }
        }
    }

    /**
     * Sends nothing and shows a toast when only the hint or nothing is shown; otherwise passes the
     * text with true to voiceOperation.
     */
    public final void submitText() {
        if (TextUtils.isEmpty(textView.getText()) || TextUtils.equals(getResources().getText(R.string.voice_recording_hint), textView.getText())) {
            Toast.makeText(getContext(),getContext().getString(R.string.audio_empty_calibration),Toast.LENGTH_LONG).show();
        }else{
            voiceOperation.sendText(textView.getText().toString(), true);
        }
    }

    /**
     * Always returns true so the whole gesture stays with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelled) return true;
        // The hint is set before recording starts so getText and submitText treat the view as
        // empty until text arrives.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            textView.setText(R.string.voice_recording_hint);
            voiceOperation.startRecording();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: height 600, mic 200 gives cancel zone y < 400, with y measured from this
            // view's top.
            if (event.getY() < this.getHeight() - micButton.getHeight()) {//手指上滑离开按钮区域，提示松开取消
                setRecordingState(true);
            } else {
                setRecordingState(false);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cancelled = true;
            // On cancel, cancelled is reset at once because no delayed work is pending.
            if (event.getY() < this.getHeight() - micButton.getHeight()) {//手指上滑离开按钮区域，取消录音
                cancelled = false;
                this.setVisibility(GONE);
                voiceOperation.stopRecording("");

                // Assumes the context is an Activity; the cast fails otherwise.
                SystemUiHelper.restore((Activity) getContext(), true);

                //重置textview
                textView.setText(R.string.voice_recording_hint);

                AvatarHelper.trackEvent("User_interaction",
                        "User_slide_cancel",
                        EventData.Param.slideToCancel());
            } else {
                // The one-second delay runs before stopping and submitting; cancelled stays true
                // until then so new touches are ignored.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelled = false;
                        setVisibility(GONE);
                        voiceOperation.stopRecording("");
                        //语音识别函数
                        submitText();

                        SystemUiHelper.restore((Activity) getContext(), true);

                        //重置textview
                        textView.setText(R.string.voice_recording_hint);
                    }
                }, 1000);


            }

        }
        return true;
    }

    //切换上滑取消与继续录音的显示状态
    public final void setRecordingState(boolean recording) {
        // Skips repeated MOVE events in the same zone so backgrounds and the navigation bar colour
        // are only swapped on a change.
        if (this.recording == recording) return;
        this.recording = recording;
        if (recording) {
            hintText.setText(R.string.slide_cancel_text);
            // On folded screens the cancel button stays hidden even in the cancel state.
            if(!ScreenUtils.isFolded(getContext())) {
                cancelButton.setVisibility(VISIBLE);
            }
            container.setBackgroundResource(R.drawable.bg_mic_red);
            iconImage.setImageResource(R.drawable.ic_mic_continue);
            if (ScreenUtils.isFolded(getContext())) {
                micButton.setBackgroundResource(R.drawable.bg_mic_continue_landscape);
            }else{
                if(DeviceFeatures.isVerticalScreen()) {
                    if(getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                        micButton.setBackgroundResource(R.drawable.bg_mic_continue_vertical_landscape);
                    }else{
                        micButton.setBackgroundResource(R.drawable.bg_mic_continue_vertical);
                    }

                }else {
                    micButton.setBackgroundResource(R.drawable.bg_mic_continue);
                }
            }

            ((Activity) getContext()).getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationRed));
        } else {
            hintText.setText(R.string.slide_continue_text);
            // Leaving the zone always hides the cancel button and restores the stop drawables
            // chosen as in initViews.
            cancelButton.setVisibility(GONE);
            container.setBackgroundResource(R.drawable.bg_mic_black);
            if(ScreenUtils.isFolded(getContext())) {
                micButton.setBackgroundResource(R.drawable.bg_mic_stop_landscape);
            }else {
                if(DeviceFeatures.isVerticalScreen()) {
                    if(getContext().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                        micButton.setBackgroundResource(R.drawable.bg_mic_stop_vertical_landscape);
                    }else{
                        micButton.setBackgroundResource(R.drawable.bg_mic_stop_vertical);
                    }
                }else {
                    micButton.setBackgroundResource(R.drawable.bg_mic_stop);
                }
            }
            iconImage.setImageResource(R.drawable.ic_mic_stop);
            ((Activity) getContext()).getWindow().setNavigationBarColor(getResources().getColor(R.color.navigationBlack));
        }
    }

    public void setVolumeLevel(float level) {
    }

    public void setActionCallback(VoiceActionCallback callback) {
    }

    /**
     * Must be set before the first touch; onTouchEvent, submitText and the delayed submit call it
     * without a null check.
     */
    public void setOperationAction(VoiceOperation operation) {
        this.voiceOperation = operation;
    }

}
