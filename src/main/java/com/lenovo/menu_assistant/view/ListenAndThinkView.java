/*
 * Shows a voice-input panel with a wave animation, a status line, a countdown and stop and cancel
 * buttons, and relays the user's actions to listeners set by the host. Speech arrives through
 * showText and is kept in inputText. sendInput turns it into a chat message for receiveCallback
 * and operationAction, or else steps through the spoken reminders of advancePrompt, counted by
 * promptStep. The five status texts the view writes itself count as no input wherever inputText or
 * the status line is checked. dismiss and resetView post their work to the main looper, so they
 * take effect later.
 */
package com.lenovo.menu_assistant.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.AIAnswerListener;
import unnamed.AsrNluListener;
import unnamed.ChatMessageFactoryKt;
import unnamed.SpeakCallback;
import unnamed.TextEllipsizer;

public class ListenAndThinkView extends FrameLayout {
    public ImageView waveImage;
    public TextView statusText;
    public RelativeLayout thinkLayout;
    public ConstraintLayout contentLayout;
    public RelativeLayout stopLayout;
    public ImageView cancelButton;
    public TextView countdownText;
    public AsrNluListener operationAction;
    public AIAnswerListener receiveCallback;
    public RetryListener retryListener;
    public DismissListener dismissListener;
    public ChangeModeListener changeModeListener;
    /**
     * Last recognized text in full, unshortened; showDisabledState and resetView clear it.
     */
    public String inputText;
    /**
     * Reminder stage: 0 before any reminder, 1 after the first, 2 after the second; showText,
     * cancelVoiceInput and the end of the second reminder set it back to 0.
     */
    public int promptStep = 0;
    /**
     * Only the value 2 is checked, to flag the tracking event in cancelVoiceInput.
     */
    public int halfToFullMode = 0;

    public ListenAndThinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public void setOperationAction(AsrNluListener operationAction) {
        this.operationAction = operationAction;
    }

    public void setHalf2FullMode(int mode) {
        halfToFullMode = mode;
    }

    public void showStopButton() {
        stopLayout.setVisibility(View.VISIBLE);
    }

    public void hideStopButton() {
        stopLayout.setVisibility(View.GONE);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Called from both constructors, so the child views are bound and both buttons wired during
     * construction.
     */
    public final void initViews() {
        LayoutInflater.from(this.getContext()).inflate(2131558636, this, true);
        this.waveImage = this.findViewById(2131363219);
        this.statusText = this.findViewById(2131362667);
        this.thinkLayout = this.findViewById(2131362666);
        this.countdownText = this.findViewById(2131362008);
        this.stopLayout = this.findViewById(2131363252);
        this.cancelButton = this.findViewById(2131362664);
        this.contentLayout = this.findViewById(2131362665);
        // Stop button and countdown start hidden; showStopButton and updateCountdown reveal them.
        this.stopLayout.setVisibility(GONE);
        this.countdownText.setVisibility(View.GONE);
        this.stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarHelper.trackEvent("User_click", "Stop_generating_click", EventData.getTrackCommon());
                AvatarHelper.trackEvent("User_click", "Stop_answering_button", EventData.Param.stopAnswerClickParma());
                // Speech output is stopped before the answer itself is stopped.
                if (ListenAndThinkView.this.operationAction != null) {
                    ListenAndThinkView.this.operationAction.stopSpeaking();
                    ListenAndThinkView.this.operationAction.stopAnswering();
                }

            }
        });
        // Unlike cancelVoiceInput, this path always notifies changeModeListener, with an empty
        // string when no real speech was captured. It records no tracking event and leaves
        // promptStep and automatic listening untouched.
        this.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationAction != null) {
                    ListenAndThinkView.this.operationAction.cancelListening("user_cancel");
                }

                ListenAndThinkView.this.dismiss();
                if (changeModeListener != null) {
                    String text = "";
                    // inputText counts as real input only if it is non-empty and matches none of
                    // the status texts set by resetView, showDisabledState and advancePrompt.
                    if (!TextUtils.isEmpty(inputText) && !TextUtils.equals(ListenAndThinkView.this.getResources().getText(2131820636), ListenAndThinkView.this.inputText) && !TextUtils.equals(ListenAndThinkView.this.getResources().getText(2131820637), ListenAndThinkView.this.inputText) && !TextUtils.equals(ListenAndThinkView.this.getResources().getString(2131820640), ListenAndThinkView.this.inputText) && !TextUtils.equals(ListenAndThinkView.this.getResources().getString(2131820638), ListenAndThinkView.this.inputText) && !TextUtils.equals(ListenAndThinkView.this.getResources().getString(2131820639), ListenAndThinkView.this.inputText)) {
                        text = inputText;
                    }

                    ListenAndThinkView.this.changeModeListener.onInputSubmitted(text, true);
                }

            }
        });
    }

    /**
     * Each time the view becomes visible, the wave animation is loaded into waveImage again;
     * hiding does nothing extra.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            AsrNluManager.INIT.loadApng(this.waveImage, "assets://apng/listen_and_think_wave.png");
        }

    }

    public boolean isStopButtonShown() {
        return this.stopLayout.getVisibility() == VISIBLE;
    }

    public void setReceiveCallback(AIAnswerListener receiveCallback) {
        this.receiveCallback = receiveCallback;
    }

    public void setOnRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnChangeMode(ChangeModeListener changeModeListener) {
        this.changeModeListener = changeModeListener;
    }

    /**
     * Cancels listening, turns off automatic listening, resets the reminder stage and hides the
     * view. Captured speech goes to changeModeListener only when it is real input, with the flag
     * false.
     */
    public void cancelVoiceInput() {
        AvatarHelper.trackEvent("User_click", "Cancel_voice_input", EventData.Param.listenAndThinkClick(this.halfToFullMode == 2));
        if (this.operationAction != null) {
            this.operationAction.cancelListening("user_cancel");
        }

        if (this.receiveCallback != null) {
            this.receiveCallback.disableAutoChatListen();
        }

        promptStep = 0;
        this.dismiss();
        String input = "";
        if (!TextUtils.isEmpty(this.inputText) && !TextUtils.equals(this.getResources().getText(2131820636), this.inputText) && !TextUtils.equals(this.getResources().getText(2131820637), this.inputText) && !TextUtils.equals(this.getResources().getString(2131820640), this.inputText) && !TextUtils.equals(this.getResources().getString(2131820638), this.inputText) && !TextUtils.equals(this.getResources().getString(2131820639), this.inputText)) {
            input = this.inputText;
        }

        if (!TextUtils.isEmpty(input) && this.changeModeListener != null) {
            this.changeModeListener.onInputSubmitted(input, false);
        }

    }

    /**
     * Empty text is ignored, so an earlier result stays. The full text goes into inputText, while
     * the display is shortened to two lines at the status line's current width.
     */
    public void showText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.inputText = text;
            if (this.statusText != null) {
                // Fresh speech restarts the reminder cycle from the first reminder.
                this.promptStep = 0;
                text = TextEllipsizer.ellipsize(this.statusText, text, this.statusText.getWidth(), 2);
                this.statusText.setText(text);
            }

        }
    }

    /**
     * Checks only three of the five status texts, so the call does nothing while either reminder
     * text is showing.
     */
    public void promptIfEmpty() {
        if (TextUtils.isEmpty(this.statusText.getText()) || TextUtils.equals(this.getResources().getText(2131820636), this.statusText.getText()) || TextUtils.equals(this.getResources().getText(2131820637), this.statusText.getText()) || TextUtils.equals(this.getResources().getString(2131820640), this.statusText.getText())) {
            this.advancePrompt();
        }

    }

    /**
     * Decides on the visible status line but sends inputText, so the message carries the
     * unshortened speech. After sending, showDisabledState clears inputText and dims the panel;
     * with no real input, the reminder cycle advances instead.
     */
    public void sendInput() {
        if (!TextUtils.isEmpty(this.statusText.getText()) && !TextUtils.equals(this.getResources().getText(2131820636), this.statusText.getText()) && !TextUtils.equals(this.getResources().getText(2131820637), this.statusText.getText()) && !TextUtils.equals(this.getResources().getString(2131820640), this.statusText.getText()) && !TextUtils.equals(this.getResources().getString(2131820638), this.statusText.getText()) && !TextUtils.equals(this.getResources().getString(2131820639), this.statusText.getText())) {
            if (this.receiveCallback != null) {
                ChatMessageBean message = ChatMessageFactoryKt.createSoundMessage(this.inputText, true);
                this.receiveCallback.onUserMessage(message);
                if (this.operationAction != null) {
                    this.operationAction.sendMessage(message);
                }
            }

            // Runs even when receiveCallback is null, so the panel dims whether or not a message
            // went out.
            this.showDisabledState();
        } else {
            this.advancePrompt();
        }

    }

    // Speaks the first reminder, then the second one, then dismisses the view
    public final boolean advancePrompt() {
        String prompt;
        // Returns true when a reminder was started and false once both reminders are used up.
        // Requires operationAction, and at stage 1 also receiveCallback, to be set.
        if (this.promptStep == 0) {
            this.promptStep++;
            prompt = this.getResources().getString(2131820638);
            this.statusText.setText(prompt);
            this.operationAction.speak(prompt, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    // However the first reminder ends, the panel goes back to the listening state
                    // through resetView.
                    ListenAndThinkView.this.resetView(false);
                }

                @Override
                public void onError(int i) {
                    ListenAndThinkView.this.resetView(false);
                }

                @Override
                public void onCancelled() {
                    ListenAndThinkView.this.resetView(false);
                }
            });
            return true;
        } else if (this.promptStep == 1) {
            this.promptStep++;
            prompt = this.getResources().getString(2131820639);
            this.statusText.setText(prompt);
            this.receiveCallback.disableAutoChatListen();
            this.operationAction.speak(prompt, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    // After the second reminder, the stage returns to 0 and the panel closes,
                    // whatever the speech outcome.
                    ListenAndThinkView.this.promptStep = 0;
                    ListenAndThinkView.this.dismiss();
                }

                @Override
                public void onError(int i) {
                    ListenAndThinkView.this.promptStep = 0;
                    ListenAndThinkView.this.dismiss();
                }

                @Override
                public void onCancelled() {
                    ListenAndThinkView.this.promptStep = 0;
                    ListenAndThinkView.this.dismiss();
                }
            });
            return true;
        } else {
            this.dismiss();
            this.promptStep = 0;
            return false;
        }
    }

    /**
     * Posts to the main looper, so the hide happens after the current message rather than at once.
     * The context must be an Activity, because its window's navigation bar colour is reset.
     * dismissListener is told after the view is gone.
     */
    public void dismiss() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                ((Activity) ListenAndThinkView.this.getContext()).getWindow().setNavigationBarColor(ListenAndThinkView.this.getResources().getColor(2131100151));
                ListenAndThinkView.this.setVisibility(View.GONE);
                if (ListenAndThinkView.this.dismissListener != null) {
                    ListenAndThinkView.this.dismissListener.onDismiss();
                }

            }
        });
    }

    /**
     * Values above 10 hide the countdown message, and 10 or below show it with the number in
     * front. At 0 it also cancels listening with reason "time_out", offers a reminder if nothing
     * was heard and hides the panel.
     */
    public void updateCountdown(int countdown) {
        if (countdown <= 10) {
            if (this.countdownText != null) {
                this.countdownText.setVisibility(View.VISIBLE);
                this.countdownText.setText(countdown + "秒后将停止录音");
            }

            if (countdown == 0) {
                this.operationAction.cancelListening("time_out");
                this.promptIfEmpty();
                this.dismiss();
            }
        } else if (this.countdownText != null) {
            this.countdownText.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the sending state: status text swapped, inputText cleared, cancel disabled, and the
     * wave, status line and cancel button dimmed to 60 percent; resetView undoes this.
     */
    public void showDisabledState() {
        this.countdownText.setVisibility(View.GONE);
        this.statusText.setText(2131820640);
        this.inputText = "";
        this.statusText.setTextColor(this.getResources().getColor(2131100118));
        this.cancelButton.setEnabled(false);
        this.cancelButton.setAlpha(0.6F);
        this.waveImage.setAlpha(0.6F);
        this.statusText.setAlpha(0.6F);
    }

    /**
     * Posted to the main looper: restores full opacity, hides the stop button, shows one of two
     * status texts chosen by isNoNet, re-enables cancel and finally calls onListenReset.
     */
    public void resetView(boolean isNoNet) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                ListenAndThinkView.this.inputText = "";
                ListenAndThinkView.this.waveImage.setAlpha(1.0F);
                ListenAndThinkView.this.statusText.setAlpha(1.0F);
                ListenAndThinkView.this.stopLayout.setVisibility(GONE);
                if (isNoNet) {
                    ListenAndThinkView.this.statusText.setText(2131820636);
                } else {
                    ListenAndThinkView.this.statusText.setText(2131820637);
                }

                ListenAndThinkView.this.statusText.setTextColor(ListenAndThinkView.this.getResources().getColor(2131100117));
                ListenAndThinkView.this.cancelButton.setEnabled(true);
                ListenAndThinkView.this.cancelButton.setAlpha(1.0F);
                if (ListenAndThinkView.this.operationAction != null) {
                    ListenAndThinkView.this.operationAction.onListenReset();
                }

            }
        });
    }

    public ListenAndThinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * Receives captured speech when the user leaves voice input; the second argument is true from
     * the cancel button and false from cancelVoiceInput.
     */
    public interface ChangeModeListener {
        void onInputSubmitted(String text, boolean fromCancelButton);
    }

    public interface RetryListener {
    }

    public interface DismissListener {
        void onDismiss();
    }
}
