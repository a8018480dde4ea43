/*
 * Hosts a voice and text chat screen whose panel has three layouts kept in mode: 0 an empty prompt
 * state, 1 a half-height panel, 2 a panel filling the available height. ChatListener callbacks
 * from the speech and AI pipeline set isRecognizing, isSpeaking, isAiAnswering and
 * isAutoChatPending, which decide whether the listen overlay reopens for another voice turn or is
 * dismissed. User actions go back through the AsrNluListener given to setOperationAction, gated by
 * loginState and isAiAnswering. setMode drives applyModeLayout, whose resizing feeds
 * updatePanelMetrics and the drag limits read by onTouchEvent; uiHandler runs delayed scrolls,
 * countdown ticks and closing the host Activity.
 */
package com.lenovo.menu_assistant.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.layoutmanager.MyLinearLayoutManager;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

import motorola.core_services.cli.CLIManager;

import unnamed.AigcDialog;
import unnamed.AsrNluListener;
import unnamed.ChatActionListener;
import unnamed.ChatListener;
import unnamed.ChatMessageAdapter;
import unnamed.CountDownTimerHelper;
import unnamed.DocActionDialog;
import unnamed.DocSelectDialog;
import unnamed.KeyboardVisibilityWatcher;
import unnamed.MaxLengthFilter;
import unnamed.PermissionUtils;
import unnamed.SpeakCallback;
import unnamed.WindowUtil;

@Deprecated
public class Half2FullScreenView extends FrameLayout implements ChatListener {

    /**
     * Held per instance: registerCallStateListener returns early while it is set, and only
     * unregisterCallStateListener clears it, which also runs when the view is detached.
     * It holds a TelephonyCallback on API 31 and later,
     * otherwise a PhoneStateListener, which is why it is typed Object. Both listener classes are
     * inner classes, so the value keeps the registering view reachable until it is cleared.
     */
    private Object callStateListener = null;
    private final String logTag = "Half2FullScreenView";
    public MainActionBar actionBar;
    private RelativeLayout headerLayout;
    private View placeholderView;
    private RelativeLayout inputBarLayout;
    /**
     * Baseline panel height for dragging: a drag sets the panel to panelHeight plus the finger's
     * upward travel. onLayout fills it while it is still 0, and it is refreshed on drag release
     * and after each mode resize.
     */
    private int panelHeight = 0;
    private int spareCounter = 0;
    private boolean isDraggingPanel = false;
    private boolean isTouchingList = false;
    private float touchStartY;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomToolsLayout;
    private FrameLayout fullScreenToolsLayout;
    private ConstraintLayout panelLayout;
    private RecyclerView chatRecyclerView;
    private ValueAnimator heightAnimator;
    private ChatMessageAdapter chatAdapter;

    private View bottomBarView;
    /**
     * Layout mode, one of 0, 1 or 2; setMode is the only writer and every layout, touch and
     * countdown branch reads it.
     */
    private int mode = 0;
    private ImageView attachButton, sendButton, voiceButton, emptyHintIcon, keyboardToggleIcon;
    private ViewGroup emptyStateLayout;
    private TextView tipTextView, modeHintText;
    private HomeGuideView guideView;
    /**
     * isSpeaking is true between onSpeakBegin and a speak finish or cancel; isAiAnswering is true
     * between onMessageSent and onMessageReceived and blocks voice, attach, focus and long press.
     */
    private boolean isKeyboardVisible = false, isSpeaking = false, isAiAnswering = false;
    private ImageView loadingImageView;
    /**
     * Message codes for uiHandler: 1 schedules closing the Activity, 2 stops speaking, 3 finishes
     * the Activity, 4 carries countdown seconds in arg1, 5 scrolls to the last message.
     */
    private final int stateOne = 1, stateTwo = 2, stateThree = 3, stateFour = 4, stateFive = 5;
    private RelativeLayout stopAnswerLayout;
    private RelativeLayout chatEmptyLayout;
    private SVGAImageView svgaImageView;
    /**
     * isAutoScrolling is true while the panel height animates, so list scroll checks do not start
     * another mode switch mid-animation; isAutoChatPending makes the end of an answer or speech
     * reopen listening for the next voice turn.
     */
    private boolean pendingFlag = false, isAutoScrolling = false, isAutoChatPending = false;
    private WaterMarkView waterMarkView;
    /**
     * Counts recognition errors in mode 0: 0 speaks the first retry hint, 1 speaks the second and
     * then closes the screen; reset to 0 after that and when the overlay is dismissed.
     */
    private int promptStep = 0;
    private boolean isRecognizing = false;
    /**
     * isFocusState mirrors the edit box focus, written by updateKeyboardFocus only when it
     * changes.
     */
    private boolean isGuideShown = false, isFocusState = false;
    private View keyboardMaskView;
    private RelativeLayout historyLayout;
    private TextView hintTextView;
    private CountDownTimerHelper countDownTimer;
    //asr回调
    private AsrNluListener operationAction;
    private ModeChangeListener modeListener;
    /**
     * Touch band limits, in this view's coordinates, recomputed by updatePanelMetrics after every
     * layout and resize.
     */
    private int expandedHeightLimit;
    private int collapseTopLimit;
    private int bottomBarHeight;    // 输入栏高度
    private int panelMeasuredHeight; // 面板当前高度
    private int availableHeight;    // 可用高度
    private HomeGuideView.GuideListener guideClickListener;
    private KeyboardVisibilityWatcher screenStateHelper;
    private EditText inputEditText;

    /**
     * screenHeight is the real display height in pixels from initViews; half of it is the
     * threshold that decides a full-screen switch when a drag is released.
     */
    private int bottomLayoutHeightPx, screenHeight;
    private ListenAndThinkView listenView;
    // 0 表示已登录，1 表示需要登录
    private int loginState = 0;

    /**
     * Both constructors take attributes and run initViews, so every view reference is bound before
     * any other method runs.
     */
    public Half2FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Half2FullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Hides the empty-state layout and icon and shows the input area; whether the guide or the
     * chat list is visible is left to setGuideVisible.
     */
    private void switchToChatMode(boolean isGuideShown) {
        emptyStateLayout.setVisibility(GONE);
        if (emptyHintIcon != null) {
            emptyHintIcon.setVisibility(GONE);
        }
        setGuideVisible(isGuideShown);
        bottomLayout.setVisibility(VISIBLE);
    }

    /**
     * Switches to full screen with the current guide state and fills the edit box. The 200 ms and
     * 400 ms posts run in that order, so focus, cursor placement and the keyboard come after the
     * first step and after the mode change has begun.
     */
    public void showInputWithText(String text, boolean isShowInput) {
        // 显示输入框
        setMode(2, false, isGuideShown);

        inputEditText.setText(text);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initEmptyState();
            }
        }, 200);

        if (isShowInput) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 获得焦点并弹出键盘
                    inputEditText.requestFocus();
                    // A null or empty text leaves the cursor where it is; otherwise it goes after
                    // the last character, for example position 5 for "hello".
                    if (text != null && text.length() > 0) {
                        inputEditText.setSelection(text.length());
                    }
                    showSoftKeyboard();
                }
            }, 400);
        }
    }

    /**
     * The guide and the chat list are never visible together; the action bar red point is shown
     * exactly when the guide is hidden. The flag is stored so a later setMode to the same mode 2
     * can reapply it.
     */
    private void setGuideVisible(boolean show) {
        isGuideShown = show;
        if (show) {
            guideView.setVisibility(VISIBLE);
            chatRecyclerView.setVisibility(GONE);
        } else {
            guideView.setVisibility(GONE);
            chatRecyclerView.setVisibility(VISIBLE);
        }

        if (show) {
            actionBar.setRedPointVisible(false);
        } else {
            actionBar.setRedPointVisible(true);
        }
    }

    /**
     * Asks for the keyboard only when the input method manager reports it is active, with
     * SHOW_IMPLICIT so the system may decline.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (inputEditText != null) {
                imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onAddMessage(ChatMessageBean bean) {
        addChatMessage(bean);
    }

    /**
     * An open overlay is told to send its input in any mode. In mode 0 the retry prompts only run
     * while the tip still shows the initial tip or one of the two retry hints, so a tip holding
     * recognised text is left alone.
     */
    @Override
    public void onRecognizeError() {
        Log.i(logTag, "onRecognizeError");

        if (listenView != null) {
            if (listenView.getVisibility() == VISIBLE) {
                listenView.sendInput();

            }
        }

        if (mode == 0) {

            // The empty check and the three string comparisons together mean nothing recognised
            // has replaced the stock texts yet.
            if (TextUtils.isEmpty(tipTextView.getText()) || TextUtils.equals(getResources().getText(R.string.half_2_full_init_tip_text), tipTextView.getText()) || TextUtils.equals(tipTextView.getText(), getResources().getString(R.string.half_2_full_used_text_hint_2)) || TextUtils.equals(tipTextView.getText(), getResources().getString(R.string.half_2_full_used_text_hint))) {
                // First error: show and speak the second hint; every speech outcome just stops
                // speaking so the user can try again.
                if (promptStep == 0) {
                    promptStep++;
                    String tip = getResources().getString(R.string.half_2_full_used_text_hint_2);
                    tipTextView.setText(tip);
                    operationAction.speak(tip, false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            operationAction.stopSpeaking();

                        }

                        @Override
                        public void onError(int errorCode) {
                            operationAction.stopSpeaking();

                        }

                        @Override
                        public void onCancelled() {
                            operationAction.stopSpeaking();

                        }
                    });
                } else if (promptStep == 1) {
                    promptStep++;
                    String tip = getResources().getString(R.string.half_2_full_used_text_hint);
                    tipTextView.setText(tip);
                    operationAction.speak(tip, false, new SpeakCallback() {
                        @Override
                        public void onDone() {
                            promptStep = 0;
                            uiHandler.sendEmptyMessageDelayed(stateOne, 100);
                        }

                        @Override
                        public void onError(int errorCode) {
                            promptStep = 0;
                            uiHandler.sendEmptyMessageDelayed(stateOne, 100);
                        }

                        @Override
                        public void onCancelled() {
                            promptStep = 0;
                            uiHandler.sendEmptyMessageDelayed(stateOne, 100);
                        }
                    });
                }
            }
        }

    }

    /**
     * Registers the call listener first so an incoming call cancels recording, hides the keyboard
     * and fades the overlay from 0 to 1 over 300 ms. The window changes wait for the fade end, and
     * the context must be an Activity for that cast.
     */
    public  void showListenView(boolean isAutoReStartRecognize) {
        // 注册电话监听，如果有电话直接停止
        registerCallStateListener();
        hideKeyboard();
        listenView.setAlpha(0f);
        listenView.resetView(isAutoReStartRecognize);
        listenView.setVisibility(View.VISIBLE);

        listenView.animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Window window = ((Activity) getContext()).getWindow();
                        window.setNavigationBarColor(getResources().getColor(R.color.global_background));
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        setMaskBackground(true);
                    }
                });

        // Restarts the countdown for the current mode: 8 s in mode 0, 60 s otherwise.
        restartCountDown();
        // Bottom padding keeps the last messages above the overlay: margin_98, reduced by
        // stop_button_height when the overlay shows no stop button.
        int paddingBottom = (int) getResources().getDimension(R.dimen.margin_98);
        if (!listenView.isStopButtonShown()) {
            paddingBottom -= (int) getResources().getDimension(R.dimen.stop_button_height);
        }
        chatRecyclerView.setPaddingRelative(0, 0, 0, paddingBottom);
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Ignored unless an answer is in progress, so repeated notifications for the same answer run
     * this once. Re-enables the input buttons, hides the stop control and recomputes the overlay
     * padding after its stop button is hidden.
     */
    @Override
    public void onMessageReceived(ChatMessageBean message) {

        Log.w(logTag, "onAIAnswerFinish--->onAIAnswerFinish");
        if (!isAiAnswering) {
            return;
        }
        isAiAnswering = false;
        enableSendButtons();
        if (stopAnswerLayout != null) {
            stopAnswerLayout.setVisibility(GONE);
        }
        if (listenView != null) {
            if (listenView.getVisibility() == VISIBLE) {
                listenView.hideStopButton();
                int paddingBottom = (int) getResources().getDimension(R.dimen.margin_98);
                if (!listenView.isStopButtonShown()) {
                    paddingBottom -= (int) getResources().getDimension(R.dimen.stop_button_height);
                }
                chatRecyclerView.setPaddingRelative(0, 0, 0, paddingBottom);
            }
        }
        // Scrolls to the end unless AsrNluManager reports AIGC scrolling.
        if (!AsrNluManager.INIT.isAIGCScroll()) {
            scrollToLast();
        }

        // With the overlay open and no auto-chat pending, the voice turn is over, so it closes.
        if (listenView != null && listenView.getVisibility() == View.VISIBLE) {
            // 如果悬浮窗已经显示且不是自动监听模式，则关闭它
            if (!isAutoChatPending) {
                listenView.dismiss();
            }
        }

        // 如果是自动聊天模式且未在播报，准备显示 ListenAndThinkView
        if (isAutoChatPending && !isSpeaking) {
            // Listening restarts only when the last question came from voice and recognition is
            // not already running; a text question closes the overlay.
            ChatMessageBean chatMessageBean = chatAdapter.getLastQuestion();
            if (chatMessageBean != null && chatMessageBean.isInputSound()) {
                if (!isRecognizing) {
                    // 检查 ListenAndThinkView 是否已经显示
                    if (listenView.getVisibility() != View.VISIBLE) {
                        showListenView(false);
                    } else {
                        // 如果已经显示，重置状态并重新开始监听
                        listenView.resetView(false);
                        restartCountDown();
                    }
                }
            } else {
                // 如果不是语音输入，关闭 ListenAndThinkView
                if (listenView.getVisibility() == View.VISIBLE) {
                    listenView.dismiss();
                }
            }
        }
    }

    /**
     * Picks the target height for the new mode. Mode 0 also clears the adapter and conversation
     * history and hangs the bottom bar from the panel top; modes 1 and 2 hang it from the input
     * bar. Mode 1 is half of availableHeight plus a fixed dimension, mode 2 all of it.
     */
    private void applyModeLayout(boolean immediate, boolean isGuideShown) {
        Log.e(logTag, "showMode\uff1a" + mode);
        int currentHeight = panelLayout.getHeight();
        int targetHeight;
        if (mode == 0) {
            chatAdapter.clearData();
            operationAction.clearHistory();
            showEmptyState();
            targetHeight = (int) getResources().getDimension(2131165997);
            waterMarkView.setVisibility(GONE);
            inputBarLayout.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBarView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.panel_layout);
            bottomBarView.setLayoutParams(params);
        } else if (mode == 1) {
            targetHeight = availableHeight / 2 + (int) getResources().getDimension(2131165750);
            switchToChatMode(false);
            waterMarkView.setVisibility(VISIBLE);
            inputBarLayout.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBarView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.input_bar_layout);
            bottomBarView.setLayoutParams(params);
        } else {
            targetHeight = availableHeight;
            switchToChatMode(isGuideShown);
            waterMarkView.setVisibility(VISIBLE);
            inputBarLayout.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBarView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.input_bar_layout);
            bottomBarView.setLayoutParams(params);
        }
        // Cancelling also runs the old animator's end listener, which clears heightAnimator,
        // refreshes metrics and reports onModeChanged with the mode already set to the new value.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        // When the panel already has the target height, no metric update or onModeChanged happens
        // here; onLayout still refreshes the metrics.
        if (currentHeight == targetHeight) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = panelLayout.getLayoutParams();
        // The immediate path sets panelHeight to the target directly, because
        // panelLayout.getHeight() still returns the old height until the requested layout runs;
        // onLayout then recomputes the metrics with the new height.
        if (immediate) {
            layoutParams.height = targetHeight;
            panelLayout.setLayoutParams(layoutParams);
            updatePanelMetrics();
            panelHeight = targetHeight;
            updateToolsVisibility();
            if (modeListener != null) {
                modeListener.onModeChanged(mode);
            }
        } else {
            heightAnimator = ValueAnimator.ofInt(currentHeight, targetHeight);
            // Duration is a quarter of a millisecond per pixel: going from 2000 to 1100 px takes
            // 900 / 4 = 225 ms; equal heights already returned above, so it is never 0 here.
            int duration = Math.abs(currentHeight - targetHeight) / 4;
            heightAnimator.setDuration(duration);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Every animation frame marks the resize as automatic so offsetListView and
                    // scrollToLast do not switch modes while the panel grows.
                    isAutoScrolling = true;
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    panelLayout.setLayoutParams(layoutParams);
                }
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAutoScrolling = false;
                    heightAnimator = null;
                    updatePanelMetrics();
                    panelHeight = panelLayout.getHeight();
                    updateToolsVisibility();
                    if (modeListener != null) {
                        modeListener.onModeChanged(mode);
                    }
                }
            });
            heightAnimator.start();
        }
    }

    /**
     * With text in the box the voice button moves left by an extra margin_24 to make room for the
     * now visible send button; with an empty box the send button is gone and the voice button
     * returns to margin_62.
     */
    private void updateMicMargin(boolean on) {
        if (on) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) voiceButton.getLayoutParams();
            params1.rightMargin = (int) (getResources().getDimension(R.dimen.margin_62) + getResources().getDimension(R.dimen.margin_24));
            voiceButton.setLayoutParams(params1);
            sendButton.setVisibility(VISIBLE);
        } else {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) voiceButton.getLayoutParams();
            params1.rightMargin = (int) getResources().getDimension(R.dimen.margin_62);
            voiceButton.setLayoutParams(params1);
            sendButton.setVisibility(GONE);
        }
    }

    /**
     * Shows the overlay at once in its disabled state, without the fade, keyboard hiding,
     * keep-screen-on flag or countdown that showListenView adds; used right after a mode 0 query
     * is sent.
     */
    private void showListenViewNow() {
        // 注册电话监听，如果有电话直接停止
        registerCallStateListener();

        listenView.setVisibility(View.VISIBLE);
        listenView.showDisabledState();

        Window window = ((Activity) getContext()).getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.global_background));
        setMaskBackground(true);

        int paddingBottom = (int) getResources().getDimension(R.dimen.margin_98);
        if (!listenView.isStopButtonShown()) {
            paddingBottom -= (int) getResources().getDimension(R.dimen.stop_button_height);
        }
        chatRecyclerView.setPaddingRelative(0, 0, 0, paddingBottom);
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Target of the stateTwo message.
     */
    private void stopSpeechOperation() {
        if (operationAction != null) {
            operationAction.stopSpeaking();
        }
    }

    /**
     * Runs when the phone rings. Auto-chat is cleared first so the speech and answer callbacks
     * that follow do not reopen listening; TTS is stopped only while speaking, then recognition
     * stops with reason user_cancel and the overlay closes.
     */
    private void cancelRecording() {
        disableAutoChatListen();
        if (isSpeaking) {
            if (operationAction != null) {
                operationAction.stopTts();
            }
        }

        if (operationAction != null) {
            operationAction.stopWithReason("user_cancel");
        }
        if (listenView != null) {
            if (listenView.getVisibility() == View.VISIBLE) {
                listenView.dismiss();
            }
        }
    }

    /**
     * Shared by onStopRequested, which passes true and also stops the AI answer, and
     * onStopOperation, which passes false and only stops recording.
     */
    public void cancelOperation(boolean stopAnswering) {
        // 关闭自动监听
        disableAutoChatListen();

        // 关闭悬浮窗
        if (listenView != null) {
            if (listenView.getVisibility() == View.VISIBLE) {
                listenView.dismiss();
            }
        }

        // 取消录音
        if (operationAction != null) {
            operationAction.stopWithReason("user_cancel");
            // 取消AI回复
            if (stopAnswering) {
                operationAction.stopAnswering();
            }
        }
    }

    /**
     * The listener is removed only when READ_PHONE_STATE is granted and its type matches the API
     * level it was registered on; the field is cleared in every case, so the next register call
     * starts fresh.
     */
    private void unregisterCallStateListener() {
        if (!PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (callStateListener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (callStateListener instanceof TelephonyCallback) {
                        tm.unregisterTelephonyCallback((TelephonyCallback) callStateListener);
                    }
                } else {
                    if (callStateListener instanceof PhoneStateListener) {
                        tm.listen((PhoneStateListener) callStateListener, PhoneStateListener.LISTEN_NONE);
                    }
                }
            }
        }

        callStateListener = null;
    }

    /**
     * 根据 showTint 在两种遮罩背景之间切换。
     *
     * @param showTint {@code true} 使用 alpha_80 背景，{@code false} 使用 alpha_28 背景
     */
    public void setMaskBackground(boolean showTint) {
        // Called with true when the overlay appears and with false from its dismiss listener; does
        // nothing before the mask view is bound.
        if (keyboardMaskView != null) {
            int resId = showTint
                    ? R.drawable.alpha_80_dialog_background
                    : R.drawable.alpha_28_dialog_background;
            keyboardMaskView.setBackgroundResource(resId);
        }
    }

    /**
     * Full screen uses the full-screen tool row; the other modes use the bottom row, where the
     * keyboard toggle is INVISIBLE in mode 0 so it keeps its space, and VISIBLE in mode 1.
     */
    private void updateToolsVisibility() {
        if (mode == 2) {
            bottomToolsLayout.setVisibility(GONE);
            fullScreenToolsLayout.setVisibility(VISIBLE);
        } else {
            bottomToolsLayout.setVisibility(VISIBLE);
            fullScreenToolsLayout.setVisibility(GONE);
            if (mode == 0) {
                keyboardToggleIcon.setVisibility(INVISIBLE);
            } else {
                keyboardToggleIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Derives the drag band from current heights. Example: availableHeight 2000, panel 900, input
     * bar 150 gives collapseTopLimit 2000 - 900 + 150 = 1250 and expandedHeightLimit 1400, so in
     * mode 1 a press between about 1250 and 1400 starts a drag.
     */
    private void updatePanelMetrics() {
        panelMeasuredHeight = panelLayout.getHeight();
        int height = inputBarLayout.getHeight();
        bottomBarHeight = height;
        collapseTopLimit = availableHeight - panelMeasuredHeight + height;
        expandedHeightLimit = collapseTopLimit + height;
        bottomLayoutHeightPx = bottomLayout.getHeight();
        // Each mode gets its own bottom bar background, and the mode hint text shows only in half
        // screen.
        if (mode == 2) {
            bottomBarView.setBackground(getContext().getDrawable(2131230911));
        } else if (mode == 1) {
            bottomBarView.setBackground(getContext().getDrawable(2131230910));
        } else if (mode == 0) {
            bottomBarView.setBackground(getContext().getDrawable(2131230968));
        }
        if (mode == 1) {
            modeHintText.setVisibility(VISIBLE);
        } else {
            modeHintText.setVisibility(GONE);
        }
    }

    /**
     * Shared tap handler for the panel, the chat list and adapter actions: with the overlay open
     * it cancels voice input and returns, otherwise it hides the keyboard.
     */
    public void toggleListenOrKeyboard() {

        if (listenView != null) {
            if (listenView.getVisibility() == VISIBLE) {
                listenView.cancelVoiceInput();
                return;
            }
        }
        hideKeyboard();
    }

    /**
     * Writes the new focus state only when it differs from the stored one.
     */
    private void updateKeyboardFocus(boolean ifFocus, boolean requestFocus) {
        if ((isFocusState && ifFocus) || (!isFocusState && !ifFocus)) {
            return;
        }

        isFocusState = ifFocus;
    }

    @Override
    public void onStopRequested() {
        cancelOperation(true);
    }

    @Override
    public void onStopOperation() {
        cancelOperation(false);
    }

    /**
     * The item must not be null, since it is logged before use. Adding a message never leaves mode
     * 0: tablets go straight to full screen, phones to half screen. In half screen, an adapter
     * that already holds 4 items makes this fifth message switch to full screen.
     */
    public void addChatMessage(ChatMessageBean item) {
        Log.i(logTag, "add bean:" + item.isAnswer() + " isAi:" + item.isAiReply());
        if (mode == 0) {
            // 根据设备类型选择不同的模式
            if (SystemStateUtil.isPadDisplay(getContext())) {
                setMode(2, false, false);
            } else {
                setMode(1, false, false);
            }
        }
        if (mode == 1) {
            if (chatAdapter.getItemCount() == 4) {
                setMode(2, false, false);
            }
        }
        // In full screen the list replaces the guide so the new message is visible.
        if (mode == 2) {
            setGuideVisible(false);
        }
        // 添加到适配器
        if (chatAdapter != null) {
            chatAdapter.addMessage(item);

            // 延迟 100 毫秒再滚动
            if (item.getAbsDialog() instanceof AigcDialog) {
                uiHandler.sendEmptyMessageDelayed(stateFive, 100);
            } else {
                scrollToLast();
            }
        }
        // 文档类对话关闭监听视图
        if ((item.getAbsDialog() instanceof DocSelectDialog) || (item.getAbsDialog() instanceof DocActionDialog)) {
            if (listenView.getVisibility() == View.VISIBLE) {
                listenView.dismiss();
            }
        }

    }

    public int getmMode() {
        return mode;
    }

    /**
     * The listener is kept in a field as well as passed to the guide view.
     */
    public void setGuideClickListener(HomeGuideView.GuideListener homeGuideListener) {
        if (guideView != null) {
            guideView.setClickListener(homeGuideListener);
        }

        this.guideClickListener = homeGuideListener;
    }

    /**
     * A null list is ignored; the scroll to the end runs on uiHandler 1000 ms after the adapter
     * gets the items.
     */
    public void setHistory(List<ChatMessageBean> historyList) {
        if (historyList != null) {
            chatAdapter.addMessages(historyList);
            uiHandler.sendEmptyMessageDelayed(stateFive, 1000);
        }
    }

    public void setOnModeChangedListener(ModeChangeListener listener) {
        this.modeListener = listener;
    }

    /**
     * Must be set before user interaction: the send button, the swipe cancel in onTouchEvent, the
     * recognition error prompts and the mode 0 countdown call operationAction without a null
     * check. Also hands the listener, and this view as the receive callback, to the overlay.
     */
    public void setOperationAction(AsrNluListener operationAction) {
        this.operationAction = operationAction;
        if (listenView != null) {
            listenView.setOperationAction(operationAction);
            listenView.setReceiveCallback(this);
        }

    }

    /**
     * Removes the given message from the adapter.
     */
    public void updateMessage(ChatMessageBean chatMessageBean) {
        if (chatAdapter != null) {
            chatAdapter.removeMessage(chatMessageBean);
        }
    }

    @Override
    public void onMessageUpdated(ChatMessageBean chatMessageBean) {
        updateMessage(chatMessageBean);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The detach path unregisters the call listener, so reattaching with the overlay still
        // open registers it again.
        if (listenView != null && listenView.getVisibility() == VISIBLE) {
            registerCallStateListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterCallStateListener();
        super.onDetachedFromWindow();
    }

    /**
     * Always hides the guide when the target is full screen.
     */
    public void changeMode(int newMode, boolean immediate) {
        setMode(newMode, immediate, false);
    }

    /**
     * Cancels and drops the timer so a later restart creates a fresh one.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void disableSendButtons() {
        if (voiceButton != null) {
            voiceButton.setEnabled(false);
        }
        if (attachButton != null) {
            attachButton.setEnabled(false);
        }
        if (sendButton != null) {
            sendButton.setEnabled(false);
        }
    }

    private void enableSendButtons() {
        if (voiceButton != null) {
            voiceButton.setEnabled(true);
        }
        if (attachButton != null) {
            attachButton.setEnabled(true);
        }
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
    }

    private void initEmptyState() {
    }

    /**
     * Scroll callback: in half screen, once the list has content and its first item is no longer
     * fully visible, the panel expands to full screen, except during the panel's own resize
     * animation.
     */
    @Override
    public void offsetListView(int dx, int dy) {
        if (chatRecyclerView != null && chatRecyclerView.getLayoutManager() != null) {
            int offset = chatRecyclerView.computeVerticalScrollRange();
            int firstCompletelyVisibleItemPosition = ((MyLinearLayoutManager) chatRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (!isAutoScrolling && offset != 0 && mode == 1 && firstCompletelyVisibleItemPosition != 0) {
                setMode(2, false, false);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Scrolls by the whole scroll range minus the current offset, which is at least the remaining
     * distance; the layout manager stops at the end. Example: range 3000, offset 1200, scrollBy
     * 1800. The half to full screen check then runs as in offsetListView.
     */
    @Override
    public void scrollToLast() {
        if (chatRecyclerView != null) {
            int contentHeight = chatRecyclerView.computeVerticalScrollRange();
            chatRecyclerView.getHeight();
            int currentOffset = chatRecyclerView.computeVerticalScrollOffset();
            int scrollToPx = contentHeight - currentOffset;
            chatRecyclerView.scrollBy(0, scrollToPx);
            if (chatRecyclerView.getLayoutManager() != null) {
                int firstCompletelyVisibleItemPosition = ((MyLinearLayoutManager) chatRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // 半屏且列表已滚动时切换到全屏
                if (!isAutoScrolling && contentHeight != 0) {
                    if (mode == 1 && firstCompletelyVisibleItemPosition != 0) {
                        setMode(2, false, false);
                    }
                }
            }
        }
    }

    /**
     * Available height is the real display height minus the status and navigation bars, for
     * example 2400 - 80 - 48 = 2272 px; mode 1 and 2 target heights and the touch limits use it.
     */
    private void initViews() {
        Log.d(logTag, "init Views");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        (((WindowManager) getContext()
                .getSystemService(
                        Context.WINDOW_SERVICE))
                .getDefaultDisplay())
                .getRealMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        int statusBarHeight = WindowUtil.getStatusBarHeight(getContext());
        int navigationBarHeight = WindowUtil.getNavigationBarHeight(getContext());
        availableHeight = screenHeight - statusBarHeight - navigationBarHeight;

        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.menu_half_full_screen_layout, this, true);

        // 初始化视图
        headerLayout = findViewById(R.id.header_layout);
        inputBarLayout = findViewById(R.id.input_bar_layout);
        panelLayout = findViewById(R.id.panel_layout);
        chatRecyclerView = findViewById(R.id.chat_message_list_view);
        bottomLayout = findViewById(R.id.ai_terminal_layout);
        bottomToolsLayout = findViewById(R.id.bottom_tools_layout);
        fullScreenToolsLayout = findViewById(R.id.inputToolsLayout);
        attachButton = findViewById(R.id.bottomPlusButton);
        inputEditText = findViewById(R.id.inputEditText);
        historyLayout = findViewById(R.id.voiceLayout);
        sendButton = findViewById(R.id.sendButton);
        placeholderView = findViewById(R.id.placeholderView);
        bottomBarView = findViewById(R.id.bottomBarView);
        voiceButton = findViewById(R.id.voiceButton);
        emptyStateLayout = findViewById(R.id.emptyStateLayout);
        tipTextView = findViewById(R.id.tipTextView);
        loadingImageView = findViewById(R.id.loadingImageView);
        emptyHintIcon = findViewById(R.id.emptyHintIcon);
        keyboardToggleIcon = findViewById(R.id.toggleInputButton);
        modeHintText = findViewById(R.id.modeHintText);
        guideView = findViewById(R.id.menu_half_2_full_guide);
        hintTextView = findViewById(R.id.inputHintText);
        stopAnswerLayout = findViewById(R.id.stopAnswerLayout);
        keyboardMaskView = findViewById(R.id.keyboard_mask_view);
        stopAnswerLayout.setVisibility(GONE);
        // Tapping the panel itself cancels voice input or hides the keyboard.
        panelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleListenOrKeyboard();
            }
        });

        modeHintText.setVisibility(GONE);
        Glide.with(loadingImageView).load(R.drawable.loading_gif).into(loadingImageView);
        svgaImageView = findViewById(R.id.svga_image);
        chatEmptyLayout = findViewById(R.id.chat_empty_layout);
        listenView = findViewById(R.id.menu_half_2_full_listen_tip);
        if (operationAction != null) {
            listenView.setOperationAction(operationAction);
            listenView.setReceiveCallback(this);
        }
        // Each overlay dismissal undoes what showing it set up: prompt step, call listener, list
        // padding, countdown, keep-screen-on flag and the darker mask.
        listenView.setOnDismissListener(new ListenAndThinkView.DismissListener() {
            @Override
            public void onDismiss() {
                promptStep = 0;
                unregisterCallStateListener();
                chatRecyclerView.setPaddingRelative(0, 0, 0, 0);
                cancelCountDown();
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setMaskBackground(false);
            }
        });
        // When the overlay hands back text, tracks the event and moves to full screen with that
        // text, showing the keyboard when the overlay asks for it.
        listenView.setOnChangeMode(new ListenAndThinkView.ChangeModeListener() {
            @Override
            public void onInputSubmitted(String text, boolean isKeyboard) {
                AvatarHelper.trackEvent("User_click", "keyboard_Icon_click", EventData.Param.listenAndThinkClick(mode == 2));
                showInputWithText(text, isKeyboard);
            }
        });
        listenView.setOnRetryListener(new ListenAndThinkView.RetryListener() {
        });

        svgaImageView.setVisibility(GONE);
        svgaImageView.setLoops(0);

        // Voice button order: track, login gate, busy answer gate, microphone permission. A
        // missing permission only triggers the request, so the user must tap again after granting.
        // Success marks auto-chat pending so listening restarts after each answer.
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarHelper.trackEvent("User_click", "Click_to_speak", EventData.Param.listenAndThinkClick(mode == 2));
                if (loginState != 0) {
                    if (loginState == 1) {
                        // 启动 LoginActivity
                        LoginActivity.startLogin(v.getContext(), false);
                    }
                    if (operationAction != null) {
                        operationAction.handleLoginState(loginState);
                    }
                    return;
                }
                if (isAiAnswering) {
                    Toast.makeText(getContext(), getContext().getString(R.string.ai_reply_doing_voice_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.requestPermissionFromContext(getContext(), Manifest.permission.RECORD_AUDIO);
                    return;
                }
                isAutoChatPending = true;
                showListenView(true);
            }
        });
        // Attach button uses the same login and busy gates, then opens document selection, which
        // needs the context to be an Activity.
        attachButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginState != 0) {
                    if (loginState == 1) {
                        // 启动 LoginActivity
                        LoginActivity.startLogin(v.getContext(), false);
                    }
                    if (operationAction != null) {
                        operationAction.handleLoginState(loginState);
                    }
                    return;
                }
                if (isAiAnswering) {
                    Toast.makeText(getContext(), getContext().getString(R.string.ai_reply_doing_voice_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                if (getContext() != null && getContext() instanceof Activity) {
                    DocFileBiz.INIT.intentMulti((Activity) getContext());
                    AvatarHelper.trackEvent("User_click", "Resident_entrance_click", EventData.getTrackCommon());
                }
            }
        });
        // Stop control: the tracking events always fire, but the answer is stopped only while one
        // is in progress and a listener is set.
        stopAnswerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarHelper.trackEvent("User_click", "Stop_generating_click", EventData.getTrackCommon());
                AvatarHelper.trackEvent("User_click", "Stop_answering_button", EventData.Param.stopAnswerClickParma());
                if (isAiAnswering && operationAction != null) {
                    operationAction.stopAnswering();
                }
            }
        });
        // Focus is refused while an answer is in progress or the user is not logged in. Gaining
        // focus hides the hint text at once; losing it shows the hint again 200 ms later, when the
        // focus state is also recorded.
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isAiAnswering) {
                    Toast.makeText(getContext(), getResources().getString(R.string.ai_reply_doing_voice_toast), Toast.LENGTH_LONG).show();
                    v.clearFocus();
                    return;
                }
                if (hasFocus && loginState != 0) {
                    v.clearFocus();

                    if (loginState == 1) {
                        // 启动 LoginActivity
                        LoginActivity.startLogin(v.getContext(), false);
                    }
                    if (operationAction != null) {
                        operationAction.handleLoginState(loginState);
                    }
                    return;
                }
                if (hasFocus) {
                    hintTextView.setVisibility(GONE);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasFocus) {
                            hintTextView.setVisibility(VISIBLE);
                        }
                        updateKeyboardFocus(hasFocus, true);
                    }
                }, 200);

            }
        });
        // Returning true consumes the long press, so the default text actions do not appear while
        // answering or not logged in.
        inputEditText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 当AI正在回复或者未登陆时禁止长按
                return isAiAnswering || loginState != 0;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button and voice margin follow whether the box holds any text after
                // every edit.
                updateMicMargin(inputEditText.getText().length() > 0);

            }
        });
        // Input length is capped through MaxLengthFilter built with 1000.
        inputEditText.setFilters(new InputFilter[]{new MaxLengthFilter(getContext(), 1000)});
        // Only an empty string is ignored, so whitespace is sent as is. The box is cleared before
        // the keyboard is hidden and focus dropped.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginState != 0) {
                    if (loginState == 1) {
                        // 启动 LoginActivity
                        LoginActivity.startLogin(v.getContext(), false);
                    }
                    if (operationAction != null) {
                        operationAction.handleLoginState(loginState);
                    }
                    return;
                }
                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    return;
                }
                operationAction.sendText(inputEditText.getText().toString(), false);
                inputEditText.setText("");

                hideKeyboard();
                inputEditText.clearFocus();
            }
        });

        initEmptyState();
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext());
        chatRecyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatMessageAdapter();
        chatAdapter.setListener(new ChatActionListener() {
            @Override
            public void onAction() {
                toggleListenOrKeyboard();
            }
        });
        chatRecyclerView.setAdapter(chatAdapter);

        setupTouchListener();
        screenStateHelper = new KeyboardVisibilityWatcher(getContext());
        // The mask is hidden while the keyboard is up. The flag makes each show or hide transition
        // scroll to the last message once, even if the watcher reports the same state again.
        screenStateHelper.setListener(new KeyboardVisibilityWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyPadHeight) {
                if (keyboardMaskView != null) {
                    keyboardMaskView.setVisibility(GONE);
                }
                if (!isKeyboardVisible) {
                    isKeyboardVisible = true;
                    uiHandler.sendEmptyMessage(stateFive);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (keyboardMaskView != null) {
                    keyboardMaskView.setVisibility(VISIBLE);
                }
                if (isKeyboardVisible) {
                    isKeyboardVisible = false;
                    uiHandler.sendEmptyMessage(stateFive);
                }
            }
        });
        waterMarkView = (WaterMarkView) findViewById(R.id.menu_half_full_layout_watermark);
        // The watermark text is set only when getShorName() returns text, and then shows that name
        // above the AI-generated notice string.
        String UserName = LenovoIDSdkBiz.INIT.getShorName();
        if (!TextUtils.isEmpty(UserName)) {
            String waterText = UserName + "\n" + getContext().getString(R.string.this_text_is_generated_by_ai_watermark);
            waterMarkView.setParams(waterText);
        }
        // 根据当前模式设置不同的视图
        if (mode == 0) {
            updateToolsVisibility();
            waterMarkView.setVisibility(GONE);
            showEmptyState();
        } else {
            switchToChatMode(true);
        }
        // 平板设备更换背景
        if (SystemStateUtil.isPadDisplay(getContext())) {
            if (keyboardMaskView != null) {
                bottomLayout.setBackgroundResource(R.drawable.bottom_input_bottom_layout_background);
                try {

                    Rect displayCutoutRect = CLIManager.getInstance(getContext()).getCliDisplayCutout();
                    int bottomPosition = displayCutoutRect.bottom;
                    int topPosition = displayCutoutRect.top;
                    int cutoutHeight = bottomPosition - topPosition;
                    // mask 高度不包含下方的导航条
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardMaskView.getLayoutParams();

                    params.height = cutoutHeight - SystemStateUtil.getNavigationBarHeight(getContext());
                    keyboardMaskView.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs after every layout: in full screen the panel follows this view's own height, which also
     * replaces availableHeight, so later half-screen targets use the measured height. Metrics are
     * refreshed every time.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (panelHeight == 0) {
            panelHeight = panelLayout.getHeight();
        }
        // 调整面板布局
        if (mode == 2) {
            if (getHeight() > 0) {
                availableHeight = getHeight();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
            if (params.height != availableHeight) {
                params.height = availableHeight;
                panelLayout.setLayoutParams(params);
            }
        }
        updatePanelMetrics();
    }

    /**
     * Mode 0 gets an 8 s timer: if the tip still shows nothing or the initial tip when it ends,
     * recognition stops and stateOne closes the screen about 1500 ms later. Other modes get a 60 s
     * timer that feeds the overlay countdown.
     */
    private void restartCountDown() {
        cancelCountDown();
        //首屏
        if (mode == 0) {
            countDownTimer = new CountDownTimerHelper(8000, 1000, true) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (TextUtils.isEmpty(tipTextView.getText()) || TextUtils.equals(getResources().getText(R.string.half_2_full_init_tip_text), tipTextView.getText())) {
                        operationAction.stopWithReason("");
                        uiHandler.sendEmptyMessageDelayed(stateOne, 1000);
                    }
                }
            };
        } else {
            //半屏 全屏
            countDownTimer = new CountDownTimerHelper(60000, 1000, true) {
                @Override
                public void onTick(long millisLeft) {
                    Message message = new Message();
                    message.what = stateFour;
                    // Whole seconds left, truncated: 42500 ms gives 42; onFinish sends 0.
                    message.arg1 = (int) (millisLeft / 1000);
                    uiHandler.sendMessage(message);
                }

                @Override
                public void onFinish() {
                    if (uiHandler != null) {
                        Message message = new Message();
                        message.what = stateFour;
                        message.arg1 = 0;
                        uiHandler.sendMessage(message);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * Counts a touch as a tap when the finger moves at most 5 px on both axes between down and up.
     * Returning false keeps the list's own scrolling.
     */
    private void setupTouchListener() {
        if (chatRecyclerView != null) {
            chatRecyclerView.setOnTouchListener(new OnTouchListener() {
                float downX = 0.0f;
                float downY = 0.0f;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    }
                    if ((event.getAction() == MotionEvent.ACTION_UP) && (v.getId() != 0)) {

                        if ((Math.abs(downX - event.getX()) <= 5.0f) && (Math.abs(downY - event.getY()) <= 5.0f)) {
                            toggleListenOrKeyboard();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returning true on ACTION_DOWN is what keeps the later move and up events coming to this
     * view. In half screen a press in the drag band starts a panel drag; in modes 0 and 1 a press
     * above the panel area is taken as a swipe on the background.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e(logTag, "half ontouch:");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (mode == 1 && event.getY() <= expandedHeightLimit && event.getY() >= collapseTopLimit - getResources().getDimension(R.dimen.margin_8)) {
                isDraggingPanel = true;
                touchStartY = event.getY();
                return true;
            } else if (mode != 2) {
                if (event.getY() < availableHeight - panelHeight - inputBarLayout.getHeight()) {
                    isTouchingList = true;
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDraggingPanel) {
                // Moves that reach the panel area are consumed without resizing.
                if (event.getY() >= availableHeight - panelHeight - inputBarLayout.getHeight()) {
                    return true;
                }
                // Height follows the upward travel: panelHeight 900, start 1300, finger at 1100
                // gives 900 + 200 = 1100 px. Y is clamped at 0.
                float currentY = event.getY() < 0 ? 0 : event.getY();
                float deltaY = touchStartY - currentY;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
                params.height = panelHeight + (int) deltaY;
                panelLayout.setLayoutParams(params);
                if (modeListener != null) {
                    modeListener.onPanelDrag();
                }
                return true;
            }
            if (isTouchingList) {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release stores the dragged height as the new baseline; releasing above half the
            // screen height switches to full screen, otherwise the panel keeps the dragged height.
            if (isDraggingPanel) {
                isDraggingPanel = false;
                touchStartY = 0.0f;
                panelHeight = panelLayout.getHeight();
                if (mode == 0 && event.getY() > screenHeight / 2 && event.getY() < availableHeight - bottomLayout.getHeight()) {
                    changeMode(1, false);
                } else if (mode != 2 && event.getY() < screenHeight / 2) {
                    changeMode(2, false);
                }
                return true;
            }
            // Releasing above the panel area stops the countdown and recognition and tells the
            // listener the swipe cancelled.
            if (isTouchingList && mode != 2 && event.getY() < availableHeight - panelHeight - inputBarLayout.getHeight()) {
                cancelCountDown();
                operationAction.stopWithReason("user_cancel");
                if (modeListener != null) {
                    modeListener.onSwipeCancel();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Setting the same mode only reapplies the guide state in full screen. Leaving mode 0 cancels
     * its 8 s closing timer, and the overlay learns the new mode before the layout changes.
     */
    public void setMode(int newMode, boolean immediate, boolean isGuideShown) {
        pendingFlag = false;
        if (mode == newMode) {
            if (newMode == 2) {
                setGuideVisible(isGuideShown);
            }
            return;
        }
        if (mode == 0) {
            cancelCountDown();
        }
        mode = newMode;
        if (listenView != null) {
            listenView.setHalf2FullMode(newMode);
        }

        applyModeLayout(immediate, isGuideShown);
    }

    /**
     * The empty state replaces both the chat list and the input area.
     */
    private void showEmptyState() {
        // 显示空状态布局
        emptyStateLayout.setVisibility(VISIBLE);
        // 显示空状态图标
        if (emptyHintIcon != null) {
            emptyHintIcon.setVisibility(VISIBLE);
        }
        chatEmptyLayout.setVisibility(VISIBLE);
        chatRecyclerView.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
    }

    @Override
    public void onRecognizeBegin() {
        Log.i(logTag, "onRecognizeBegin");
        isRecognizing = true;
    }

    /**
     * Partial text goes to the overlay when it is open, else to the empty-state tip, which the
     * mode 0 error, finish and countdown checks compare against the stock strings.
     */
    @Override
    public void onPartialResult(String text) {
        if (listenView != null && listenView.getVisibility() == VISIBLE) {
            listenView.showRecognizeText(text);
        } else if (emptyStateLayout != null && emptyStateLayout.getVisibility() == VISIBLE) {
            tipTextView.setText(text);
        }
    }

    @Override
    public void onRecognizeFinish() {
        Log.i(logTag, "onRecognizeFinish");
        isRecognizing = false;

        cancelCountDown();

        // In mode 0 the tip is sent as a query only when it holds recognised text, meaning it is
        // not empty and matches none of the three stock strings; the overlay then shows at once.
        if (mode == 0) {
            String hint = tipTextView.getText().toString();
            if (!TextUtils.isEmpty(hint)
                    && !TextUtils.equals(hint, getResources().getText(R.string.half_2_full_init_tip_text))
                    && !TextUtils.equals(hint, getResources().getString(R.string.half_2_full_used_text_hint_2))
                    && !TextUtils.equals(hint, getResources().getString(R.string.half_2_full_used_text_hint))) {
                if (operationAction != null) {
                    operationAction.sendQuery(hint);
                }

                if (listenView != null) {
                    showListenViewNow();
                }
            }
        } else {
            // 半屏/全屏模式
            if (mode == 1) {
                setMode(2, true, false);
            } else {
                setGuideVisible(false);
            }
            if (listenView != null) {
                if (listenView.getVisibility() == VISIBLE) {
                    listenView.sendInput();
                }
            }
        }
    }

    /**
     * The rule is the same as at the end of onMessageReceived, except that this path runs even
     * while an answer is in progress and never dismisses the overlay during recognition; it runs
     * as a post on the main looper.
     */
    @Override
    public void onAiSpeakFinish() {
        Log.i(logTag, "onAISpeakFinish");
        isSpeaking = false;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatMessageBean chatMessageBean = chatAdapter.getLastQuestion();
                if (isAutoChatPending && chatMessageBean != null && chatMessageBean.isInputSound()) {
                    if (!isRecognizing) {
                        // 检查 ListenAndThinkView 是否已经显示
                        if (listenView.getVisibility() != View.VISIBLE) {
                            showListenView(false);
                        } else {
                            // 如果已经显示，重置状态并重新开始监听
                            listenView.resetView(false);
                            restartCountDown();
                        }
                    }
                } else {
                    // 如果不是语音输入，关闭 ListenAndThinkView
                    if (listenView.getVisibility() == View.VISIBLE && !isRecognizing) {
                        listenView.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Ignored unless speech was playing. While the answer is still streaming nothing more happens
     * here, since onMessageReceived makes the decision; otherwise the same reopen or close rule
     * runs after 200 ms.
     */
    @Override
    public void onSpeakCancel(ChatMessageBean answer) {
        Log.i(logTag, "onSpeakCancel");
        if (!isSpeaking) {
            return;
        }
        isSpeaking = false;
        if (!isAiAnswering) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatMessageBean chatMessageBean = chatAdapter.getLastQuestion();
                    if (isAutoChatPending && chatMessageBean != null && chatMessageBean.isInputSound()) {
                        if (!isRecognizing) {
                            if (listenView.getVisibility() != View.VISIBLE) {
                                showListenView(false);
                            } else {
                                listenView.resetView(false);
                                restartCountDown();
                            }
                        }
                    } else {
                        if (listenView.getVisibility() == View.VISIBLE && !isRecognizing) {
                            listenView.dismiss();
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onRecognizeCancel() {
        Log.i(logTag, "onRecognizeCancel");
    }

    /**
     * Resets loginState to 0 and re-enables the input buttons; a voice last question marks
     * auto-chat pending so listening resumes after the answer.
     */
    @Override
    public void onRecognizeStop() {
        loginState = 0;
        enableSendButtons();

        // 确保AI回复后自动开始听
        ChatMessageBean chatMessageBean = chatAdapter.getLastQuestion();
        if (chatMessageBean != null && chatMessageBean.isInputSound()) {
            isAutoChatPending = true;
        }
    }

    @Override
    public void disableAutoChatListen() {
        isAutoChatPending = false;
    }

    @Override
    public void onListenLevel(float volume) {
    }

    /**
     * Locks input while the answer streams. On tablets the stop control appears only when the
     * overlay is GONE, since the overlay then shows its own stop button; phones always show it.
     */
    @Override
    public void onMessageSent(ChatMessageBean chatMessageBean) {
        Log.e(logTag, "onAiAnswering");
        isAiAnswering = true;
        disableSendButtons();
        if (stopAnswerLayout != null) {
            if (SystemStateUtil.isPadDisplay(getContext())) {
                if (listenView != null && listenView.getVisibility() == View.GONE) {
                    stopAnswerLayout.setVisibility(VISIBLE);
                }
            } else {
                stopAnswerLayout.setVisibility(VISIBLE);
            }
        }
        if (listenView != null) {
            if (listenView.getVisibility() == VISIBLE) {
                listenView.showStopButton();
                int paddingBottom = (int) getResources().getDimension(R.dimen.margin_98);
                if (!listenView.isStopButtonShown()) {
                    paddingBottom -= (int) getResources().getDimension(R.dimen.stop_button_height);
                }
                chatRecyclerView.setPaddingRelative(0, 0, 0, paddingBottom);
            }
        }
    }

    @Override
    public void onSpeakBegin(ChatMessageBean answer) {
        Log.i(logTag, "onSpeakBegin");
        isSpeaking = true;
    }

    @Override
    public void onSpeakFinish(ChatMessageBean answer) {
        Log.i(logTag, "onSpeakFinish");
        isSpeaking = false;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatMessageBean chatMessageBean = chatAdapter.getLastQuestion();
                if (isAutoChatPending && chatMessageBean != null && chatMessageBean.isInputSound()) {
                    if (!isRecognizing) {
                        // 检查 ListenAndThinkView 是否已经显示
                        if (listenView.getVisibility() != View.VISIBLE) {
                            showListenView(false);
                        } else {
                            // 如果已经显示，重置状态并重新开始监听
                            listenView.resetView(false);
                            restartCountDown();
                        }
                    }
                } else {
                    // 如果不是语音输入，关闭 ListenAndThinkView
                    if (listenView.getVisibility() == View.VISIBLE && !isRecognizing) {
                        listenView.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Marks the last message as an answer and redraws only that row; an empty adapter gives
     * lastPos -1 and nothing changes.
     */
    @Override
    public void onBackResult() {
        if (chatAdapter != null) {
            int lastPos = chatAdapter.getItemCount() - 1;
            if (lastPos > -1) {
                ChatMessageBean chatMessageBean = chatAdapter.getMessage(chatAdapter.getItemCount() - 1);

                if (chatMessageBean != null) {
                    chatMessageBean.setAnswer(true);
                    chatAdapter.notifyItemChanged(lastPos);
                }
            }
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoginStateChanged(int hasLogin) {
        this.loginState = hasLogin;
    }


    /**
     * Hides the keyboard and drops edit box focus only when the input method manager reports it is
     * active.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (inputEditText != null) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                inputEditText.clearFocus();
            }
        }
    }

    /**
     * onModeChanged fires after the panel reaches its target height, or at once for immediate
     * changes; onPanelDrag fires on each drag move; onSwipeCancel on a release above the panel.
     */
    public interface ModeChangeListener {
        void onModeChanged(int newMode);

        void onPanelDrag();

        void onSwipeCancel();
    }

    /**
     * Delays finishing the Activity by 500 ms through stateThree.
     */
    private void postFinishActivity() {
        uiHandler.sendEmptyMessageDelayed(stateThree, 500);
    }

    /**
     * Runs on the main looper, so messages sent from timer and speech callbacks touch the views on
     * the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stateOne:
                    postFinishActivity();
                    break;
                case stateTwo:
                    stopSpeechOperation();
                    break;
                // Requires the view's context to be an Activity.
                case stateThree:
                    ((Activity) getContext()).finish();
                    break;
                case stateFour:
                    sendListenLevel(msg.arg1);
                    break;
                case stateFive:
                    scrollToLast();
                    break;
            }
        }
    };

    /**
     * Passes the countdown seconds from stateFour to the overlay, only while it is visible.
     */
    private void sendListenLevel(int level) {
        if (listenView != null) {
            if (listenView.getVisibility() == VISIBLE) {
                listenView.updateCountdown(level);
            }
        }
    }

    //兼容Android版本
    private class TelephonyCallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    cancelRecording();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Pre-API 31 form of the same rule, registered through TelephonyManager.listen with
     * LISTEN_CALL_STATE.
     */
    private class LegacyCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    cancelRecording();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Registers at most one listener at a time and only with READ_PHONE_STATE granted; without it
     * nothing is stored, so a later call tries again.
     */
    private void registerCallStateListener() {
        if (callStateListener != null) {
            return;
        }

        if (!PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                TelephonyCallStateCallback telephonyCallStateCallback = new TelephonyCallStateCallback();
                tm.registerTelephonyCallback(getContext().getMainExecutor(), telephonyCallStateCallback);
                callStateListener = telephonyCallStateCallback;
            } else {
                LegacyCallStateListener legacyCallStateListener = new LegacyCallStateListener();
                tm.listen(legacyCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                callStateListener = legacyCallStateListener;
            }
        }
    }
}
