/*
 * Runs the assistant's floating overlay inside this view group. It inflates with_ai_overlay_layout
 * into itself, shows recognised speech, typed text and NLU answers as ChatItems in a RecyclerView,
 * and adds a screenshot crop mode and photo capture as further inputs. Answer, photo and wake
 * events travel as AssistantState values through stateSubject to handleAssistantState on the main
 * thread. inputType, identifyMode and screenShotStatus together decide which buttons and hints
 * show. showOverlay opens a session with a screen-off receiver, a wake lock and a WithAIBiz
 * binding. removeOverlay undoes these and resets per-session fields; it also runs when the
 * 30-second exit timer ends or the screen turns off.
 */
package com.lenovo.menu_assistant.companion;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ImagePickerActivity;
import com.lenovo.menu_assistant.activity.ScreenShotWithSystemActivity;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;
import com.lenovo.menu_assistant.bean.CompanionGuideList;
import com.lenovo.menu_assistant.biz.asr.OneShotAsrBiz;
import com.lenovo.menu_assistant.biz.with.AIAsrUICallback;
import com.lenovo.menu_assistant.biz.with.WithAIAsrBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;
import com.lenovo.menu_assistant.camera.CaptureActivity;
import com.lenovo.menu_assistant.view.CropImageView;
import com.lenovo.menu_assistant.view.layoutmanager.MyLinearLayoutManager;
import com.lenovo.menu_assistant.view.sweepview.SweepContainerView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.io.File;
import java.util.List;

import unnamed.AiActionCallback;
import unnamed.AppContext;
import unnamed.AssistantState;
import unnamed.BaseSkill;
import unnamed.ChatAdapter;
import unnamed.ChatAdapterListener;
import unnamed.ChatItem;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.ClickTracker;
import unnamed.CompanionDlgAskView;
import unnamed.CompanionPictureSession;
import unnamed.CompanionShoppingHandler;
import unnamed.DensityUtil;
import unnamed.DeviceLayout;
import unnamed.DialogTitleItem;
import unnamed.FileHelper;
import androidx.core.content.res.ResourcesCompat;
import unnamed.JsonCallback;
import unnamed.Priority;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SkillResult;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.StringMatcher;
import unnamed.SweepState;
import unnamed.ThinkingAnimationItem;
import unnamed.ThreadPool;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class CompanionViewManager extends AIAsrUICallback implements View.OnClickListener, AiActionCallback {

    public Typeface typeface;
    /**
     * Counts down 30 seconds, then removes the overlay; its 1-second ticks only log. It is built
     * once in init and reused. Callers cancel it whenever listening or an answer starts, and
     * restartExitTimer begins a fresh 30 seconds after ASR closes.
     */
    public CountDownTimer exitTimer;
    /**
     * Carries AssistantState events to handleAssistantState. subscribeState moves delivery to the
     * main thread, so onNext may be called from any thread, including the capture and compression
     * callbacks. As a BehaviorSubject it also keeps the most recent state.
     */
    public final BehaviorSubject<AssistantState> stateSubject = BehaviorSubject.create();
    /**
     * Holds the state subscription created in subscribeState.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Root of the inflated overlay layout, attached to this view at construction. isShowing
     * reports its visibility. startTakePhoto hides it, and the ShowCompanionView tasks make it
     * visible again.
     */
    public View overlayView;
    public ConstraintLayout overlayRoot;
    public RelativeLayout bottomPanel;
    /**
     * Bound to R.id.iv_type_text; its click restores the switch and photo buttons and hides
     * itself.
     */
    public ImageView switchBackButton;
    /**
     * Inflated only on the first showTextInput call. Until then inputPanel and every view found
     * inside it stay null: inputBox, inputRow, inputEditText and the panel buttons. That is why
     * hideInputPanel, showInputPanel and resetInputState test inputPanel first.
     */
    public ViewStub inputStub;
    public View inputPanel;
    public RelativeLayout inputBox;
    public RelativeLayout inputRow;

    public EditText inputEditText;
    public TextView statusText;
    public ImageView ocrButton;
    public ImageView takePhotoButton;
    /**
     * Bound to R.id.softkeyboard_take_photo, so its click starts photo capture just like
     * takePhotoButton.
     */
    public ImageView inputPhotoButton;
    public ImageView sendButton;
    /**
     * Bound to R.id.fab_record. Its click stops the current task, empties the chat and clears NLU
     * history without closing the overlay.
     */
    public ImageView closeButton;
    /**
     * Bound to R.id.iv_take_photo, so its click runs startOcrFlow(false) and opens the screenshot
     * crop screen.
     */
    public ImageView voiceSwitchButton;
    /**
     * Bound to R.id.iv_restart_voice and shown only while the input field is empty. Its click
     * clears the chat and starts a new voice flow.
     */
    public ImageView restartVoiceButton;
    public Context context;
    public CropImageView cropView;
    public RecyclerView chatList;
    public ChatAdapter chatAdapter;
    /**
     * Hosts either the guide-phrase chips built by createIdentifyNotice or the single screenshot
     * status badge from showAnswerBubble. clearNotices empties and hides it.
     */
    public LinearLayout noticeContainer;
    public SweepContainerView sweepView;

    /**
     * Full wake lock taken for 600000 ms (10 minutes) in showOverlay and released in
     * removeOverlay. It stays null when the power service is missing.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Shadow strip placed above the soft keyboard. showInputPanel gives it the IME bottom margin
     * and a shadow background; hideInputPanel drops both and hides it.
     */
    public TextView inputBar;
    public RelativeLayout textInputContainer;
    public View bottomBar;

    /**
     * Posted on statusText one second after a voice wake to fade in the listening hint.
     * startTakePhoto and startOcrFlow remove it so the hint does not reappear over those flows.
     */
    public Runnable updateTextRunnable;
    public boolean closing = false;
    /**
     * True while the screenshot crop screen is active. Only showCropScreen sets it;
     * resetInputState and removeOverlay clear it. While it is set, typed text with a successful
     * screenshot goes through sendTextWithScreenShot, a background tap does not dismiss the
     * overlay, and onAISpeakDone does not restart listening.
     */
    public boolean identifyMode = false;
    /**
     * Latest recognised or typed query. The delayed runnables in onClick, and the bubble runnable
     * in onAsrEnd, read this field when they fire a second later, not when they were posted.
     */
    public String lastAsrText = "";
    public boolean ready = false;
    /**
     * Most recent SkillResult from onSuccess. The SHOW_ANSWER handler renders it, and
     * removeOverlay clears it.
     */
    public SkillResult lastResult;
    /**
     * Query held for fallbackQueryRunnable; sendTextWithScreenShot writes it before posting that
     * runnable.
     */
    public String pendingQuery;
    public ScreenOffReceiver screenOffReceiver;
    /**
     * loadingItem and stopAnswerItem are each created once and reused. removeItem can therefore
     * drop the earlier copy by being passed the same instance before a new one or an answer is
     * added.
     */
    public ChatItem loadingItem;
    public ChatItem stopAnswerItem;
    public boolean photoPending = false;
    /**
     * Copied from setState's forceUnlock. When it is true, showOverlay calls unlockContinueAccess
     * on WithAIBiz.
     */
    public boolean unlockAccess = false;
    /**
     * Latest question bubble (view type 0), added by showAskContent, showAskImage or showAskPhoto.
     * onStreamText swaps it for a new bubble, and onChangeModule re-adds it after clearing the
     * chat.
     */
    public ChatItem lastAnswerItem;

    // 引导词列表
    public List<CompanionGuideList.CompanionGuideData> guideList;
    /**
     * Deferred request that runs 2 seconds after sendTextWithScreenShot starts the recognising
     * sweep. It is posted on sendButton, so removeFallbackQuery can cancel it before it fires.
     */
    public Runnable fallbackQueryRunnable;
    /**
     * Null until setState assigns it. It decides between voice and text handling in the state
     * handler, the ASR callbacks and resetInputState.
     */
    public InputType inputType;
    /**
     * Limits the "circle selection not supported" toast to once per crop screen. showCropScreen
     * resets it each time it opens without a successful screenshot.
     */
    public boolean cropHintShown = false;
    public boolean ocrTriggered = false;
    /**
     * Path of the saved full screenshot. It is set only after saveScreenShotBitmap's save succeeds
     * and is emptied by removeOverlay; voice and typed queries send it along.
     */
    public String screenShotPath;
    /**
     * Set once a crop has been saved, after which fallbackQueryRunnable sends cropImagePath
     * instead of screenShotPath. resetInputState and removeOverlay clear it.
     */
    public boolean screenShotTaken = false;
    public String cropImagePath;
    /**
     * Set when the overlay opens in TEXT mode; createIdentifyNotice fades the chips in only while
     * it is true.
     */
    public boolean textInputOpened = false;
    /**
     * Set by canForceStartListen to whether ASR was idle. While it is true, onAISpeakDone does not
     * restart listening. onWakeUp and disableAutoChatListen clear it.
     */
    public boolean canForceListen = false;
    public String imagePath;
    public Bitmap screenShotBitmap;
    public Activity activity;
    /**
     * Null until onScreenShotError or onScreenShotCaptured reports. BITMAP_SUCCESS enables
     * cropping and screenshot queries, and ROM_NOT_SUPPORT hides the OCR and switch buttons.
     * removeOverlay nulls it.
     */
    public ScreenShotWithSystemActivity.ScreenShotStatus screenShotStatus;

    /**
     * Line count at the last height change. Starting at 1 means a one-line field is not animated
     * on its first measurement.
     */
    public int lastLineCount = 1;

    /**
     * Passes the recogniser's volume level to the sweep animation; ignored while the sweep view is
     * absent.
     */
    @Override
    public void onAsrVolume(int i) {
        if (sweepView != null) {
            sweepView.setVolume(i);
        }
    }

    /**
     * Chosen per session through setState: VOICE listens through ASR, and TEXT opens the
     * typed-input panel.
     */
    public enum InputType {
        VOICE, TEXT;
    }

    public enum OneshotStatus {
        NONE, START, ERROR, PART_TXT, COMPLETE_TXT
    }

    public OneshotStatus oneshotStatus = OneshotStatus.NONE;

    /**
     * Both constructors build the whole overlay immediately, so the views exist, hidden, before
     * any state event arrives.
     */
    public CompanionViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompanionViewManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * createOverlay runs first, so every view handleAssistantState touches is bound before the
     * subscription exists. The two runnables are built once here and reused by every later post
     * and removeCallbacks.
     */
    public final void init(Context context) {
        this.context = context;
        createExitTimer();
        createOverlay();
        subscribeState();
        typeface = ResourcesCompat.getFont(context, R.font.alimama_shuheiti);
        updateTextRunnable = new Runnable() {
            @Override
            public void run() {
                fadeInView(statusText);
                statusText.setText("我在听...");
                Log.d("CompanionViewManager", "updateTextRunnable-----oneshotStatus:" + oneshotStatus);
                // When getNetworkType returns 0, the hint is replaced at once by a network-error
                // message.
                if (NetWorkUtils.getNetworkType(CompanionViewManager.this.context) == 0) {
                    statusText.setText("网络异常，请检查网络");
                }
            }
        };
        fallbackQueryRunnable = new Runnable() {
            @Override
            public void run() {
                // Once a crop has been saved, screenShotTaken is true and the crop file path goes
                // with the query; otherwise the full screenshot path does. The last argument is
                // identifyMode as it stands when the runnable fires.
                showAskContent(pendingQuery);
                String path = screenShotTaken ? cropImagePath : screenShotPath;
                WithAIBiz biz = WithAIBiz.INIT;
                biz.queryToNlu(biz.getAstContext(), pendingQuery, path, false, identifyMode);
                // The sweep stops and the crop and chat come back, reversing what
                // sendTextWithScreenShot hid.
                sweepView.stopRecognizing();
                cropView.setVisibility(View.VISIBLE);
                CompanionViewManager.this.cropView.setDrawLightOverLay(true);
                chatList.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Declared to throw Exception so it fits RxJava's Consumer signature as the subscription's
     * error handler.
     */
    public static void logError(Throwable throwable) throws Exception {
        Log.d("CompanionViewManager", "Error:" + throwable);
        throwable.printStackTrace();
    }

    /**
     * 订阅 AI 助手的状态更新
     */
    public final void subscribeState() {
        // Exceptions from handleAssistantState are caught inside onNext and only logged, so one
        // failing state does not end the subscription. The second consumer receives only upstream
        // errors.
        this.disposables.add(this.stateSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    try {
                        handleAssistantState(state);
                    } catch (Exception e) {
                        logError(e);
                    }
                }, throwable -> logError(throwable)));
    }

    /**
     * Posted from showTextInput so getHitRect reads laid-out bounds. The rect grows 12dp at top
     * and bottom, 20dp on the left and 10dp on the right, and inputBox forwards touches inside it
     * to the edit text. At 3 px per dp that is 36 px above and below, 60 px left and 30 px right.
     */
    private void applyInputTouchArea() {
        Rect rect = new Rect();
        this.inputEditText.getHitRect(rect);

        // 扩大 inputEditText 的可点击区域
        int touchMargin = DensityUtil.dp2px(context, 12);
        rect.top -= touchMargin;
        rect.bottom += touchMargin;
        rect.left -= DensityUtil.dp2px(context, 20);
        rect.right += DensityUtil.dp2px(context, 10);

        TouchDelegate delegate = new TouchDelegate(rect, inputEditText);
        inputBox.setTouchDelegate(delegate);
    }

    /**
     * Scrolls the chat list vertically by offset pixels; does nothing before the list exists.
     */
    public void letRecyclerViewScroll(int offset) {
        Log.i("companion_scr", "letRecyclerViewScroll:" + offset);
        if (chatList != null) {
            chatList.scrollBy(0, offset);
        }
    }

    /**
     * Stores the activity so removeOverlay can finish it, then follows the soft keyboard. While
     * the IME is visible, the panel's bottom margin becomes the IME inset minus the navigation bar
     * height plus 8dp; when it closes, hideInputPanel resets it. Example at 3 px per dp: an IME of
     * 900 px and a navigation bar of 120 px give 900 - 120 + 24 = 804 px.
     */
    public void bindWindowInsets(Activity activity, View rootView) {
        this.activity = activity;
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Log.d("CompanionViewManager", "onApplyWindowInsets");
                // Insets without content pass on unchanged, leaving the panel as it was.
                if (!insets.hasInsets()) {
                    return ViewCompat.onApplyWindowInsets(v, insets);
                }

                // Measured ignoring visibility, so the navigation bar height is subtracted even
                // while the bar is hidden. The IME bottom inset counts from the window's bottom
                // edge.
                int navigationBarHeight = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom;
                boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());

                if (visible) {
                    int imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

                    int newHeight = imeHeight - navigationBarHeight;
                    Log.d("CompanionViewManager", "navigationBarHeight:" + navigationBarHeight + "___insets.getInsets(WindowInsetsCompat.Type.ime()).bottom:" + insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
                    newHeight += DensityUtil.dp2px(context, 8);
                    showInputPanel(newHeight);
                } else {
                    hideInputPanel();
                }

                // 返回处理后的 insets，继续向上传递
                return ViewCompat.onApplyWindowInsets(v, insets);
            }
        });
    }

    /**
     * Runs when the keyboard closes. Margins return to 0, the tool row and shadow strip disappear,
     * and notices are cleared. Does nothing before the text panel is inflated.
     */
    public final void hideInputPanel() {
        if (inputPanel == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) inputPanel.getLayoutParams();
        layoutParams.bottomMargin = 0;
        inputPanel.setLayoutParams(layoutParams);


        bottomBar.setVisibility(View.GONE);
        voiceSwitchButton.setVisibility(View.GONE);
        inputPhotoButton.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams set = (ConstraintLayout.LayoutParams) inputBar.getLayoutParams();
        set.bottomMargin = 0;
        // Typed but unsent text keeps the send row visible. Only an empty field collapses it and
        // switches to the bar background through updateInputLayout(false).
        if (inputEditText.getText().toString().isEmpty()) {
            inputRow.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            updateInputLayout(false);
        }
        inputBar.setLayoutParams(set);
        inputBar.setBackground(null);
        inputBar.setVisibility(View.GONE);
        clearNotices();
    }

    /**
     * Lifts the panel and the shadow strip by imeHeight and shows the send row with the close
     * button hidden. Does nothing before the panel is inflated.
     */
    public final void showInputPanel(int imeHeight) {
        if (inputPanel == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) inputPanel.getLayoutParams();
        layoutParams.bottomMargin = imeHeight;
        inputPanel.setLayoutParams(layoutParams);
        inputRow.setVisibility(View.VISIBLE);
        updateInputLayout(true);

        sendButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams set = (ConstraintLayout.LayoutParams) inputBar.getLayoutParams();
        set.bottomMargin = imeHeight;
        inputBar.setLayoutParams(set);
        inputBar.setBackground(context.getResources().getDrawable(R.drawable.ic_type_shadow));
        inputBar.setVisibility(View.VISIBLE);
        // In identify mode the bottom bar and both panel buttons stay hidden. Otherwise the switch
        // button shows unless screenshots are ROM_NOT_SUPPORT, and the photo button always shows.
        if (identifyMode) {
            bottomBar.setVisibility(View.GONE);
            voiceSwitchButton.setVisibility(View.GONE);
            inputPhotoButton.setVisibility(View.GONE);

        } else {
            if (screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
                voiceSwitchButton.setVisibility(View.GONE);
            } else {
                voiceSwitchButton.setVisibility(View.VISIBLE);
            }
            bottomBar.setVisibility(View.GONE);
            inputPhotoButton.setVisibility(View.VISIBLE);
            switchBackButton.setVisibility(View.GONE);
        }

        // Opening the keyboard in identify mode marks OCR as triggered; the flag stays set until
        // resetInputState or removeOverlay.
        if (identifyMode && !ocrTriggered) {
            ocrTriggered = true;
        }
    }

    /**
     * The flag picks the layout, not the text state: false clears focus and restores the collapsed
     * bar background, and true sizes the field for editing. Height is min(lines, 4) * 26 dp,
     * animated over 100 ms only when the line count changed. Going from 2 to 5 lines targets 4 *
     * 26 = 104 dp and turns the scroll bar on, because 5 > 4.
     */
    public final void updateInputLayout(boolean inputEmpty) {
        if (!inputEmpty) {
            inputEditText.clearFocus();
            inputBox.setBackgroundResource(R.drawable.bg_bar);
            return;
        }
        int lines = inputEditText.getLineCount();
        // getLineCount is 0 before the text has a layout, so sizing waits for a later call.
        if (lines == 0) return;
        // decide whether to enable scrolling when exceeding max visible lines
        final int maxVisibleLines = 4;
        inputEditText.setVerticalScrollBarEnabled(lines > maxVisibleLines);
        // Single-line and multi-line text use different box backgrounds.
        if (lines > 1) {
            inputBox.setBackgroundResource(R.drawable.ic_text_input_bg);
        } else {
            inputBox.setBackgroundResource(R.drawable.ic_text_input_sigle_bg);
        }
        if (lines != lastLineCount) {

            int targetHeight = Math.min(lines, maxVisibleLines) * 26; // smoothly scale height
            // No animator starts when the field already has the target height, but lastLineCount
            // is still updated.
            if (inputEditText.getHeight() != DensityUtil.dp2px(context, targetHeight)) {
                ValueAnimator animator = ValueAnimator.ofInt(inputEditText.getHeight(), DensityUtil.dp2px(context, targetHeight));
                animator.setDuration(100);
                animator.addUpdateListener(animation -> applyAnimatedHeight(animation));
                animator.start();
            }
            lastLineCount = lines;
        }
    }

    /**
     * Applies each animated value as the field height. The cast requires the edit text's parent to
     * be a RelativeLayout.
     */
    private void applyAnimatedHeight(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
        params.height = height;
        inputEditText.setLayoutParams(params);
    }

    /**
     * The timer is created stopped. restartExitTimer starts it, and cancel leaves it ready to be
     * started again.
     */
    public final void createExitTimer() {
        this.exitTimer = new CountDownTimer(30000L, 1000) {
            @Override
            public void onTick(long ms) {
                Log.d("CompanionViewManager", "exitTimer onTick" + " :" + ms);
            }

            @Override
            public void onFinish() {
                Log.d("CompanionViewManager", "exitTimer onFinish");
                removeOverlay();
            }

        };
    }

    /**
     * Rebuilds one chip per guideList entry, each showing its guidance in quotes. All chips share
     * a single LayoutParams: wrap width, 44dp height, an 8dp bottom margin and a 15dp left margin.
     * The chips are also reported in one page-view event whose list joins every guidance with "|",
     * so entries A, B and C give "A|B|C"; its parent id comes from the last entry.
     */
    public final void createIdentifyNotice() {
        Log.d("CompanionViewManager", "createIdentifyNoticeView");
        if (noticeContainer != null && noticeContainer.getChildCount() > 0) {
            noticeContainer.removeAllViews();
        }
        // 设置每个按钮的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 44f));
        params.bottomMargin = DensityUtil.dp2px(context, 8f);
        params.leftMargin = DensityUtil.dp2px(context, 15f);
        StringBuffer buffer = new StringBuffer();
        String parentId = "";
        for (int i = 0; i < guideList.size(); i++) {
            parentId = "" + guideList.get(i).parentId;
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16f));
            textView.setTextColor(context.getResources().getColor(R.color.color_353B42));
            textView.setBackground(context.getResources().getDrawable(R.drawable.ic_guide_shadow));
            // 设置阴影效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setOutlineAmbientShadowColor(context.getResources().getColor(R.color.color_878A8F));
                textView.setOutlineSpotShadowColor(context.getResources().getColor(R.color.color_878A8F));
            }
            textView.setElevation(DensityUtil.dp2px(context, 4f)); // 设置阴影大小

            textView.setText(quote(guideList.get(i).guidance));
            if (i == (guideList.size() - 1)) {
                buffer.append(guideList.get(i).guidance);
            } else {
                buffer.append(guideList.get(i).guidance);
                buffer.append("|");
            }

            // Copied into an effectively final local so each listener reads its own entry.
            int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("CompanionViewManager", "notice onClick----" + textView.getText().toString() + "imgpath:" + screenShotPath);
                    String searchStr = guideList.get(index).guidance;
                    // With a successful screenshot the phrase goes through sendTextWithScreenShot.
                    // Otherwise it is shown and queried at once with identify set (last argument
                    // true), using whatever screenshot path exists.
                    if (isScreenShotSuccess()) {
                        sendTextWithScreenShot(searchStr);
                    } else {
                        showAskContent(searchStr);
                        WithAIBiz biz = WithAIBiz.INIT;
                        biz.queryToNlu(biz.getAstContext(), searchStr, screenShotPath, false, true);
                    }
                    clearNotices();
                    AvatarHelper.trackEvent("User_click", "breeno_query_click", EventData.breeno_query_click(guideList.get(index).guidance, guideList.get(index).parentId + "", guideList.get(index).orderId + ""));
                }
            });
            // 设置文字居中
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DensityUtil.dp2px(context, 14f), 0, DensityUtil.dp2px(context, 14f), 0);
            textView.setLayoutParams(params);
            // 将按钮添加到容器中
            noticeContainer.addView(textView);
        }
        AvatarHelper.trackEvent("Page_view", "breeno_query_show", EventData.breeno_query_show(parentId, buffer.toString()));
        // Chips are still added while text input is closed, but the container's visibility is not
        // changed here.
        if (textInputOpened) {
            fadeInView(noticeContainer);
        }
    }

    /**
     * Wraps text in ASCII double quotes, so guide text abc becomes "abc".
     */
    public final String quote(String text) {
        return "\"" + text + "\"";
    }

    /**
     * Dispatches by view id for every view registered in createOverlay and showTextInput; each
     * case body, not the id name, defines the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overlay_root:
                // A background tap closes the overlay only outside identify mode, so tapping
                // during cropping does not dismiss it.
                if (!this.identifyMode) {
                    removeOverlay();
                    return;
                }
                return;
            // Starts a fresh conversation without closing: the task stops, the chat list and NLU
            // history are cleared, and the buttons reset.
            case R.id.fab_record:
                Log.d("CompanionViewManager", "close click");
                WithAIBiz.INIT.stopTask();
                if (chatAdapter != null) {
                    chatAdapter.clear();
                }
                resetInputState();
                WithNluBiz.INIT.clearAllHistory();
                return;
            // Same reset, after which the bottom panel hides and a new voice flow starts
            // listening.
            case R.id.iv_restart_voice:
                WithAIBiz.INIT.stopTask();
                if (chatAdapter != null) {
                    chatAdapter.clear();
                }
                bottomPanel.setVisibility(View.GONE);
                resetInputState();
                startVoiceFlow();
                return;
            case R.id.input_text:
                Log.d("CompanionViewManager", "editText click");
                return;
            case R.id.iv_ocr:
                startOcrFlow(true);
                return;
            case R.id.softkeyboard_take_photo:
            // Both photo buttons open the camera and stop the exit timer, so the overlay survives
            // while capturing.
            case R.id.ic_take_photo:
                startTakePhoto();
                cancelExitTimer();
                return;
            case R.id.iv_take_photo:
                startOcrFlow(false);
                return;
            case R.id.voice_input:
                Log.d("CompanionViewManager", "voice_input click");
                // Acts only while the hint reads "点击说话" ("tap to speak"); during listening a tap
                // does nothing. TTS and the NLU task stop before listening restarts.
                if (StringMatcher.areEqual("点击说话", statusText.getText())) {
                    WithAIBiz.INIT.stopTTS();
                    WithNluBiz.INIT.stopTask();
                    restartListening(false);
                    cancelExitTimer();
                    AvatarHelper.trackEvent("report", "Enable_radio_reception", EventData.getTrackCommon());

                }
                return;
            case R.id.iv_send_text:
                // Whitespace-only input is ignored. The field is emptied and the keyboard hidden
                // before sending.
                lastAsrText = inputEditText.getText().toString();
                if (TextUtils.isEmpty(lastAsrText.trim())) {
                    return;
                }
                inputEditText.setText("");
                hideKeyboard();
                Log.d("CompanionViewManager", "onclick send text____" + lastAsrText);
                // With a successful screenshot in identify mode, the text goes through
                // sendTextWithScreenShot. Otherwise both the question bubble and the request are
                // delayed by 1 second.
                if (identifyMode && screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.BITMAP_SUCCESS) {
                    sendTextWithScreenShot(lastAsrText);
                } else {
                    // A query that continues the previous one gets no new question bubble and no
                    // sweep show.
                    if (!WithNluNetBiz.INIT.isContinueLastQuery(lastAsrText)) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAskContent(lastAsrText);
                            }
                        }, 1000);
                        sweepView.show();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WithAIBiz biz = WithAIBiz.INIT;
                            // The request carries the full screenshot path, never the crop path,
                            // and passes identifyMode as it stands when the runnable fires.
                            biz.queryToNlu(biz.getAstContext(), lastAsrText, screenShotPath, false, identifyMode);
                        }
                    }, 1000);
                }
                return;
            case R.id.iv_type_text:
                // Puts back the default buttons: the switch button unless screenshots are
                // ROM_NOT_SUPPORT, the photo button, and this button hidden.
                if (screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
                    voiceSwitchButton.setVisibility(View.GONE);
                } else {
                    voiceSwitchButton.setVisibility(View.VISIBLE);
                }
                inputPhotoButton.setVisibility(View.VISIBLE);
                switchBackButton.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Switches the session to voice: hides the text panel and keyboard, grows the sweep, and
     * starts listening with the hint delayed by 1 second.
     */
    public final void startVoiceFlow() {
        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
        inputType = InputType.VOICE;
        statusText.setVisibility(View.GONE);
        hideKeyboard();
        sweepView.setState(SweepState.IN_GROW);
        restartListening(true);
    }

    /**
     * pendingQuery is written first because fallbackQueryRunnable reads it. A continuation query
     * goes straight to NLU with an empty image path. A new one hides the crop and chat, runs the
     * sweep over the screenshot bitmap, and leaves the request to the fallback runnable 2 seconds
     * later.
     */
    public final void sendTextWithScreenShot(String query) {
        pendingQuery = query;
        if (WithNluNetBiz.INIT.isContinueLastQuery(query)) {
            WithAIBiz biz = WithAIBiz.INIT;
            biz.queryToNlu(biz.getAstContext(), query, "", false, identifyMode);
        } else {
            cropView.setVisibility(View.GONE);
            sweepView.startRecognizing(screenShotBitmap);
            sendButton.postDelayed(fallbackQueryRunnable, 2000L);
            chatList.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens when the input method is not active or the edit text has not been inflated.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            return;
        }
        if (inputEditText != null) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * Called from init, and from showOverlay when overlayView is null. Earlier files in the
     * companion folder are deleted on a background thread before inflating. The overlay and bottom
     * panel start hidden. On devices without the default layout, the bottom panel, notices and
     * status text get 127dp, 107dp and 20dp bottom margins.
     */
    public final void createOverlay() {
        Log.d("CompanionViewManager", "createOverLay");
        deleteScreenShotFiles(context);
        LayoutInflater infr = LayoutInflater.from(this.context);
        overlayView = infr.inflate(R.layout.with_ai_overlay_layout, this, true); // inflate并add到自身
        overlayView.setFocusable(true); // 确保可以获取焦点
        overlayView.setFocusableInTouchMode(true); // 触屏的话能够获取焦点
        overlayView.setVisibility(View.GONE);

        bottomPanel = overlayView.findViewById(R.id.bottom_panel);
        bottomPanel.setVisibility(View.GONE);
        overlayRoot = overlayView.findViewById(R.id.overlay_root);
        overlayRoot.setOnClickListener(this);
        sweepView = overlayView.findViewById(R.id.sweep_result);
        chatList = overlayView.findViewById(R.id.chat_list);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
        chatList.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(chatList);
        // The listener's onUpdate is empty, so adapter updates trigger nothing here.
        chatAdapter.setListener(new ChatAdapterListener() {
            @Override
            public void onUpdate() {
            }
        });
        chatList.setAdapter(chatAdapter);
        cropView = overlayView.findViewById(R.id.crop_image);
        statusText = overlayView.findViewById(R.id.voice_input);
        statusText.setOnClickListener(this);

        inputBar = overlayView.findViewById(R.id.text_input);
        ocrButton = overlayView.findViewById(R.id.iv_ocr);
        ocrButton.setOnClickListener(this);
        takePhotoButton = overlayView.findViewById(R.id.ic_take_photo);
        takePhotoButton.setOnClickListener(this);
        noticeContainer = overlayView.findViewById(R.id.notice_container);
        inputStub = overlayView.findViewById(R.id.text_input_container);
        if (!DeviceLayout.get(context).defaultLayout) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomPanel.getLayoutParams();
            params.bottomMargin = DensityUtil.dp2px(context, 127);
            bottomPanel.setLayoutParams(params);
            ConstraintLayout.LayoutParams noticeParams = (ConstraintLayout.LayoutParams) noticeContainer.getLayoutParams();
            noticeParams.bottomMargin = DensityUtil.dp2px(context, 107);
            noticeContainer.setLayoutParams(noticeParams);
            ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams();
            statusParams.bottomMargin = DensityUtil.dp2px(context, 20);
            statusText.setLayoutParams(statusParams);
        }

    }

    /**
     * The first call inflates the stub and binds the panel views and listeners; later calls only
     * make the panel visible again.
     */
    public final void showTextInput() {
        if (inputPanel == null) {
            inputPanel = inputStub.inflate();
            inputBox = inputPanel.findViewById(R.id.companion_edit_parent);
            textInputContainer = inputPanel.findViewById(R.id.companion_edit_root);
            // Non-default device layouts lift the input box with a 55dp bottom margin.
            if (!DeviceLayout.get(context).defaultLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputBox.getLayoutParams();
                params.bottomMargin = DensityUtil.dp2px(context, 55);
                inputBox.setLayoutParams(params);
            }
            bottomBar = inputPanel.findViewById(R.id.softkeyboard_widget_parent);
            inputEditText = inputPanel.findViewById(R.id.input_text);
            restartVoiceButton = inputPanel.findViewById(R.id.iv_restart_voice);
            restartVoiceButton.setOnClickListener(this);
            voiceSwitchButton = inputPanel.findViewById(R.id.iv_take_photo);
            voiceSwitchButton.setOnClickListener(this);
            inputPhotoButton = inputPanel.findViewById(R.id.softkeyboard_take_photo);
            inputPhotoButton.setOnClickListener(this);
            switchBackButton = inputPanel.findViewById(R.id.iv_type_text);
            switchBackButton.setOnClickListener(this);
            sendButton = inputPanel.findViewById(R.id.iv_send_text);
            inputRow = inputPanel.findViewById(R.id.softkeyboard_send_parent);
            sendButton.setOnClickListener(this);
            closeButton = inputPanel.findViewById(R.id.fab_record);
            closeButton.setOnClickListener(this);
            inputEditText.setOnClickListener(this);
            inputBox.setOnClickListener(view -> onInputRowClicked(view));
            inputBox.post(() -> applyInputTouchArea());
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit resizes the field. The restart-voice button hides on any text,
                    // even spaces, while the send icon and the button swap use trimmed text.
                    // Typing "  " hides restart-voice but keeps send disabled.
                    updateInputLayout(true);
                    if (editable != null && !editable.toString().isEmpty()) {
                        restartVoiceButton.setVisibility(View.GONE);
                    } else {
                        restartVoiceButton.setVisibility(View.VISIBLE);
                    }
                    if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                        voiceSwitchButton.setVisibility(View.GONE);
                        // With text present and screenshots unsupported, the photo button stays
                        // and the switch-back button stays hidden.
                        if (screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
                            switchBackButton.setVisibility(View.GONE);
                            inputPhotoButton.setVisibility(View.VISIBLE);
                        } else {
                            switchBackButton.setVisibility(View.VISIBLE);
                            inputPhotoButton.setVisibility(View.GONE);
                        }
                        sendButton.setImageDrawable(context.getResources().getDrawable(R.drawable.softkeyboard_send_enable));
                    } else {
                        sendButton.setImageDrawable(context.getResources().getDrawable(R.drawable.softkeyboard_send_disable));
                        if (screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
                            voiceSwitchButton.setVisibility(View.GONE);
                        } else {
                            voiceSwitchButton.setVisibility(View.VISIBLE);
                        }
                        inputPhotoButton.setVisibility(View.VISIBLE);
                        switchBackButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } else {
            inputPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the session; it can run more than once, from the timer, screen off, a background tap or
     * a skill launch. The steps run in order: unregister the receiver, release the wake lock, hide
     * the panels and crop, clear notices and the timer, and reset the sweep and per-session
     * fields. It then stops WithAIBiz and one-shot ASR, closes the capture and picker screens,
     * finishes the host activity, and drops the WithAIBiz callbacks last.
     */
    public void removeOverlay() {
        Log.d("CompanionViewManager", "removeOverlay");
        unregisterScreenOffReceiver();
        if (wakeLock != null) {
            releaseWakeLock(wakeLock);
        }

        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
        if (cropView != null) {
            cropView.setVisibility(View.GONE);
        }
        inputBar.setBackground(null);
        inputBar.setVisibility(View.GONE);
        clearNotices();
        cancelExitTimer();
        // Paths and screenshot state are emptied, so the next session waits for a fresh
        // screenshot.
        screenShotPath = "";
        cropImagePath = "";
        sweepView.setState(SweepState.INIT);
        if (textInputContainer != null) {
            textInputContainer.setVisibility(View.GONE);
        }
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.GONE);
        }
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
        sweepView.setPrintingResult(false);
        this.closing = false;
        this.identifyMode = false;
        lastResult = null;
        screenShotStatus = null;
        imagePath = "";
        screenShotBitmap = null;
        WithAIBiz biz = WithAIBiz.INIT;
        biz.stopTask();
        OneShotAsrBiz.INIT.stopOneshotAsr();
        CaptureActivity.finishRunningInstance();
        ImagePickerActivity.closeInstance();
        photoPending = false;
        ocrTriggered = false;
        screenShotTaken = false;
        textInputOpened = false;

        // A destroyed activity is skipped. After finishing, the reference is dropped, so a later
        // call does not finish it again.
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
            activity = null;
        }
        biz.clearCallBack();
    }

    /**
     * inputType and unlockAccess are stored before onNext so the AWAKE handler reads the new
     * values. Because of observeOn, the handler runs later on the main thread, even when this is
     * called from it.
     */
    public void setState(AssistantState state, InputType type, boolean forceUnlock) {
        this.inputType = type;
        this.unlockAccess = forceUnlock;
        if (this.stateSubject != null) {
            this.stateSubject.onNext(state);
        }
    }

    private void handleAssistantState(AssistantState state) throws Exception {
        switch (state) {
            case AWAKE: {
                showOverlay(inputType);
                break;
            }
            case SHOW_ANSWER: {
                Log.d("CompanionViewManager", "receive SHOW_ANSWER msg");
                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }
                hideScreenShotButtons();
                // The OCR and photo buttons reappear only in a voice session outside identify
                // mode, once a screenshot result exists that is not ROM_NOT_SUPPORT.
                if (screenShotStatus != null && screenShotStatus != ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT && inputType == InputType.VOICE && !identifyMode) {
                    ocrButton.setVisibility(View.VISIBLE);
                    takePhotoButton.setVisibility(View.VISIBLE);
                }

                // Placeholders are removed here only when a result exists; showAnswerDialog
                // removes them again before adding the answer.
                if (chatAdapter != null && lastResult != null) {
                    chatAdapter.removeItem(loadingItem);
                    chatAdapter.removeItem(stopAnswerItem);
                }
                sweepView.stopRecognizing();
                sweepView.setPrintingResult(true);

                showAnswerDialog(lastResult);

                break;
            }
            case TAKE_PHOTO: {
                Log.d("CompanionViewManager", "TAKE_PHOTO");
                if (chatAdapter != null) {
                    chatAdapter.clear();
                }
                resetInputState();
                startTakePhoto();

                break;
            }
            // startTakePhoto hid the overlay, and ShowCompanionViewTask makes it visible 300 ms
            // later. The current mod session ends and the photo bubble is added. The request then
            // sends empty text with the compressed photo path, with identify set.
            case TAKE_PHOTO_SUCCESS: {
                if (inputType == InputType.VOICE) {
                    // "回答中" means "answering".
                    statusText.setText("回答中");
                }
                overlayView.postDelayed(new ShowCompanionViewTask(this), 300);
                WithNluBiz.INIT.endCurrentModSession();
                showAskPhoto(imagePath);
                WithAIBiz biz = WithAIBiz.INIT;
                biz.queryToNlu(biz.getAstContext(), "", imagePath, biz.isVoice(), true);
                break;
            }
            case TAKE_PHOTO_EXIT: {
                // A hidden overlay reappears after 400 ms; a voice session also returns to the
                // tap-to-speak hint.
                if (overlayView.getVisibility() == View.GONE) {
                    overlayView.postDelayed(new ShowCompanionViewDelayTask(this), 400);
                }
                if (inputType == InputType.VOICE) {
                    overlayView.post(() -> showTapToSpeak());
                }

                break;
            }
            default:
                break;
        }
    }

    private void showListeningText() {
        fadeInView(statusText);
        statusText.setText("我在听...");
    }

    private void showTapToSpeak() {
        statusText.setText("点击说话");
    }

    /**
     * true delays the fade-in of the listening hint by 1 second, and false shows it at once. In
     * both cases the exit timer is cancelled, TTS stopped and the listener started.
     */
    public void restartListening(boolean delayShowText) {
        cancelExitTimer();
        sweepView.setOverlayVisible(false);
        sweepView.setPrintingResult(false);
        sweepView.setVisibility(View.VISIBLE);
        if (delayShowText) {
            sweepView.postDelayed(() -> showListeningText(), 1000);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("我在听...");
        }
        WithAIBiz biz = WithAIBiz.INIT;
        biz.stopTTS();
        biz.startListener(context);

    }

    /**
     * Restarts the listener without touching the hint or the sweep.
     */
    public void resumeListening() {
        WithAIBiz biz = WithAIBiz.INIT;
        biz.stopTTS();
        biz.startListener(context);
        cancelExitTimer();
    }

    /**
     * Cancelling before start gives a full fresh 30 seconds even if the timer was already running.
     */
    public final void restartExitTimer() {
        if (this.exitTimer != null) {
            this.exitTimer.cancel();
            this.exitTimer.start();
        }
    }

    public void cancelExitTimer() {
        Log.d("CompanionViewManager", "cancelExitTimer");
        if (this.exitTimer != null) {
            this.exitTimer.cancel();
        }
    }

    @Override
    public void takePhoto() {

        if (chatAdapter != null) {
            chatAdapter.clear();
        }

        startTakePhoto();

    }

    /**
     * Stops the current task, ends the mod session, hides the overlay after 300 ms and launches
     * capture. A saved photo is compressed, its path stored in imagePath and TAKE_PHOTO_SUCCESS
     * published; cancelling publishes TAKE_PHOTO_EXIT. Both go through stateSubject, so handling
     * happens on the main thread whatever thread the callbacks use.
     */
    public final void startTakePhoto() {
        WithAIBiz biz = WithAIBiz.INIT;
        biz.stopTask();
        WithNluBiz.INIT.endCurrentModSession();
        hideKeyboard();
        if (statusText != null) {
            statusText.removeCallbacks(updateTextRunnable);
        }
        Log.d("CompanionViewManager", "take_photo click");
        overlayView.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayView.setVisibility(View.GONE);
            }
        }, 300L);
        CaptureActivity.startWithCallback(context, new CaptureActivity.CaptureCallback() {
            @Override
            public void onPhotoSaved(String filePath) {
                FileHelper.compressImage(filePath, new JsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String filePath) {
                        // imagePath must be set before publishing because the TAKE_PHOTO_SUCCESS
                        // handler reads this field.
                        imagePath = filePath;
                        Log.d("CompanionViewManager", "onImagePick filePath:" + filePath);
                        if (stateSubject != null) {
                            stateSubject.onNext(AssistantState.TAKE_PHOTO_SUCCESS);
                        }
                    }
                });
            }

            @Override
            public void onCaptureCancelled() {
                Log.d("CompanionViewManager", "onImagePickExit");
                if (stateSubject != null) {
                    stateSubject.onNext(AssistantState.TAKE_PHOTO_EXIT);
                }
            }
        });
        AvatarHelper.trackEvent("User_click", "func_entrance_photogra", EventData.getTrackCommon());
    }

    /**
     * manualTrigger becomes ocrTriggered: the OCR button passes true and the panel switch button
     * false. It stops work, clears the chat and hints, and makes sure the text panel exists. It
     * then opens the crop screen on the current screenshot bitmap, which may be null.
     */
    public final void startOcrFlow(boolean manualTrigger) {
        this.ocrTriggered = manualTrigger;
        hideKeyboard();
        WithAIBiz biz = WithAIBiz.INIT;
        biz.stopTask();
        WithNluBiz.INIT.endCurrentModSession();
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
        statusText.removeCallbacks(updateTextRunnable);
        statusText.setVisibility(View.GONE);
        // 显示文字输入面板
        if (inputPanel == null) {
            // Inflation must come first, because showCropScreen uses inputRow, sendButton and
            // closeButton from the panel.
            showTextInput();
        } else {
            if (inputPanel.getVisibility() == View.GONE) {
                inputPanel.setVisibility(View.VISIBLE);
            }
        }
        showCropScreen(screenShotBitmap);
        AvatarHelper.trackEvent("User_click", "func_entrance_orc", EventData.getTrackCommon());
        cancelExitTimer();

    }

    /**
     * Enters identify mode and shows the crop screen with the guide chips; it needs guideList and
     * the inflated panel. Without a successful screenshot the crop view is blank, and a tap shows
     * the unsupported toast once. Otherwise a completed crop is shown, saved and sent, a drag
     * beyond the limit hides the panel and chips, and a cancel restores them.
     */
    public final void showCropScreen(Bitmap bitmap) {
        identifyMode = true;
        sweepView.setState(SweepState.IN_INPUT_TEXT);
        ocrButton.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.GONE);
        createIdentifyNotice();
        inputRow.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.VISIBLE);
        cropView.setDrawLightOverLay(false);
        if (!isScreenShotSuccess()) {
            cropHintShown = false;
            cropView.setImageBitmap(null);
            cropView.setOnClickListener(v -> showCircleUnsupportedHint(v));
            return;
        }
        cropView.setImageBitmap(bitmap);
        cropView.setListener(new CropImageView.CropListener() {
            @Override
            public void onCrop(Bitmap bitmap, RectF rectF) {
                WithAIBiz.INIT.stopTTS();
                Log.d("CompanionViewManager", "onCaptured:" + bitmap);
                // A known status other than BITMAP_SUCCESS ignores the crop; a null status still
                // proceeds.
                if (screenShotStatus != null && screenShotStatus != ScreenShotWithSystemActivity.ScreenShotStatus.BITMAP_SUCCESS) {
                    return;
                }
                // After a 200 ms delay come the status badge, the image bubble and the save, whose
                // callback sends the request. Files are named like crop_<millis>_crop.jpg in the
                // companion folder.
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sweepView.setState(SweepState.IN_INPUT_TEXT);
                        clearNotices();
                        showAnswerBubble();
                        cropView.setDrawLightOverLay(true);
                        showAskImage(bitmap);
                        saveCropImageAndRequest(bitmap, "companion", "crop_" + System.currentTimeMillis() + "_crop.jpg");
                    }
                }, 200L);
                AvatarHelper.trackEvent("report", "screen_Pie_Chart", EventData.getTrackCommon());
            }

            @Override
            public void onDragBeyondLimit() {
                Log.d("CompanionViewManager", "onStartCapture");
                if (chatAdapter != null) {
                    chatAdapter.clear();
                }
                cropView.setDrawLightOverLay(false);
                cropView.setVisibility(View.VISIBLE);
                hideKeyboard();
                noticeContainer.setVisibility(View.GONE);
                sweepView.setState(SweepState.INIT);
                inputPanel.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                Log.d("CompanionViewManager", "onCapCancel");
                WithAIBiz.INIT.stopTTS();
                if (screenShotStatus != null && screenShotStatus != ScreenShotWithSystemActivity.ScreenShotStatus.BITMAP_SUCCESS) {
                    return;
                }
                noticeContainer.setVisibility(View.VISIBLE);
                sweepView.setState(SweepState.IN_INPUT_TEXT);
                inputPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null status counts as failure.
     */
    public final boolean isScreenShotSuccess() {
        return screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.BITMAP_SUCCESS;
    }

    /**
     * Only hides and never shows; the buttons come back only through callers such as
     * resetInputState and onAsrEnd.
     */
    public final void hideScreenShotButtons() {
        if (screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
            if (ocrButton != null) {
                ocrButton.setVisibility(View.GONE);
            }
            if (voiceSwitchButton != null) {
                voiceSwitchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves identify mode and restores the default buttons. The text-panel views from
     * showTextInput are touched only once inflated. A voice session goes straight back to listening.
     */
    public final void resetInputState() {
        ocrTriggered = false;
        identifyMode = false;
        screenShotTaken = false;
        sweepView.setVisibility(View.VISIBLE);
        sweepView.setOverlayVisible(false);
        if (screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
            ocrButton.setVisibility(View.GONE);
        } else {
            ocrButton.setVisibility(View.VISIBLE);
        }
        // The photo button returns regardless of screenshot support; only the OCR button depends
        // on it.
        takePhotoButton.setVisibility(View.VISIBLE);
        if (inputPanel != null) {
            inputRow.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
        cropView.setVisibility(View.GONE);
        clearNotices();
        WithAIBiz.INIT.notCallback();
        if (this.inputType == InputType.VOICE) {
            statusText.setVisibility(View.VISIBLE);
            sweepView.setState(SweepState.IN_LISTEN);
            if (inputPanel != null) {
                inputPanel.setVisibility(View.GONE);
            }
            restartListening(false);
        }
    }

    /**
     * isHeld guards the release because the 10-minute timeout may already have released the lock,
     * and releasing an unheld reference-counted lock throws.
     */
    public final void releaseWakeLock(PowerManager.WakeLock lock) {
        Log.w("CompanionViewManager", "release wake lock:" + lock);
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    /**
     * Saves the crop under files/<folderName>/<filename>. On success it sets screenShotTaken,
     * stores cropImagePath, and sends an image-only, non-voice request with identify set.
     */
    public final void saveCropImageAndRequest(Bitmap bitmap, String folderName, String filename) {
        File filesDir = context.getFilesDir();
        File subFolder = new File(filesDir, folderName);
        // A failed mkdirs is only logged; the save is still attempted.
        if (!subFolder.exists()) {
            // Create the subfolder if it doesn't exist
            boolean created = subFolder.mkdirs();
            if (created) {
                Log.d("CompanionViewManager", "Subfolder created: " + subFolder.getAbsolutePath());
            } else {
                Log.e("CompanionViewManager", "Failed to create subfolder");
            }
        } else {
            Log.d("CompanionViewManager", "Subfolder already exists: " + subFolder.getAbsolutePath());
        }
        Log.d("CompanionViewManager", "subFolder path:" + subFolder.getAbsolutePath());
        FileHelper.saveBitmap(bitmap, subFolder.getAbsolutePath() + "/" + filename, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String imagePath) {
                super.onSuccess(imagePath);
                screenShotTaken = true;
                Log.d("CompanionViewManager", "saveCropImageAndRequest onSuccess imagePath" + imagePath);
                cropImagePath = imagePath;
                WithAIBiz biz = WithAIBiz.INIT;
                biz.queryToNlu(biz.getAstContext(), "", imagePath, false, true);
            }
        });
    }

    /**
     * Runs at low priority on the thread pool, so it returns before any file is gone. Only regular
     * files directly in files/companion are deleted; subfolders stay, and any exception is printed
     * and swallowed.
     */
    public static void deleteScreenShotFiles(Context context) {
        ThreadPool.getInstance().execute(Priority.LOW, new Runnable() {
            @Override
            public void run() {
                try {
                    if (context != null) {
                        Log.d("CompanionViewManager", "deleteScreenShotFiles");
                        // Directory where the files are stored
                        File directory = new File(context.getFilesDir().getAbsolutePath() + "/" + "companion");

                        // Check if the directory exists
                        if (directory.exists() && directory.isDirectory()) {
                            // Get a list of all files in the directory
                            File[] files = directory.listFiles();

                            // Check if there are any files in the directory
                            if (files != null) {
                                // Iterate over each file and delete it
                                for (File file : files) {
                                    // Make sure it's a file, not a subdirectory
                                    if (file.isFile()) {
                                        if (file.delete()) {
                                            Log.d("CompanionViewManager", "Deleted file: " + file.getName());
                                        } else {
                                            Log.e("CompanionViewManager", "Failed to delete file: " + file.getName());
                                        }
                                    }
                                }

                            } else {
                                Log.w("CompanionViewManager", "No files found in the directory: " + directory.getAbsolutePath());
                            }
                        } else {
                            Log.w("CompanionViewManager", "Directory does not exist or is not a directory: " + directory.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty, but registering it makes inputBox clickable, so its taps are consumed there.
     */
    public static void onInputRowClicked(View view) {

    }

    /**
     * Opens a session. It replaces the screen-off receiver and wake lock, binds WithAIBiz with
     * this object as both callbacks, and shows or rebuilds the overlay. It then applies the mode's
     * layout, points ClickTracker at the chat list and hides unsupported screenshot buttons.
     */
    public void showOverlay(InputType type) {
        Log.d("CompanionViewManager", "showOverLay type:" + type);
        Log.i("TriggerDebug", "CompanionViewManager showOverlay start.");
        registerScreenOffReceiver();
        // An existing lock is released first, so repeated wakes hold at most one lock.
        if (wakeLock != null) {
            releaseWakeLock(wakeLock);
        }
        wakeLock = acquireWakeLock(context, 600000);
        WithAIBiz biz = WithAIBiz.INIT;
        biz.initWithAi(context, this, this);

        if (this.overlayView == null) {
            createOverlay();
        } else {
            this.overlayView.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case VOICE:
                clearNotices();
                sweepView.setState(SweepState.IN_GROW);
                if (inputPanel != null && inputPanel.getVisibility() == View.VISIBLE) {
                    inputPanel.setVisibility(View.GONE);
                }
                // The listening hint appears after 1 second through updateTextRunnable.
                this.statusText.postDelayed(updateTextRunnable, 1000);
                break;
            case TEXT:
                // Typing mode stops one-shot ASR and fades the panel in; the chips fade in only if
                // some exist.
                OneShotAsrBiz.INIT.stopOneshotAsr();
                showTextInput();
                statusText.setVisibility(View.GONE);
                fadeInView(textInputContainer);
                textInputOpened = true;
                if (noticeContainer != null && noticeContainer.getChildCount() > 0) {
                    fadeInView(noticeContainer);
                }
                sweepView.setState(SweepState.IN_INPUT_TEXT);
                AvatarHelper.trackEvent("App", "Open_App", EventData.openAppCompanion("adjoint_r", "powerKey"));
                break;
            default:
                break;
        }
        ClickTracker tracker = ClickTracker.INSTANCE;
        tracker.setView(chatList);
        tracker.setActive(true);

        hideScreenShotButtons();
        if (this.unlockAccess) {
            biz.unlockContinueAccess();
        }
    }

    /**
     * removeOverlay can run repeatedly, so the catch absorbs the failure when the receiver is not
     * registered.
     */
    public final void unregisterScreenOffReceiver() {
        try {
            AppContext.get().unregisterReceiver(this.screenOffReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old receiver is unregistered first, so only one receiver reacts to screen-off.
     */
    public final void registerScreenOffReceiver() {
        if (this.screenOffReceiver != null) {
            unregisterScreenOffReceiver();
        }
        this.screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        AppContext.get().registerReceiver(this.screenOffReceiver, filter);
    }

    /**
     * timeoutMs is handed to acquire, so the lock drops
     * itself afterwards. Returns null when there is no power service, and callers check for that
     * before releasing.
     */
    public final PowerManager.WakeLock acquireWakeLock(Context context, long timeoutMs) {
        Log.w("CompanionViewManager", "acquire wake lock:" + timeoutMs);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return null;
        }
        // FULL_WAKE_LOCK keeps the screen and keyboard bright, ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at acquire, and ON_AFTER_RELEASE keeps it on briefly after release. The tag is
        // the context's class name.
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, context.getClass().getName());
        lock.acquire(timeoutMs);
        return lock;
    }

    /**
     * The bitmap is dropped and the status stored, so the crop screen shows blank and the
     * screenshot buttons may hide.
     */
    public void onScreenShotError(ScreenShotWithSystemActivity.ScreenShotStatus status) {
        Log.d("CompanionViewManager", "ScreenShotWithSystemActivity.SCREEN_SHOT_ERROR:" + status);
        screenShotBitmap = null;
        screenShotStatus = status;
    }

    /**
     * Status and bitmap are stored first, and in identify mode the crop view updates at once. The
     * file, named like <millis>_screenShot.jpg in the companion folder, is saved asynchronously,
     * so screenShotPath changes only when that save succeeds.
     */
    public void onScreenShotCaptured(Bitmap bitmap) {
        screenShotStatus = ScreenShotWithSystemActivity.ScreenShotStatus.BITMAP_SUCCESS;
        screenShotBitmap = bitmap;
        if (identifyMode) {
            cropView.setImageBitmap(bitmap);
        }
        String subFolder = "companion";
        String filename = System.currentTimeMillis() + "_screenShot" + ".jpg";
        saveScreenShotBitmap(bitmap, subFolder, filename);
    }

    /**
     * Same folder handling as saveCropImageAndRequest, but success only records screenShotPath and
     * sends nothing.
     */
    public final void saveScreenShotBitmap(Bitmap bitmap, String folderName, String filename) {
        com.lenovo.lasf.util.Log.i("TriggerDebug", "saveScreenShotBitmap start.");
        File filesDir = context.getFilesDir();
        File subFolder = new File(filesDir, folderName);
        if (!subFolder.exists()) {
            // Create the subfolder if it doesn't exist
            boolean created = subFolder.mkdirs();
            if (created) {
                Log.d("CompanionViewManager", "Subfolder created: " + subFolder.getAbsolutePath());
            } else {
                Log.e("CompanionViewManager", "Failed to create subfolder");
            }
        } else {
            Log.d("CompanionViewManager", "Subfolder already exists: " + subFolder.getAbsolutePath());
        }
        Log.d("CompanionViewManager", "subFolder path:" + subFolder.getAbsolutePath());
        FileHelper.saveBitmap(bitmap, subFolder.getAbsolutePath() + "/" + filename, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String imagePath) {
                super.onSuccess(imagePath);
                Log.i("TriggerDebug", "saveScreenShotBitmap end : " + imagePath);
                Log.d("CompanionViewManager", "PATH_SCREENSHOT:" + imagePath);
                screenShotPath = imagePath;
            }
        });
    }

    // ASR识别完成
    @Override
    public void onAsrResult(String result) {
        Log.d("CompanionViewManager", "normal voiceManager onAsrResult: result:" + result);
        ocrButton.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.GONE);
        lastAsrText = result;
        statusText.setText(result);
    }

    @Override
    public void onAsrEnd(String result) {
        Log.d("CompanionViewManager", "onAsrEnd result:" + result);
        Log.i("TriggerDebug", "onAsrEnd : " + result);
        WithAIBiz.INIT.stopTTS();
        lastAsrText = result;
        if (inputType == InputType.VOICE) {
            if (!WithNluNetBiz.INIT.isContinueLastQuery(result)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAskContent(lastAsrText);
                    }
                }, 1000);
            }
            if (screenShotStatus != null && screenShotStatus == ScreenShotWithSystemActivity.ScreenShotStatus.ROM_NOT_SUPPORT) {
                ocrButton.setVisibility(View.GONE);
            } else {
                ocrButton.setVisibility(View.VISIBLE);
            }
            takePhotoButton.setVisibility(View.VISIBLE);
        }
        sweepView.show();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                WithAIBiz biz = WithAIBiz.INIT;
                // Uses the captured result, while the bubble runnable reads lastAsrText when it
                // fires.
                biz.queryToNlu(biz.getAstContext(), result, screenShotPath, true, false);
            }
        }, 1000);
        statusText.setText("点击说话");
    }

    @Override
    public void onStartRecord() {
        Log.d("CompanionViewManager", "onStartRecord");
        Log.i("TriggerDebug", "CompanionViewManager onStartRecord.");
    }

    /**
     * Handles a new wake. A text session releases NLU and clears the chat, identify mode is left,
     * and the overlay is made visible. A non-voice session switches to voice through setState and
     * restarts with a delayed hint. A voice session already showing "我在听..." only resumes the
     * listener; any other hint means a full restart.
     */
    public void onWakeUp() {
        if (statusText != null) {
            // A wake while tap-to-speak shows is reported like a tap on the hint.
            if (StringMatcher.areEqual("点击说话", statusText.getText())) {
                AvatarHelper.trackEvent("report", "Enable_radio_reception", EventData.getTrackCommon());
            }
        }
        canForceListen = false;
        if (this.inputType == InputType.TEXT) {
            WithNluBiz.INIT.release();
            // 清除原有消息列表
            if (chatAdapter != null) {
                chatAdapter.clear();
            }
        }
        if (identifyMode) {
            resetInputState();
        }
        if (overlayView.getVisibility() != View.VISIBLE) {
           overlayView.setVisibility(View.VISIBLE);
        }
        if (this.inputType != InputType.VOICE) {
            setState(AssistantState.AWAKE, InputType.VOICE, false);
            restartListening(true);
            return;
        }
        if (StringMatcher.areEqual(this.statusText.getText(), "我在听...")) {
            resumeListening();
        } else {
            restartListening(false);
        }
    }

    public boolean getIdentifyMode() {
        return identifyMode;
    }

    public String getPathScreenShot() {
        return screenShotPath;
    }

    public InputType getCurrentType() {
        return inputType;
    }

    /**
     * Returns true when ASR is not running and stores that in canForceListen. When it is true,
     * capture is ready and the session is text, NLU is released and the chat cleared first.
     */
    public boolean canForceStartListen() {
        boolean isAsrStart = WithAIAsrBiz.INIT.isAsrStart();
        boolean isTakingPhoto = CaptureActivity.isCaptureReady();
        Log.i("CompanionViewManager", "canForceStartListen " + " isAsrStart:" + isAsrStart + ", isIdentifyMode:" + identifyMode + ",isTakingPhoto:" + isTakingPhoto);
        canForceListen = !WithAIAsrBiz.INIT.isAsrStart();
        if (canForceListen && isTakingPhoto) {
            if (inputType == InputType.TEXT) {
                WithNluBiz.INIT.release();
                // 清除原有消息列表
                if (chatAdapter != null) {
                    chatAdapter.clear();
                }
            }
        }
        return canForceListen;
    }

    /**
     * A null result adds nothing. Otherwise the placeholders are removed and the answer is
     * appended as view type 1.
     */
    public final void showAnswerDialog(SkillResult result) {
        if (result != null) {
            Log.d("CompanionViewManager", "answerDialog:" + result);
            ChatItem chatItem = new ChatItem();
            chatItem.setContent(result);
            chatItem.setViewType(1);
            if (chatAdapter != null) {
                if (loadingItem != null) {
                    chatAdapter.removeItem(loadingItem);
                }
                if (stopAnswerItem != null) {
                    chatAdapter.removeItem(stopAnswerItem);
                }
                chatAdapter.addItem(chatItem);
            }
        }

    }

    /**
     * Empty queries are ignored. Outside a multi-module session the chat is cleared first, so only
     * the newest question and its answer show; the bubble becomes lastAnswerItem.
     */
    public final void showAskContent(String query) {
        Log.d("CompanionViewManager", "showAskContent----query:" + query + "___isIdentifyMode:" + identifyMode);
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (!WithNluBiz.INIT.isMultiModule()) {
            // 清除原有消息列表
            if (chatAdapter != null) {
                chatAdapter.clear();
            }
        }
        sweepView.setOverlayVisible(true);
        ChatItem chatItem = new ChatItem();
        CompanionDlgAskView askDialog = new CompanionDlgAskView(context);
        askDialog.setText(query);
        chatItem.setContent(askDialog);
        chatItem.setViewType(0);
        lastAnswerItem = chatItem;
        if (chatAdapter != null) {
            chatAdapter.addItem(chatItem);
        }
    }

    /**
     * Same as showAskContent but with the crop bitmap; a null bitmap adds nothing.
     */
    public final void showAskImage(Bitmap imagePath) {
        if (imagePath != null) {
            sweepView.setOverlayVisible(true);
            if (!WithNluBiz.INIT.isMultiModule()) {
                // 清除原有消息列表
                if (chatAdapter != null) {
                    chatAdapter.clear();
                }
            }
            ChatItem chatItem = new ChatItem();
            CompanionDlgAskView askDialog = new CompanionDlgAskView(context);
            askDialog.setPhoto(imagePath);
            chatItem.setContent(askDialog);
            chatItem.setViewType(0);
            lastAnswerItem = chatItem;
            if (chatAdapter != null) {
                chatAdapter.addItem(chatItem);
            }
        }
    }

    /**
     * The argument is the photo file path shown in the bubble; there is no empty check here.
     */
    public final void showAskPhoto(String query) {
        sweepView.setOverlayVisible(true);
        if (!WithNluBiz.INIT.isMultiModule()) {
            // 清除原有消息列表
            if (chatAdapter != null) {
                chatAdapter.clear();
            }
        }
        ChatItem chatItem = new ChatItem();
        CompanionDlgAskView askDialog = new CompanionDlgAskView(context);
        askDialog.setPhotoPath(query);
        chatItem.setContent(askDialog);
        chatItem.setViewType(0);
        lastAnswerItem = chatItem;
        if (chatAdapter != null) {
            chatAdapter.addItem(chatItem);
        }
    }

    /**
     * Replaces the chips with one 29dp-high badge whose background shows whether the screenshot
     * succeeded, and shows the panel and sweep. inputPanel must already be inflated.
     */
    public final void showAnswerBubble() {
        sweepView.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.VISIBLE);
        noticeContainer.removeAllViews();
        // 设置每个按钮的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 29f));
        params.bottomMargin = DensityUtil.dp2px(context, 15f);
        TextView textView = new TextView(context);
        if (isScreenShotSuccess()) {
            textView.setBackground(context.getResources().getDrawable(R.drawable.ic_screen_success));
        } else {
            textView.setBackground(context.getResources().getDrawable(R.drawable.ic_screen_fail));
        }
        textView.setLayoutParams(params);
        // 将按钮添加到容器中
        noticeContainer.addView(textView);
        noticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Starts fully transparent and reaches full opacity over 300 ms; visibility is set before the
     * animation so the view is laid out.
     */
    public final void fadeInView(View view) {
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f).setDuration(300).start();
    }

    /**
     * The toast, "当前界面不支持圈选操作" (the current screen does not support circle selection), shows only
     * on the first tap after showCropScreen resets the flag.
     */
    private void showCircleUnsupportedHint(View view) {
        if (!this.cropHintShown) {
            Toast.makeText(context, "当前界面不支持圈选操作", Toast.LENGTH_SHORT).show();
        }
        this.cropHintShown = true;
    }

    /** The overlay is up (woken and not dismissed). */
    public boolean isShowing() {
        return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
    }

    /** A re-wake starts a new conversation: the chat list empties. */
    public void clearConversation() {
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
    }

    /** The "在呢" greeting has ended: listening starts. */
    public void onGreetingFinished() {
        restartListening(false);
    }

    /** The greeting of a re-wake has ended: listening starts again. */
    public void onRewakeGreetingFinished() {
        restartListening(false);
    }

    @Override
    public void disableAutoChatListen() {
        canForceListen = false;
    }

    /** A skill opened another app (on the request's thread): the overlay gives way, on the main thread. */
    @Override
    public void onActivityStarted() {
        new Handler(Looper.getMainLooper()).post(this::removeOverlay);
    }

    @Override
    public void onOverlayDismissed() {
        removeOverlay();
    }

    public void setCompanionActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registered on the application context by registerScreenOffReceiver; turning the screen off
     * ends the session.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                removeOverlay();
            }
        }
    }

    @Override
    public void appendAnswer(SkillResult result) {
        Log.d("CompanionViewManager", "appendAnswer: AbsDialog" + result);
        showAnswerDialog(result);
    }

    @Override
    public void onAIAnswering(long cid) {
        Log.d("CompanionViewManager", "onAIAnswering");
        WithAIBiz biz = WithAIBiz.INIT;
        biz.stopAsr();
        biz.stopTTS();
        if (statusText != null) {
            statusText.setText("点击说话");
        }
        cancelExitTimer();
    }

    @Override
    public void onAIAnswerFinish(long cid) {
        Log.d("CompanionViewManager", "onAIAnswerFinish");
    }

    /**
     * Same as onAIAnswering, except TTS keeps running.
     */
    @Override
    public void onTTSStartAgain() {
        Log.d("CompanionViewManager", "onTTSStartAgain");
        WithAIBiz.INIT.stopAsr();

        if (statusText != null) {
            statusText.setText("点击说话");
        }
        cancelExitTimer();
    }

    @Override
    public void onChangeModule(BaseSkill skill, String query, String imgPath) {
        Log.d("CompanionViewManager", "onChangeModule:" + skill + "__query:" + query + "__imaPath:" + imgPath);

        if (chatAdapter != null) {
            chatAdapter.clear();
            if (skill != null) {
                if (skill instanceof CompanionShoppingHandler || skill instanceof CompanionPictureSession) {
                    Log.d("CompanionViewManager", "do not");
                    if (lastAnswerItem != null) {
                        chatAdapter.addItem(lastAnswerItem);
                    }
                } else {
                    Log.d("CompanionViewManager", "onChangeModule change skill");
                    ChatItem chatItem = new ChatItem();
                    CompanionDlgAskView askDialog = new CompanionDlgAskView(context);
                    askDialog.setText(query);
                    chatItem.setContent(askDialog);
                    chatItem.setViewType(0);
                    chatAdapter.addItem(chatItem);
                }
            } else {
                Log.d("CompanionViewManager", "onChangeModule not shop and picture des");
                if (lastAnswerItem != null) {
                    chatAdapter.addItem(lastAnswerItem);
                }
            }
            if (loadingItem != null) {
                chatAdapter.addItem(loadingItem);
            }
        }
    }

    @Override
    public void onCloseAsr() {

        Log.d("CompanionViewManager", "onCloseAsr");
        resetListeningHint();
    }

    @Override
    public void onSuccess(SkillResult result) {
        Log.d("CompanionViewManager", "onVoiceNlu onSuccess currentType:" + inputType + "_____AbsDialog:" + result);
        cancelExitTimer();
        lastResult = result;
        switch (inputType) {
            case VOICE: {
                if (stateSubject != null) {
                    stateSubject.onNext(AssistantState.SHOW_ANSWER);
                }

                break;
            }
            case TEXT:
                if (stateSubject != null) {
                    stateSubject.onNext(AssistantState.SHOW_ANSWER);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onTakePhoto() {
        Log.d("CompanionViewManager", "onTakePhoto");
        if (stateSubject != null) {
            stateSubject.onNext(AssistantState.TAKE_PHOTO);
        }
    }

    @Override
    public void showCompanionAnswerLoading() {
        if (chatAdapter != null) {
            if (loadingItem != null) {
                chatAdapter.removeItem(loadingItem);
            }
            ChatItem chatItem = getLoading();
            chatAdapter.addItem(chatItem);

        }
    }

    private ChatItem getLoading() {
        if (loadingItem == null) {
            loadingItem = new ChatItem();
            loadingItem.setContent(new ThinkingAnimationItem());
            loadingItem.setViewType(1);
        }
        return loadingItem;
    }

    @Override
    public void showCompanionAnswerStop() {
        cancelExitTimer();
        if (chatAdapter != null) {
            if (loadingItem != null) {
                chatAdapter.removeItem(loadingItem);
            }
            if (stopAnswerItem != null) {
                chatAdapter.removeItem(stopAnswerItem);
            }
            ChatItem chatItem = getStopAnswerDlg();
            chatAdapter.addItem(chatItem);
        }
    }

    private ChatItem getStopAnswerDlg() {
        if (stopAnswerItem == null) {
            stopAnswerItem = new ChatItem();
            stopAnswerItem.setContent(new DialogTitleItem("已停止回答"));
            stopAnswerItem.setViewType(1);
        }
        return stopAnswerItem;
    }

    @Override
    public void onStreamText(String partText) {
        if (chatAdapter != null && lastAnswerItem != null && context != null) {
            chatAdapter.removeItem(lastAnswerItem);
            ChatItem chatItem = new ChatItem();
            CompanionDlgAskView askDialog = new CompanionDlgAskView(context);
            askDialog.setText(partText);
            chatItem.setContent(askDialog);
            chatItem.setViewType(0);
            lastAnswerItem = chatItem;
            chatAdapter.insertItem(chatItem, 0);
        }
    }

    @Override
    public void onAISpeakDone() {
        Log.d("CompanionViewManager", "onAISpeakDone");
        if (!canForceListen && inputType == InputType.VOICE && !identifyMode) {
            restartListening(false);
        }
    }

    /**
     * restartExitTimer leaves the user 30 seconds before the overlay closes.
     */
    public final void resetListeningHint() {
        statusText.setText("点击说话");
        restartExitTimer();
    }

    /**
     * Rebuilds the chips immediately, so data must be non-null for createIdentifyNotice to iterate
     * it.
     */
    public void setNoticeValue(List<CompanionGuideList.CompanionGuideData> data) {
        Log.d("CompanionViewManager", "setNoticeValue:" + data);
        this.guideList = data;
        createIdentifyNotice();

    }

    // 清场操作
    public final void clearNotices() {
        if (noticeContainer != null) {
            noticeContainer.removeAllViews();
            noticeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels a fallback request that has not fired yet; does nothing before the panel exists.
     */
    public void removeFallbackQuery() {
        if (sendButton != null) {
            sendButton.removeCallbacks(fallbackQueryRunnable);
        }
    }

}
