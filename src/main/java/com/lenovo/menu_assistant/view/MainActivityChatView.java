/*
 * Runs the home chat screen. It shows messages in a RecyclerView and switches the bottom area
 * between a typing bar and a voice listening panel. It also reacts to recognition, answer and
 * speech callbacks from the ChatListener side. Shared flags (autoListening, isRecognizing,
 * isSpeaking, isAnsweringFlag, ttsInterrupted, speakStage) decide whether a finished reply or
 * spoken prompt reopens the microphone or returns to typing. Each listening turn runs under a
 * 60‑second countdown. Empty recognitions get up to two spoken retry prompts, and while the panel
 * is open a call‑state listener cancels voice when the phone rings. setOperationAction must be
 * called before listening starts, because startVoiceInput, speakRetryPrompt, showCountdown and the
 * send button use asrNluListener without a null check.
 */
package com.lenovo.menu_assistant.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.asr.OneShotAsrBiz;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.layoutmanager.MyLinearLayoutManager;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.List;

import android.app.Activity;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;

import unnamed.ChatMessageListener;

import unnamed.AgentUtils;
import unnamed.AsrNluListener;
import unnamed.ChatListener;
import unnamed.ChatMessageAdapter;
import unnamed.ChatMessageFactoryKt;
import unnamed.ClickTracker;
import unnamed.DensityUtil;
import unnamed.DocActionDialog;
import unnamed.DocSelectDialog;
import unnamed.KeyboardVisibilityWatcher;
import unnamed.MaxLengthFilter;
import unnamed.PermissionUtils;
import unnamed.SpeakCallback;
import unnamed.TimeoutTimer;

/**
 * 首页聊天布局
 */
public class MainActivityChatView extends FrameLayout implements ChatListener, KeyboardVisibilityWatcher.Listener {

    // Registered TelephonyCallback (API 31+) or PhoneStateListener
    public static Object phoneStateListener;

    public final String TAG = "MainChatView";

    public View contentView;
    public ConstraintLayout rootLayout;

    public RecyclerView chatList;
    public ImageView voiceButton;
    public EditText inputEditText;
    public ImageView sendButton;
    public ImageView galleryButton;
    public ChatMessageAdapter chatAdapter;
    public View.OnClickListener galleryOpenClickListener;

    /**
     * Tracks the mode toggle: true maps to AsrNluManager model type 1 and false to type 0, and
     * resetModeToDefault puts it back to false.
     */
    public boolean soundMode = false;
    public LinearLayout modeSwitchLayout;
    public ImageView modeIcon;
    public TextView modeLabel;

    public RelativeLayout toolsLayout;
    public RelativeLayout inputLayout;
    public RelativeLayout stopAnswerLayout;

    public HomeGuideView guideView;

    public RelativeLayout listeningLayout;
    public RelativeLayout hintLayout;
    public TextView statusText;
    public ImageView listenIcon;
    public AnimBorderView borderAnimView;
    public ImageView waitIcon;
    public AppCompatTextView countdownText;

    public ConstraintLayout bottomLayout;

    public ConstraintLayout cancelLayout;
    public WaterMarkView waterMarkView;
    public TextView bottomTipView;
    public LinearLayout answerLayout;
    /**
     * Created when the view is attached and dropped when it is detached; it reports keyboard
     * height so the bottom bar can be padded above the keyboard.
     */
    public KeyboardVisibilityWatcher broadcastHelper;
    public boolean keyboardShown = false;

    /**
     * Set by onSpeakBegin and cleared by the speak finish and cancel callbacks; while true,
     * onAIAnswerFinish leaves restarting the microphone to the speech callbacks.
     */
    public boolean isSpeaking = false;
    /**
     * True between onAiAnswering and onAIAnswerFinish; while set, the voice, gallery and text
     * field refuse input with a toast and the stop button can cancel the answer.
     */
    public boolean isAnsweringFlag = false;
    /**
     * Zero means input is allowed; any other value makes the voice, gallery, send and focus
     * handlers pass the code to asrNluListener.onStateChanged instead, and the value 1 also opens
     * the login screen.
     */
    public int stateCode = 0;
    public boolean guideMode = false;
    public HomeGuideView.GuideListener guideClickListener;

    public ShownChangeListener shownChangeListener;
    /**
     * Whether the end of a reply or of its speech should reopen listening for the next turn; it
     * only does so when the last question was itself spoken (isInputSound).
     */
    public boolean autoListening = false;
    /**
     * Counts retry prompts after empty recognitions: 0 means none yet, 1 means the first prompt
     * was spoken and 2 means the second. A non-empty partial result, cancelListening and a wake-up
     * action set it back to 0.
     */
    public int speakStage = 0;
    public AsrNluListener asrNluListener;
    /**
     * True from onRecognizeBegin until finish or error; the restart paths check it so a second
     * recognition is not started on top of a running one.
     */
    public boolean isRecognizing = false;
    /**
     * Lets outside code see that a listen request stopped at the permission prompt and should be
     * repeated once RECORD_AUDIO is granted.
     */
    public boolean awaitingAudioPermission = false;
    public Context context;
    public boolean guideShowing = false;
    /**
     * Mirrors the text field's focus through setRecordingLock.
     */
    public boolean lockRecording = false;
    /**
     * Holds the latest non-empty partial recognition result. submitRecognizedText and
     * cancelListening compare it with the status and retry strings, so a status string in here
     * counts as nothing heard.
     */
    public String lastText;
    /**
     * True while the listening panel is requested and false while the typing bar is shown;
     * switchInputMode sets it at once, before the layout change runs.
     */
    public boolean textInputMode = false;
    /**
     * The running 60‑second listening timer, or null; hideCountdown cancels it and clears the
     * reference.
     */
    public TimeoutTimer countdownTimer;
    /**
     * Stops startListenAnim from reloading the animation on every partial result; startWaitAnim
     * and showIdleAnim clear it so the next result starts the animation again.
     */
    public boolean isListenAnimRuning = false;
    /**
     * Set when a retry prompt's speech ends. It makes onSpeakFinish and onSpeakCancel skip their
     * own restart-or-close logic, because the prompt's callback already restarted listening.
     * onRecognizeBegin clears it.
     */
    public boolean ttsInterrupted = false;
    /**
     * When true, an empty onRecognizeResult consumes the flag and restarts listening without first
     * cancelling the current turn.
     */
    public boolean lastQuestionInput = false;

    /**
     * Keeps the context for colour lookups and builds every child view during construction, so the
     * fields are set before any setter or callback runs.
     */
    public MainActivityChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MainActivityChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setOnGalleryOpenClick(View.OnClickListener listener) {
        this.galleryOpenClickListener = listener;
    }

    /**
     * Passes the listener to the guide view right away and keeps it in guideClickListener as well.
     */
    public void setGuideClickListener(HomeGuideView.GuideListener listener) {
        if (guideView != null) {
            guideView.setClickListener(listener);
        }
        this.guideClickListener = listener;
    }

    /**
     * The listener receives the inverse of the guide state: true when the chat list is the visible
     * one.
     */
    public void setOnShownChanged(ShownChangeListener listener) {
        this.shownChangeListener = listener;
    }

    public boolean isGuideMode() {
        return guideMode;
    }

    public boolean isListeningLayoutVisible() {
        return listeningLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isAiAnswering() {
        return isAnsweringFlag;
    }

    /** Listening was asked for but waits for the microphone permission. */
    public boolean isAwaitingAudioPermission() {
        return awaitingAudioPermission;
    }

    public boolean isGuideShowing() {
        return guideShowing;
    }

    /**
     * Adds a message and scrolls to it. Unlike addMessage, it neither hides the guide nor checks
     * for document dialogs.
     */
    public void appendMessage(ChatMessageBean bean) {
        if (chatAdapter != null) {
            chatAdapter.addMessage(bean);
            scrollToLast();
        }
    }

    /**
     * Cancels any current voice turn before starting a new one.
     */
    public void startVoice() {
        startVoiceWithPermission(true);
    }

    /**
     * With cancelCurrent true, it first runs cancelVoiceInput, which turns auto listening off and
     * posts a switch back to the typing bar. It then re-enables auto listening. Without
     * RECORD_AUDIO it only records that it is waiting and asks for the permission, so the caller
     * has to call again after the grant.
     */
    public void startVoiceWithPermission(boolean cancelCurrent) {
        if (cancelCurrent) {
            onVoiceCancel();
        }
        if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
            awaitingAudioPermission = true;
            PermissionUtils.requestPermissionFromContext(getContext(), Manifest.permission.RECORD_AUDIO);
            return;
        }
        awaitingAudioPermission = false;
        autoListening = true;
        // Posted 350 ms later, so the switch to the typing bar posted by the cancel runs first and
        // the panel then opens cleanly for a first-turn recognition.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                switchInputMode(true);
                startVoiceInput(true);
            }
        }, 350L);
    }

    /**
     * The text is set at once. With shouldFocus, focusing, moving the caret and showing the
     * keyboard wait 400 ms on the main looper.
     */
    public void setInputText(String inputText, boolean shouldFocus) {
        inputEditText.setText(inputText);
        if (shouldFocus) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    // Puts the caret after the last character, e.g. position 3 for "abc"; null or
                    // empty text leaves the selection alone.
                    if (inputText != null && inputText.length() > 0) {
                        inputEditText.setSelection(inputText.length());
                    }
                    showSoftKeyboard();
                }
            }, 400L);
        }
    }

    @Override
    public void scrollToLast() {
        if (chatList != null) {
            // Asks to scroll by the whole distance from the current offset to the end of the
            // content, which is more than actually remains. With range 3000, offset 1200 and an
            // 800 px tall list, it asks for 1800 while 1000 remain, so the list moves as far
            // toward its last item as the layout manager allows.
            int range = chatList.computeVerticalScrollRange();
            int extent = chatList.getHeight();
            int offset = chatList.computeVerticalScrollOffset();
            chatList.scrollBy(0, range - offset);
        }
    }

    /**
     * Full voice cancel: turns auto listening off, stops recognition, cancels the listener's
     * current mode and returns to the typing bar.
     */
    public void cancelVoiceInput() {
        disableAutoChatListen();
        if (asrNluListener != null) {
            asrNluListener.stopListening("user_cancel");
            asrNluListener.cancelCurrentMode();
        }
        switchInputMode(false);
    }

    /**
     * The guide and the chat list are never visible together; this also records guideMode for
     * isGuideMode.
     */
    public void setGuideVisible(boolean shown) {
        guideMode = shown;
        if (shown) {
            guideView.setVisibility(View.VISIBLE);
            chatList.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.GONE);
            chatList.setVisibility(View.VISIBLE);
        }
        if (shownChangeListener != null) {
            shownChangeListener.onShownChanged(!shown);
        }
    }

    /**
     * Any added message hides the guide first. A message carrying a DocSelectDialog or
     * DocActionDialog also ends auto listening and returns to the typing bar.
     */
    public void addMessage(ChatMessageBean bean) {
        Log.i(TAG, "add bean:" + bean.isAnswer() + " isAi:" + bean.isAiReply());
        setGuideVisible(false);
        if (chatAdapter != null) {
            chatAdapter.addMessage(bean);
            scrollToLast();
        }
        if (bean.getAbsDialog() instanceof DocSelectDialog || bean.getAbsDialog() instanceof DocActionDialog) {
            autoListening = false;
            switchInputMode(false);
        }
    }

    public void onWakeUpAction(String action) {
        handleWakeUpAction(action);
    }

    public void scrollListBy(int distance) {
        Log.i("tester_scr", "letRecyclerViewScroll:" + distance);
        if (chatList != null) {
            chatList.scrollBy(0, distance);
        }
    }

    public void setOperationAction(AsrNluListener listener) {
        this.asrNluListener = listener;
    }

    /**
     * A null or empty list leaves the guide showing; otherwise the history goes in as one batch
     * and the list scrolls to its end.
     */
    public void setHistory(List<ChatMessageBean> list) {
        if (list != null && list.size() > 0) {
            setGuideVisible(false);
            chatAdapter.addMessages(list);
            scrollToLast();
        }
    }

    /**
     * Called after a recognized sentence is submitted. It shows the thinking text, clears lastText
     * so the next turn starts empty, and switches to the waiting animation.
     */
    public void resetStatusText() {
        statusText.setText(R.string.auto_listen_thinking_text);
        lastText = "";
        startWaitAnim();
    }

    /**
     * Runs on the main looper and acts only while textInputMode is true, so callers must call
     * switchInputMode(true) first; that call sets the flag synchronously. If a cancel clears the
     * flag before this runs, the start is skipped.
     */
    public void startVoiceInput(boolean firstTurn) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (textInputMode) {
                    // Stops any speech still playing so it does not overlap the new recording, and
                    // clears the previous turn's text.
                    AsrNluManager.INIT.stopTTS();
                    lastText = "";
                    stopAnswerLayout.setVisibility(View.GONE);
                    // The first turn and later turns show different prompts; the restarts after
                    // replies and retry prompts pass false.
                    if (firstTurn) {
                        statusText.setText(R.string.auto_listen_default_speak_text);
                    } else {
                        statusText.setText(R.string.auto_listen_default_speak_text_next_turn);
                    }
                    showIdleAnim();
                    asrNluListener.startShortRecognize();
                    // Each recognition turn gets a fresh 60‑second limit.
                    startCountdownTimer();
                }
            }
        });
    }

    /**
     * The flag changes immediately, but the layout change is posted to the main looper. Opening
     * the panel also shows the idle icon and starts call-state listening; closing it releases that
     * listener.
     */
    public final void switchInputMode(boolean textMode) {
        Log.i(TAG, "changeInputType:" + textMode);
        textInputMode = textMode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (textMode) {
                    inputLayout.setVisibility(View.GONE);
                    listeningLayout.setVisibility(View.VISIBLE);
                    showIdleAnim();
                    registerPhoneStateListener();
                } else {
                    inputLayout.setVisibility(View.VISIBLE);
                    listeningLayout.setVisibility(View.GONE);
                    releasePhoneListener();
                }
            }
        });
    }

    /**
     * Repeated partial results call this, so the running flag keeps the looping animation from
     * being rebuilt each time. The asset animation loops up to Integer.MAX_VALUE times.
     */
    public final void startListenAnim() {
        if (isListenAnimRuning) {
            return;
        }
        isListenAnimRuning = true;
        listenIcon.setVisibility(VISIBLE);
        waitIcon.setVisibility(GONE);
        String assetName = "apng/bottom_listen_anim.png";
        AssetStreamLoader streamSource = new AssetStreamLoader(getContext(), assetName);
        APNGDrawable itemFactory = new APNGDrawable(streamSource);
        itemFactory.setLoopLimit(Integer.MAX_VALUE);
        listenIcon.setImageDrawable(itemFactory);
    }

    /**
     * Swaps the listening icon and border for the waiting animation. Clearing the running flag
     * lets the next partial result start the listening animation again.
     */
    public final void startWaitAnim() {
        isListenAnimRuning = false;
        listenIcon.setVisibility(GONE);
        borderAnimView.setVisibility(GONE);
        waitIcon.setVisibility(VISIBLE);
        String assetName = "apng/bottom_wait_anim.png";
        AssetStreamLoader streamSource = new AssetStreamLoader(getContext(), assetName);
        APNGDrawable itemFactory = new APNGDrawable(streamSource);
        itemFactory.setLoopLimit(Integer.MAX_VALUE);
        waitIcon.setImageDrawable(itemFactory);
    }

    /**
     * Shows the static listening icon and the border view; used when the panel opens and when a
     * new turn begins, before any speech is heard.
     */
    public final void showIdleAnim() {
        isListenAnimRuning = false;
        listenIcon.setVisibility(VISIBLE);
        waitIcon.setVisibility(GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.no_anim_listen_icon);
        listenIcon.setImageDrawable(drawable);
        borderAnimView.setVisibility(VISIBLE);
    }

    @Override
    public void onVoiceCancel() {
        cancelVoiceInput();
    }

    /**
     * Only clears every message from the adapter.
     */
    public void stopAnswerPlayback() {
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
        }
    }

    /**
     * Puts the mode toggle back to its closed look and model type 0, the same state initViews
     * starts in; it is skipped when the toggle view is null.
     */
    public void resetModeToDefault() {
        soundMode = false;
        if (modeSwitchLayout != null) {
            modeSwitchLayout.setBackgroundResource(R.drawable.bg_deep_seek_close);
            modeIcon.setImageResource(R.drawable.ic_deep_seek_close);
            modeLabel.setTextColor(context.getColor(R.color.chat_mode_label_text));
            AsrNluManager.INIT.setModelType(0);
        }
    }

    @Override
    public void setStateCode(int code) {
        stateCode = code;
    }

    /**
     * Does nothing if the code is already 0. Otherwise it re-enables the input buttons and re-arms
     * auto listening when the last question was spoken.
     */
    @Override
    public void onStateCodeReset() {
        if (stateCode == 0) {
            return;
        }
        stateCode = 0;
        enableSendButtons();
        ChatMessageBean message = chatAdapter.getLastQuestion();
        if (message != null && message.isInputSound()) {
            autoListening = true;
        }
    }

    /**
     * Each button is null-checked separately, so a layout without one of them still works.
     */
    public final void disableSendButtons() {
        if (voiceButton != null) {
            voiceButton.setEnabled(false);
        }
        if (galleryButton != null) {
            galleryButton.setEnabled(false);
        }
        if (sendButton != null) {
            sendButton.setEnabled(false);
        }
    }

    public final void enableSendButtons() {
        if (voiceButton != null) {
            voiceButton.setEnabled(true);
        }
        if (galleryButton != null) {
            galleryButton.setEnabled(true);
        }
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
    }

    /**
     * While an answer streams, the input buttons are disabled and the stop-answer bar takes the
     * bottom. The list's bottom margin grows to 60 dp so the last row stays above that bar.
     */
    @Override
    public void onAiAnswering(ChatMessageBean bean) {
        Log.e(TAG, "onAiAnswering");
        isAnsweringFlag = true;
        disableSendButtons();
        if (answerLayout != null) {
            answerLayout.setVisibility(GONE);
        }
        if (stopAnswerLayout != null) {
            if (chatList != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatList.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dpToPx(context, 60.0F);
                chatList.setLayoutParams(layoutParams);
            }
            stopAnswerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores repeat calls once the flag is already false. It restores the 56 dp list margin,
     * shows the answer bar again and scrolls to the end unless the manager reports its own
     * scrolling.
     */
    @Override
    public void onAIAnswerFinish(ChatMessageBean bean) {
        Log.w(TAG, "onAIAnswerFinish--->onAIAnswerFinish");
        if (!isAnsweringFlag) return;
        isAnsweringFlag = false;
        enableSendButtons();
        if (stopAnswerLayout != null) {
            if (chatList != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatList.getLayoutParams();
                layoutParams.bottomMargin = DensityUtil.dpToPx(context, 56.0F);
                chatList.setLayoutParams(layoutParams);
            }
            stopAnswerLayout.setVisibility(View.GONE);
        }
        if (answerLayout != null) {
            answerLayout.setVisibility(VISIBLE);
        }
        if (!AsrNluManager.INIT.isAIGCScroll()) {
            scrollToLast();
        }
        // The restart happens here only when no speech is playing; otherwise the speak finish and
        // cancel callbacks decide. If auto listening is on but the last question was typed, the
        // typing bar comes back.
        if (autoListening && !isSpeaking) {
            ChatMessageBean lastAskBean = chatAdapter.getLastQuestion();
            if (lastAskBean != null && lastAskBean.isInputSound()) {
                Log.e(TAG, "lastAskBean:" + lastAskBean.getType() + " sound:" + lastAskBean.isInputSound());
                Log.e(TAG, "isInputSound");
                if (!isRecognizing) {
                    startVoiceInput(false);
                }
            } else {
                switchInputMode(false);
            }
        }
    }

    /**
     * Posted so the last-question check and the mode switch run on the main looper. Listening
     * restarts only for a spoken last question with auto listening on; otherwise the typing bar
     * returns.
     */
    @Override
    public void onAISpeakFinish() {
        Log.i(TAG, "onAISpeakFinish");
        isSpeaking = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatMessageBean message = chatAdapter.getLastQuestion();
                if (autoListening && message != null && message.isInputSound()) {
                    if (!isRecognizing) {
                        startVoiceInput(false);
                    }
                } else {
                    switchInputMode(false);
                }
            }
        });
    }

    /**
     * With text present, the voice button's right margin grows by the width of the send slot and
     * the send button appears. Example: a margin of m and a slot width of w give m + w; with empty
     * text it goes back to m and send is hidden.
     */
    public final void updateRightMargin(boolean shouldAddMargin) {
        if (!shouldAddMargin) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceButton.getLayoutParams();
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.chat_input_right_margin);
            voiceButton.setLayoutParams(layoutParams);
            sendButton.setVisibility(GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceButton.getLayoutParams();
            layoutParams.rightMargin = (int) (getResources().getDimension(R.dimen.chat_input_right_margin) + getResources().getDimension(R.dimen.chat_input_deep_seek_width));
            voiceButton.setLayoutParams(layoutParams);
            sendButton.setVisibility(VISIBLE);
        }
    }

    public final void setRecordingLock(boolean shouldLock, boolean shouldNotify) {
        // The condition holds exactly when lockRecording differs from shouldLock, so afterwards
        // the field always equals shouldLock.
        if ((!lockRecording || !shouldLock) && (lockRecording || shouldLock)) {
            lockRecording = shouldLock;
        }
    }

    /**
     * Only asks for the keyboard when the input method manager reports itself active and the field
     * exists.
     */
    public final void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (inputEditText != null) {
                imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Clearing focus as well lets the focus listener bring the gallery button back.
     */
    public final void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (inputEditText != null) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                inputEditText.clearFocus();
            }
        }
    }

    /**
     * The keyboard watcher casts the context to Activity, so the view must be hosted directly in
     * an Activity. If the listening panel was open when the view was detached, call listening is
     * registered again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (broadcastHelper == null) {
            broadcastHelper = new KeyboardVisibilityWatcher((Activity) getContext());
            broadcastHelper.addListener(this);
        }
        if (textInputMode) {
            registerPhoneStateListener();
        }
    }

    /**
     * Removes the keyboard callback and releases the shared call-state listener, so no callback
     * outlives the view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (broadcastHelper != null) {
            broadcastHelper.removeListener(this);
            broadcastHelper = null;
        }
        releasePhoneListener();
    }

    /**
     * Pads the bottom bar by the keyboard height to lift the input above it. The tip is made
     * invisible rather than gone, so its space stays reserved. A height of 0 changes neither.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (!keyboardShown) {
            keyboardShown = true;
        }
        if (keyboardHeight > 0) {
            bottomLayout.setPadding(0, 0, 0, keyboardHeight);
            bottomTipView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (keyboardShown) {
            keyboardShown = false;
        }
        bottomLayout.setPadding(0, 0, 0, 0);
        bottomTipView.setVisibility(VISIBLE);
    }

    @Override
    public void onClear() {
        resetModeToDefault();
    }

    /**
     * count is the index of the last item, so an empty adapter gives -1 and nothing happens.
     * Otherwise the last message is marked as an answer and only that row is rebound.
     */
    @Override
    public void onBackResult() {
        if (chatAdapter != null) {
            int count = chatAdapter.getItemCount() - 1;
            if (count > -1) {
                ChatMessageBean message = chatAdapter.getMessage(chatAdapter.getItemCount() - 1);
                if (message != null) {
                    message.setAnswer(true);
                    chatAdapter.notifyItemChanged(count);
                }
            }
        }
    }

    @Override
    public void onIdle() {
    }

    /**
     * Opens the listening panel without the idle animation and without starting recognition. The
     * flag check avoids posting again when the panel is already requested.
     */
    @Override
    public void onCancel() {
        if (!textInputMode) {
            textInputMode = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    inputLayout.setVisibility(View.GONE);
                    listeningLayout.setVisibility(View.VISIBLE);
                    registerPhoneStateListener();
                }
            });
        }
    }

    /**
     * Clearing ttsInterrupted here makes later speech ends go through the normal restart-or-close
     * logic.
     */
    @Override
    public void onRecognizeBegin() {
        Log.i(TAG, "onRecognizeBegin");
        isRecognizing = true;
        ttsInterrupted = false;
    }

    @Override
    public void onRecognizeResult(String bean) {
        // A non-empty partial result is kept for submission, resets the retry count, is shown in
        // place of the prompt and starts the listening animation.
        if (!TextUtils.isEmpty(bean)) {
            lastText = bean;
            if (statusText != null) {
                speakStage = 0;
                statusText.setText(bean);
                startListenAnim();
            }
        } else if (lastQuestionInput) {
            lastQuestionInput = false;
            startVoiceWithPermission(false);
        }
    }

    /**
     * The countdown stops before submission, so a late tick cannot stop the next turn.
     */
    @Override
    public void onRecognizeFinish() {
        Log.i(TAG, "onRecognizeFinish");
        isRecognizing = false;
        hideCountdown();
        submitRecognizedText();
    }

    /**
     * Shows lastText as the user's message unless it is empty or equals one of the status strings
     * shown while listening. Those count as nothing recognized and lead to the retry prompt
     * instead.
     */
    public final void submitRecognizedText() {
        if (!TextUtils.isEmpty(lastText) &&
                !TextUtils.equals(getResources().getText(R.string.auto_listen_default_speak_text), lastText) &&
                !TextUtils.equals(getResources().getText(R.string.auto_listen_default_speak_text_next_turn), lastText) &&
                !TextUtils.equals(getResources().getString(R.string.auto_listen_thinking_text), lastText)
        ) {
            // The text itself has already gone to analysis (the recognition path): its row is shown.
            ChatMessageBean message = ChatMessageFactoryKt.createSoundMessage(lastText, textInputMode);
            // Goes through addMessage, which hides the guide and scrolls, before the message is
            // handed to the listener.
            onMessageAdded(message);
            if (asrNluListener != null) {
                asrNluListener.sendMessage(message);
            }
            resetStatusText();
        } else {
            speakRetryPrompt();
        }
    }

    /**
     * Returns true when a prompt was spoken. Trace: the first empty finish moves stage 0→1, speaks
     * the first retry and, whatever the speech outcome, listens again. The second moves 1→2, turns
     * auto listening off, closes the panel and speaks the second retry, then resets to 0. A call
     * at stage 2 just closes the panel, resets and returns false.
     */
    public final boolean speakRetryPrompt() {
        if (speakStage == 0) {
            speakStage++;
            String text = getResources().getString(R.string.auto_listen_retry_1);
            statusText.setText(text);
            asrNluListener.speak(text, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    // Marks the speech as handled here so onSpeakFinish and onSpeakCancel do not
                    // also restart or close the panel.
                    ttsInterrupted = true;
                    startVoiceInput(false);
                }

                @Override
                public void onCancelled() {
                    ttsInterrupted = true;
                    startVoiceInput(false);
                }

                @Override
                public void onError(int errorCode) {
                    ttsInterrupted = true;
                    startVoiceInput(false);
                }
            });
            return true;
        }
        if (speakStage == 1) {
            speakStage++;
            String text = getResources().getString(R.string.auto_listen_retry_2);
            statusText.setText(text);
            // The panel closes before the final prompt is spoken, so no further recognition starts
            // after it.
            disableAutoChatListen();
            switchInputMode(false);
            asrNluListener.speak(text, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    speakStage = 0;
                    switchInputMode(false);
                }

                @Override
                public void onCancelled() {
                    speakStage = 0;
                    switchInputMode(false);
                }

                @Override
                public void onError(int errorCode) {
                    speakStage = 0;
                    switchInputMode(false);
                }
            });
            return true;
        }
        switchInputMode(false);
        speakStage = 0;
        return false;
    }

    /**
     * Handled exactly like a normal finish, so partial text heard before an error is still
     * submitted, and an empty one leads to a retry prompt.
     */
    @Override
    public void onRecognizeError() {
        Log.i(TAG, "onRecognizeError");
        isRecognizing = false;
        hideCountdown();
        submitRecognizedText();
    }

    @Override
    public void onRecognizeCancel() {
        Log.i(TAG, "onRecognizeCancel");
    }

    /**
     * Like cancelVoiceInput, but it leaves the listener's current mode running and also stops the
     * countdown.
     */
    @Override
    public void onOperationCancel() {
        disableAutoChatListen();
        if (asrNluListener != null) {
            asrNluListener.stopListening("user_cancel");
        }
        switchInputMode(false);
        hideCountdown();
    }

    @Override
    public void offsetListView(int offset, int scrollState) {
    }

    @Override
    public void onScrollOffset(float offset) {
    }

    @Override
    public void onSpeakBegin(ChatMessageBean bean) {
        Log.i(TAG, "onSpeakBegin");
        isSpeaking = true;
    }

    /**
     * Skipped when a retry prompt's callback already restarted listening. Otherwise a spoken last
     * question with auto listening on reopens the microphone unless recognition is running, and
     * any other case returns to typing.
     */
    @Override
    public void onSpeakFinish(ChatMessageBean bean) {
        Log.i(TAG, "onSpeakFinish");
        isSpeaking = false;
        if (ttsInterrupted) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatMessageBean message = chatAdapter.getLastQuestion();
                if (autoListening && message != null && message.isInputSound()) {
                    if (!isRecognizing) {
                        startVoiceInput(false);
                    }
                } else {
                    switchInputMode(false);
                }
            }
        });
    }

    @Override
    public void onSpeakCancel(ChatMessageBean bean) {
        Log.i(TAG, "onSpeakCancel");
        // Only the first cancel of a running speech is handled; later ones find isSpeaking false
        // and return.
        if (!isSpeaking) return;
        isSpeaking = false;
        if (ttsInterrupted) {
            return;
        }
        // Nothing is restarted while an answer is still streaming. After 200 ms, the typing bar
        // comes back only if no recognition has started in the meantime.
        if (!isAnsweringFlag) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatMessageBean message = chatAdapter.getLastQuestion();
                    if (autoListening && message != null && message.isInputSound()) {
                        if (!isRecognizing) {
                            startVoiceInput(false);
                        }
                    } else {
                        if (!isRecognizing) {
                            switchInputMode(false);
                        }
                    }
                }
            }, 200L);
        }
    }

    @Override
    public void disableAutoChatListen() {
        autoListening = false;
    }

    /**
     * The callback forms simply forward to the view's own add and append methods.
     */
    @Override
    public void onMessageAdded(ChatMessageBean bean) {
        addMessage(bean);
    }

    @Override
    public void onMessageAppended(ChatMessageBean bean) {
        appendMessage(bean);
    }

    @Override
    public void onMessageRemoved(ChatMessageBean bean) {
        if (chatAdapter != null) {
            chatAdapter.removeMessage(bean);
        }
    }

    /**
     * Runs on taps on the background, on the list and on message rows. It cancels the one-shot
     * recognizer and the listener's recognition, resets the retry count and returns to the typing
     * bar.
     */
    public void cancelListening() {
        AvatarHelper.trackEvent("User_click", "Cancel_voice_input", EventData.Param.listenAndThinkClick(true));
        OneShotAsrBiz.INIT.cancelOneshotRec();
        if (asrNluListener != null) {
            asrNluListener.stopListening("user_cancel");
        }
        disableAutoChatListen();
        speakStage = 0;
        switchInputMode(false);
        // Text that is empty, or equal to a listening, thinking or retry string, counts as nothing
        // heard. Real text is copied into the field without focus or keyboard.
        if (TextUtils.isEmpty(lastText) ||
                TextUtils.equals(getResources().getText(R.string.auto_listen_default_speak_text), lastText) ||
                TextUtils.equals(getResources().getText(R.string.auto_listen_default_speak_text_next_turn), lastText) ||
                TextUtils.equals(getResources().getString(R.string.auto_listen_thinking_text), lastText) ||
                TextUtils.equals(getResources().getString(R.string.auto_listen_retry_1), lastText) ||
                TextUtils.equals(getResources().getString(R.string.auto_listen_retry_2), lastText)) {
            // nothing recognized worth keeping in the input box
        } else {
            setInputText(lastText, false);
        }
        hideSoftKeyboard();
        hideCountdown();
    }

    /**
     * Model type 0 is set first to match soundMode's initial false. The layout is inflated into
     * this view before any lookup, and every click handler below relies on the views found here.
     */
    public final void initViews() {
        Log.d(TAG, "init Views");
        AsrNluManager.INIT.setModelType(0);
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_activity_chat, this, true);
        rootLayout = findViewById(R.id.chat_container);
        bottomLayout = findViewById(R.id.chat_bottomView);
        modeSwitchLayout = findViewById(R.id.modeLayout);
        answerLayout = findViewById(R.id.stopAnswerBg);
        // Pad displays use a different background colour for the answer bar.
        int bgColor = SystemStateUtil.isPadDisplay(context) ? R.color.chat_view_bg_pad : R.color.chat_view_bg;
        answerLayout.setBackgroundResource(bgColor);
        modeIcon = findViewById(R.id.modeIcon);
        modeLabel = findViewById(R.id.modeText);
        cancelLayout = findViewById(R.id.cancel_layout);
        chatList = findViewById(R.id.chat_recyclerView);
        inputLayout = findViewById(R.id.input_layout);
        galleryButton = findViewById(R.id.chat_button_action);
        inputEditText = findViewById(R.id.chat_inputEditText);
        toolsLayout = findViewById(R.id.actions);
        sendButton = findViewById(R.id.submitButton);
        voiceButton = findViewById(R.id.voiceButton);
        guideView = findViewById(R.id.guideView);
        bottomTipView = findViewById(R.id.textView);
        stopAnswerLayout = findViewById(R.id.stopAnswerLayout);
        listeningLayout = findViewById(R.id.listening_layout);
        hintLayout = findViewById(R.id.voice_notice);
        statusText = findViewById(R.id.voice_notice_status);
        contentView = findViewById(R.id.cl_cancel_scope);
        listenIcon = findViewById(R.id.listen_anim_icon);
        borderAnimView = findViewById(R.id.anim_border_view);
        waitIcon = findViewById(R.id.wait_anim_icon);
        countdownText = findViewById(R.id.countdown_text);

        stopAnswerLayout.setVisibility(GONE);
        borderAnimView.setVisibility(GONE);
        // A tap on the background stops any listening turn.
        rootLayout.setOnClickListener(view -> cancelListening());

        // Checked in order: a non-zero state code, then a streaming answer, then the microphone
        // permission. Unlike startVoiceWithPermission, a missing permission here does not set
        // awaitingAudioPermission. switchInputMode sets its flag synchronously, so the posted
        // startVoiceInput sees it.
        voiceButton.setOnClickListener(v -> {
            AvatarHelper.trackEvent("User_click", "Click_to_speak", EventData.Param.listenAndThinkClick(true));

            if (stateCode != 0) {
                if (stateCode == 1) {
                    LoginActivity.startLogin(getContext(), false);
                }
                if (asrNluListener != null) {
                    asrNluListener.onStateChanged(stateCode);
                }
            } else if (isAnsweringFlag) {
                Toast.makeText(getContext(), getContext().getString(R.string.answering_can_not_operate), Toast.LENGTH_LONG).show();
            } else {
                if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.requestPermissionFromContext(getContext(), Manifest.permission.RECORD_AUDIO);
                    return;
                }
                autoListening = true;
                hideSoftKeyboard();
                switchInputMode(true);
                startVoiceInput(true);
            }
        });

        // Uses the same state and answering checks as the voice button before calling the host's
        // gallery listener, if one is set.
        galleryButton.setOnClickListener(view -> {
            if (stateCode != 0) {
                if (stateCode == 1) {
                    LoginActivity.startLogin(getContext(), false);
                }
                if (asrNluListener != null) {
                    asrNluListener.onStateChanged(stateCode);
                }
            } else if (isAnsweringFlag) {
                Toast.makeText(getContext(), getContext().getString(R.string.answering_can_not_operate), Toast.LENGTH_LONG).show();
            } else {
                View.OnClickListener listener = galleryOpenClickListener;
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        // The new look is chosen from the old value before the flip: from false it shows the open
        // look, becomes true and selects model type 1.
        modeSwitchLayout.setOnClickListener(view -> {
            if (soundMode) {
                modeSwitchLayout.setBackgroundResource(R.drawable.bg_deep_seek_close);
                modeIcon.setImageResource(R.drawable.ic_deep_seek_close);
                modeLabel.setTextColor(context.getColor(R.color.chat_mode_label_text));
            } else {
                modeSwitchLayout.setBackgroundResource(R.drawable.bg_deep_seek_open);
                modeIcon.setImageResource(R.drawable.ic_deep_seek_open);
                modeLabel.setTextColor(context.getColor(R.color.chat_mode_label_text_deep));
            }
            soundMode = !soundMode;
            AsrNluManager.INIT.setModelType(soundMode ? 1 : 0);
        });

        // The click is always tracked, but the answer is cancelled only while one is streaming.
        stopAnswerLayout.setOnClickListener(view -> {
            AvatarHelper.trackEvent("User_click", "Stop_generating_click", EventData.getTrackCommon());
            AvatarHelper.trackEvent("User_click", "Stop_answering_button", EventData.Param.stopAnswerClickParma());
            if (isAnsweringFlag && asrNluListener != null) {
                asrNluListener.cancelCurrentMode();
            }
        });

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus is refused while answering or when the state code is non-zero. In the
                // second case the code goes to the listener, opening login for 1.
                if (hasFocus && isAnsweringFlag) {
                    Toast.makeText(getContext(), getResources().getString(R.string.answering_can_not_operate), Toast.LENGTH_LONG).show();
                    view.clearFocus();
                } else if (hasFocus && stateCode != 0) {
                    view.clearFocus();
                    if (stateCode == 1) {
                        LoginActivity.startLogin(getContext(), false);
                    }
                    if (asrNluListener != null) {
                        asrNluListener.onStateChanged(stateCode);
                    }
                } else {
                    // After 200 ms, the gallery button is hidden while the field has focus and
                    // shown again when it loses focus. The start padding switches between the two
                    // dimensions to match, and the recording lock follows the focus.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRecordingLock(hasFocus, true);
                            if (hasFocus) {
                                galleryButton.setVisibility(GONE);
                                inputEditText.setPadding((int) getContext().getResources().getDimension(R.dimen.chat_input_padding_start), 0,
                                        (int) getContext().getResources().getDimension(R.dimen.chat_input_padding_end), 0);
                            } else {
                                galleryButton.setVisibility(VISIBLE);
                                inputEditText.setPadding((int) getContext().getResources().getDimension(R.dimen.chat_input_padding_start_deep), 0,
                                        (int) getContext().getResources().getDimension(R.dimen.chat_input_padding_end), 0);
                            }
                        }
                    }, 200L);
                }
            }
        });

        inputEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the field's own long-press handling
                // does not run while input is blocked.
                if (isAnsweringFlag || stateCode != 0) {
                    return true;
                }
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the send button appears as soon as the field is
                // non-empty and hides when it is cleared.
                updateRightMargin(inputEditText.getText().length() > 0);
            }
        });

        // Caps typed text through MaxLengthFilter with a limit of 1000.
        inputEditText.setFilters(new InputFilter[]{new MaxLengthFilter(getContext(), 1000)});

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocked by a non-zero state code just like the other inputs; empty text sends
                // nothing.
                if (stateCode != 0) {
                    if (stateCode == 1) {
                        LoginActivity.startLogin(getContext(), false);
                    }
                    if (asrNluListener != null) {
                        asrNluListener.onStateChanged(stateCode);
                    }
                    return;
                }

                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    return;
                }
                // Sends the typed text, then clears the field, which through the text watcher
                // hides the send button again.
                asrNluListener.sendText(inputEditText.getText().toString(), false);
                inputEditText.setText("");
                hideSoftKeyboard();
                inputEditText.clearFocus();
            }
        });

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext());
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new ChatMessageAdapter();
        // Tapping a message row also cancels listening.
        chatAdapter.setListener(new ChatMessageListener() {
            @Override
            public void onMessageClick() {
                cancelListening();
            }
        });
        chatList.setAdapter(chatAdapter);
        chatList.setOverScrollMode(OVER_SCROLL_NEVER);
        setupListTouch();
        waterMarkView = findViewById(R.id.watermark_view);
        // The watermark is set only when a short account name is available; it shows two lines,
        // the name and then the tip text.
        String lidName = LenovoIDSdkBiz.INIT.getShorName();
        if (!TextUtils.isEmpty(lidName)) {
            String text = lidName + "\n" + getContext().getString(R.string.tips_aigc);
            waterMarkView.setParams(text);
        }
        // The guide stays visible until the first history or message arrives.
        setGuideVisible(true);
        ClickTracker.INSTANCE.setView(cancelLayout);
    }

    /**
     * A touch counts as a tap when the finger moves at most 5 px on both axes between down and up.
     * Example: down (100,200), up (103,198) cancels listening; up at (100,230) is a drag and does
     * not. Returning false leaves scrolling to the list.
     */
    public final void setupListTouch() {
        if (chatList != null) {
            chatList.setOnTouchListener(new View.OnTouchListener() {
                public float downX = 0.0F;
                public float downY = 0.0F;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    }
                    // a tap (no real movement) on the list cancels listening
                    if (event.getAction() == MotionEvent.ACTION_UP && view.getId() != 0
                            && Math.abs(downX - event.getX()) <= 5.0F
                            && Math.abs(downY - event.getY()) <= 5.0F) {
                        cancelListening();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Posted to the main looper. Values from 0 to 10 show the countdown text, and 0 hides it again
     * and stops listening with "time_out"; any other value hides it.
     */
    public final void showCountdown(int seconds) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The warning shows for the last 10 seconds, and at 0 listening stops. On a 60 s
                // timer it first appears when 10 s remain, and it is hidden for any other value.
                if (seconds >= 0 && seconds <= 10) {
                    if (countdownText != null) {
                        countdownText.setVisibility(View.VISIBLE);
                        countdownText.setText(seconds + "秒后将停止录音");
                    }
                    if (seconds == 0) {
                        countdownText.setVisibility(View.GONE);
                        asrNluListener.stopListening("time_out");
                    }
                } else {
                    if (countdownText != null) {
                        countdownText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The old timer is cancelled first, so only one countdown runs. Ticks come every 1000 ms over
     * 60000 ms, and remaining milliseconds are cut down to whole seconds, e.g. 9800 → 9. onFinish
     * also stops listening in case no tick reached 0.
     */
    public final void startCountdownTimer() {
        hideCountdown();
        countdownTimer = new TimeoutTimer(60000L, 1000L, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remainingTime = (int) (millisUntilFinished / 1000L);
                showCountdown(remainingTime);
            }

            @Override
            public void onFinish() {
                hideCountdown();
                if (asrNluListener != null) {
                    asrNluListener.stopListening("time_out");
                }
            }
        };
        countdownTimer.begin();
    }

    /**
     * Cancels and forgets the timer, and hides the text in a post so it can be called from any
     * thread.
     */
    public final void hideCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                countdownText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every action resets the retry count and turns auto listening on, including those that do not
     * start listening. Each known action sends its source code (0–7) with login and opt-in flags.
     * An unknown or empty action is tracked as 0 without starting voice.
     */
    public final void handleWakeUpAction(String action) {
        Log.d(TAG, "showWakeUp action:" + action);
        speakStage = 0;
        autoListening = true;

        boolean isTablet = SystemStateUtil.isPadDisplay(getContext());
        if (!TextUtils.isEmpty(action)) {
            if ("com.lenovo.levoice.action.TRIGGER_SVA".equals(action)) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(1, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
            } else if ("android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(action) ||
                    "android.speech.action.WEB_SEARCH".equals(action)
            ) {
                startVoice();
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(2, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
            } else if ("com.lenovo.levoice.action.VOICE_POWER_WAKEUP".equals(action)) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(3, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
                startVoice();
            } else if ("com.lenovo.levoice.action.GESTURE_WEAK_UP".equals(action)) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(4, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
                startVoice();
            } else if ("com.lenovo.levoice.action.BLUETOOTH_WAKEUP".equals(action) ||
                    Intent.ACTION_VOICE_COMMAND.equals(action)
            ) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(5, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
                startVoice();
            } else if ("com.lenovo.levoice.action.WEAK_UP_SLIDE".equals(action)) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(6, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
            } else if ("android.speech.action.HOME_LONG_PRESS".equals(action)) {
                startVoice();
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(7, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
            } else if (Intent.ACTION_ASSIST.equals(action)) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(0, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
                startVoice();
            } else if ("com.lenovo.xiaotian.action.TRIGGER".equals(action)) {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(1, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
                startVoice();
            } else {
                AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                        EventData.Param.wakeupSmallScreen(0, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
            }
        } else {
            AvatarHelper.trackEvent("Page_view", "Wakeup_small_screen",
                    EventData.Param.wakeupSmallScreen(0, LenovoIDSdkBiz.INIT.isLogin(getContext()) ? 1 : 0, AgentUtils.isCtaOptedIn() ? 1 : 0, isTablet));
        }
    }

    /**
     * The listener reference is static, so at most one registration exists across all instances
     * and later calls return early. Without READ_PHONE_STATE nothing is registered. API 31 and
     * above use TelephonyCallback on the main executor; older versions use PhoneStateListener.
     */
    public final void registerPhoneStateListener() {
        if (phoneStateListener != null) {
            return;
        }
        if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TelephonyStateCallback callback = new TelephonyStateCallback();
            telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), callback);
            phoneStateListener = callback;
        } else {
            PhoneStateCallback callback = new PhoneStateCallback();
            telephonyManager.listen(callback, PhoneStateListener.LISTEN_CALL_STATE);
            phoneStateListener = callback;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public class TelephonyStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            // State 1 is the ringing state; only an incoming ring cancels voice.
            if (state == 1) {
                try {
                    // Any exception thrown while cancelling is dropped here, so the callback
                    // returns normally.
                    cancelVoiceOnCall();
                } catch (Exception e) {
                }
            }
        }
    }

    public class PhoneStateCallback extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // State 1 is the ringing state, as in the API 31 callback above.
            if (state == 1) {
                try {
                    cancelVoiceOnCall();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Speech is stopped only while it is playing. Recognition is always stopped and auto listening
     * turned off, so no restart follows the call.
     */
    public final void cancelVoiceOnCall() {
        disableAutoChatListen();
        if (isSpeaking) {
            if (asrNluListener != null) {
                asrNluListener.onStop();
            }
        }
        if (asrNluListener != null) {
            asrNluListener.stopListening("user_cancel");
        }
        switchInputMode(false);
    }

    /**
     * Unregisters only while READ_PHONE_STATE is granted, using the API that matches the
     * listener's type. The static reference is cleared in every case, so the next
     * registerPhoneStateListener can run.
     */
    public final void releasePhoneListener() {
        if (!PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (phoneStateListener instanceof TelephonyCallback) {
                        telephonyManager.unregisterTelephonyCallback((TelephonyCallback) phoneStateListener);
                    }
                } else {
                    if (phoneStateListener instanceof PhoneStateListener) {
                        telephonyManager.listen((PhoneStateListener) phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    }
                }
            }
        }
        phoneStateListener = null;
    }

    public void refreshView() {
    }

    /**
     * Receives true when the chat list is shown and false when the guide is shown.
     */
    public interface ShownChangeListener {
        void onShownChanged(boolean shown);
    }
}
