/*
 * Shows a captured or picked image, compresses and uploads it, and then runs a text or voice chat
 * about it. onCreate reads the path from the "image" extra and sizes the layout to the image's
 * aspect ratio. startImageAnalysis then shows a scanning animation and an intro bubble, compresses
 * and uploads the file, and on success fetches suggested prompts that become a clickable AI
 * message. The ImageAnalyseViewModel sends questions and reports back through the ChatListener
 * callbacks. In voice mode, each finished answer or playback restarts short recognition under a 60
 * s countdown, which the answering, voiceMode, recognizing and speaking flags gate. finish
 * publishes the chat history on EventBus.
 */
package com.lenovo.menu_assistant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lenovo.menu_assistant.activity.ImagePickerActivity;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.bean.ImgAnalyseDataItem;
import com.lenovo.menu_assistant.bean.ImgAnalyseTipsBean;
import com.lenovo.menu_assistant.bean.ImgHistoryBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.ImageAnalyseBiz;
import com.lenovo.menu_assistant.camera.CaptureActivity;
import com.lenovo.menu_assistant.view.StopAnswerView;
import com.lenovo.menu_assistant.view.VoiceAndTextInputView;
import com.lenovo.menu_assistant.view.layoutmanager.MyLinearLayoutManager;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.io.File;
import java.lang.ref.WeakReference;

import com.opensource.svgaplayer.SVGAVideoEntity;
import unnamed.PermissionUtils;
import androidx.lifecycle.ViewModelProvider;
import unnamed.BaseCompatActivity;
import unnamed.ImageAnalyseViewModel;
import unnamed.ChatMessageAdapter;
import unnamed.ChatMessageFactoryKt;
import unnamed.ActivityImageAnalyseBinding;
import unnamed.Record;
import unnamed.SpeakCallback;
import unnamed.ClickTracker;
import com.opensource.svgaplayer.SVGACallback;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImgAnalyseItemView;
import com.bumptech.glide.request.RequestOptions;
import com.opensource.svgaplayer.SVGADrawable;
import unnamed.AigcDialog;
import unnamed.ImageLoadingDialog;
import unnamed.FileHelper;
import com.opensource.svgaplayer.SVGADynamicEntity;
import unnamed.BlurTransformation;
import unnamed.PrefsUtil;
import com.opensource.svgaplayer.SVGAParser;
import unnamed.ImgHistoryHolder;
import unnamed.DensityUtil;
import unnamed.ChatListener;
import unnamed.WindowUtil;
import unnamed.ImageUtils;
import unnamed.CountdownTimer;
import unnamed.ImagePreviewDialog;
import unnamed.KeyboardVisibilityWatcher;
import org.greenrobot.eventbus.EventBus;
import unnamed.JsonCallback;

public class ImageAnalyseActivity extends BaseCompatActivity implements KeyboardVisibilityWatcher.Listener, ChatListener {
    /**
     * Points at the live screen so other screens can close it. onCreate sets it, and onDestroy
     * clears it only when it still points at this object, so a late destroy of an older screen
     * cannot wipe a newer one.
     */
    public static ImageAnalyseActivity instance;

    /**
     * Closes the current screen with no exit animation, and does nothing when none is registered.
     */
    public static void finishIfShown() {
        if (instance == null) return;
        instance.finish();
        instance.overridePendingTransition(0, 0);
    }

    public ActivityImageAnalyseBinding binding;
    public ImageAnalyseViewModel aiController;
    public ChatMessageAdapter chatAdapter;

    /**
     * True from onAiAnswering until onAIAnswerFinish. It blocks starting voice input, limits the
     * stop button to a real cancel, and defers the resume decision in onSpeakCancel.
     */
    public boolean answering = false;

    public CardView countdownCard;

    public GuideHandler guideHandler;

    /**
     * Mirrors the edit field through the text watcher and also takes each nonempty recognition
     * result. It can hold the listening placeholders, which sendRecognizedText and
     * cancelVoiceInput filter out.
     */
    public String recognizedText;
    /**
     * Static, so it outlives one screen and is shared with any later instance. After compression
     * succeeds it is replaced by the path of the compressed file.
     */
    public static String imagePath;
    /**
     * Only the value "gallery" matters: tracking events map it to 2 and anything else, null
     * included, to 1.
     */
    public String source;


    /**
     * Loading bubble. startImageAnalysis appends it, and addToAdapter refreshes it in place once
     * the upload or the tips request ends.
     */
    public ChatMessageBean introBean;

    public CountdownTimer countdownTimer;
    public boolean voiceMode = false;
    public boolean recognizing = false;
    public boolean speaking = false;

    /**
     * Counts guide prompts spoken after empty recognitions: 0 none yet, 1 after the first, 2 after
     * the second; see playNextGuideStep.
     */
    public int speakStage = 0;

    public View headerView;

    public int contentTopOffset;
    /**
     * Lets the looping scan animation stop at its next repeat. It is reset at each analysis start
     * and set by the tips success or upload error path.
     */
    public boolean tipsLoaded = false;
    public ImageView thumbnailView;
    /**
     * Suggested-prompt message built from the tips response. addMessage refreshes it before
     * appending any other message.
     */
    public ChatMessageBean pendingBean;
    public String imageId;
    public KeyboardVisibilityWatcher lifecycleHelper;

    /**
     * Order matters here. The status bar is made transparent before super.onCreate,
     * contentTopOffset exists before setupViews pads the list with it, the image path is read
     * before setupViews decodes it, and introBean exists before startImageAnalysis appends it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        WindowUtil.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        // Offset 0 gives the padding for a fully expanded app bar; the offset listener recomputes
        // it as the bar collapses.
        contentTopOffset = computeContentOffset(0);
        lifecycleHelper = new KeyboardVisibilityWatcher(this);
        lifecycleHelper.addListener(this);
        introBean = ChatMessageFactoryKt.createAiReply(System.currentTimeMillis(), new ImageLoadingDialog(), false);
        // When the extra is missing or not a Record, imagePath keeps whatever static value an
        // earlier screen left, and source stays null.
        if (getIntent().getSerializableExtra("image") instanceof Record) {
            Record image = (Record) getIntent().getSerializableExtra("image");
            imagePath = image.getName();
            source = getIntent().getStringExtra("source");
        }
        setupViews();
        startImageAnalysis();
        initViewModel();
        // The capture and picker screens are closed only when the shared-element enter animation
        // ends, so they stay underneath while it runs.
        Transition transition = getWindow().getSharedElementEnterTransition();
        if (transition != null)
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    CaptureActivity.finishRunningInstance();
                    ImagePickerActivity.closeInstance();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

    }

    /**
     * ViewModelProvider scopes the model to this activity, so onConfigurationChanged can read its
     * messages back after setupViews has built a new, empty adapter.
     */
    public final void initViewModel() {
        aiController = new ViewModelProvider(this).get(ImageAnalyseViewModel.class);
        aiController.init(this, this);
    }

    /**
     * Also called from onConfigurationChanged. Each call inflates a new binding and a new empty
     * ChatMessageAdapter, so callers must refill the list and re-enable icons afterwards.
     */
    public final void setupViews() {
        binding = ActivityImageAnalyseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        CollapsingToolbarLayout collapsingToolbarLayout = binding.collapsingToolbar;
        Toolbar toolbar = binding.toolbar;
        // The collapsed header is inflated into the toolbar and starts invisible; the offset
        // listener fades it in as the image area collapses.
        headerView = getLayoutInflater().inflate(R.layout.top_pic_item, toolbar);
        countdownCard = headerView.findViewById(R.id.top_card);
        thumbnailView = headerView.findViewById(R.id.top_image);
        headerView.setAlpha(0f);
        // progress = |verticalOffset| / totalScrollRange. With a range of 300 px and an offset of
        // -150, the header and title both sit at alpha 0.5, and contentTopOffset drops by 150 px,
        // so the list's bottom padding shrinks as the bar collapses.
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int total = appBarLayout.getTotalScrollRange();
                float progress = (float) Math.abs(verticalOffset) / total;
                headerView.setAlpha(progress);
                binding.titleLayout.setAlpha(1.0f - progress);
                contentTopOffset = computeContentOffset(verticalOffset);
                refreshListPadding(contentTopOffset);
            }
        });
        // The status bar spacer is sized to the system status bar because the window draws behind
        // it; the keyboard callbacks resize this same spacer.
        int sbHeight = WindowUtil.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams sbParams = (ConstraintLayout.LayoutParams) binding.statusBar.getLayoutParams();
        sbParams.height = sbHeight;
        binding.statusBar.setLayoutParams(sbParams);
        setSupportActionBar(toolbar);
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) countdownCard.getLayoutParams();
        // inJustDecodeBounds reads only the width and height, with no pixel allocation, so the
        // card can be sized before any image is loaded.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        int imgWidth = opt.outWidth;
        int imgHeight = opt.outHeight;

        float ratio = 1.0f;

        // EXIF 90 or 270 degree rotation swaps the axes. A file stored as 4000x3000 with ROTATE_90
        // gives ratio 0.75, so it is laid out as portrait.
        int orientation = ImageUtils.getExifOrientation(imagePath);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            ratio = (float) imgHeight / imgWidth;
        } else {
            ratio = (float) imgWidth / imgHeight;
        }

        // The height is fixed by the size190 dimension and the width scales by ratio. If size190
        // resolved to 380 px, ratio 0.75 would give a 285x380 thumbnail, and the card would add
        // dp2px(4) to both sides as a border.
        cardParams.width = (int) (getResources().getDimension(R.dimen.size190) * ratio) + DensityUtil.dp2px(this, 4.0f);
        cardParams.height = (int) getResources().getDimension(R.dimen.size190) + DensityUtil.dp2px(this, 4.0f);
        countdownCard.setLayoutParams(cardParams);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnailView.getLayoutParams();
        params.width = (int) (getResources().getDimension(R.dimen.size190) * ratio);
        params.height = (int) getResources().getDimension(R.dimen.size190);
        thumbnailView.setLayoutParams(params);
        // Three Glide loads of the same path: a blurred full-screen background, a rounded
        // fitCenter preview, and a rounded centerCrop thumbnail in the collapsed header.
        RequestOptions blurOptions = new RequestOptions().transform(new BlurTransformation(this, 25.0f));
        com.bumptech.glide.Glide.with(this).load(imagePath)
                .apply(blurOptions)
                .into(binding.backgroundImage);
        RequestOptions previewOptions = new RequestOptions().transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.size20)));
        com.bumptech.glide.Glide.with(this).load(imagePath).fitCenter().apply(previewOptions).into(binding.previewImage);
        RequestOptions thumbnailOptions = new RequestOptions().transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.thumbnail_corner_radius)));
        com.bumptech.glide.Glide.with(this).load(imagePath).centerCrop().apply(thumbnailOptions).into(thumbnailView);
        thumbnailView.setOnClickListener(view -> {
            showImageDialog(imagePath);
        });
        binding.previewImage.setOnClickListener(view -> {
            showImageDialog(imagePath);
        });
        // A fresh adapter on every setupViews call; any messages held only by the old adapter are
        // dropped.
        chatAdapter = new ChatMessageAdapter();
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.chatList.setLayoutManager(layoutManager);
        binding.chatList.setAdapter(chatAdapter);
        binding.inputView.setIconsClickListener(new VoiceAndTextInputView.IconsClickListener() {
            @Override
            public void onLeftIconClick(View view) {

            }

            @Override
            public void onRightIconClick(View view) {
                // Empty or null text sends nothing and leaves the field as it is.
                if (TextUtils.isEmpty(recognizedText)) return;
                aiController.sendText(recognizedText, false);
                binding.inputView.setText("");
                hideSoftKeyboard();
                binding.inputView.clearTextFocus();
                // Tracks the request with 2 for a gallery source and 1 otherwise.
                AvatarHelper.trackEvent("report", "File_handle_req", EventData.Param.fileRequest(1, TextUtils.equals("gallery", source) ? 2 : 1));
            }

            @Override
            public void onCancelClick(View view) {
                // Voice input cannot start while an answer is streaming; a long toast explains
                // instead.
                if (answering) {
                    Toast.makeText(ImageAnalyseActivity.this, getString(R.string.processing_voice), Toast.LENGTH_LONG).show();
                    return;
                }
                // Without RECORD_AUDIO this call only requests the permission and returns without
                // starting to listen.
                if (PermissionUtils.isPermissionNotGranted(ImageAnalyseActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.requestPermission(ImageAnalyseActivity.this, Manifest.permission.RECORD_AUDIO);
                    return;
                }
                hideSoftKeyboard();
                // voiceMode makes the speak-finish and answer-finish callbacks restart listening
                // after each spoken question; passing true shows the listening placeholder.
                voiceMode = true;
                binding.inputView.setListening(true);
                resumeListening(true);
            }
        });
        binding.inputView.setEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard call runs 100 ms after the focus change and uses hasFocus as it was
                // at that change.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (hasFocus) {
                        showKeyboard();
                    } else {
                        hideSoftKeyboard();
                    }
                }, 100);

            }
        });
        binding.inputView.setEditTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites recognizedText, and the cancel control shows only while
                // the text is nonempty.
                recognizedText = s.toString();
                binding.inputView.setCancelVisible(s.toString().length() > 0);
            }
        });

        // The model is cancelled only while answering. The icons, stop view and capture button are
        // reset in every case.
        binding.stopAnswerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AvatarHelper.trackEvent("User_click", "Stop_generating_click", EventData.getTrackCommon());
                AvatarHelper.trackEvent("User_click", "Stop_answering_button", EventData.Param.stopAnswerClickParma());
                if (answering && aiController != null) {
                    aiController.cancelCurrentMode();
                }
                binding.inputView.enableIcons();
                binding.stopAnswerView.setVisibility(View.GONE);
                setSendEnabled(true);

            }
        });
        // Padding depends on the stop view's visibility (see refreshListPadding), so every show or
        // hide recomputes it.
        binding.stopAnswerView.setOnShownChanged(new StopAnswerView.OnShownChangedListener() {
            @Override
            public void onShownChanged(boolean show) {
                refreshListPadding(contentTopOffset);
            }
        });
        // The listener returns false, so the list still scrolls and receives clicks. Down at (100,
        // 200) and up at (103, 204) counts as a tap and cancels voice input; up at (100, 210) does
        // not.
        binding.chatList.setOnTouchListener(new View.OnTouchListener() {
            float x = 0.0f, y = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
                    x = event.getX();
                    y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0) {//离开
                    int offsetSize = 5; //稍微偏差，算作点击空白处
                    if (Math.abs(x - event.getX()) <= offsetSize && Math.abs(y - event.getY()) <= offsetSize) {
                        cancelVoiceInput();
                    }
                }
                return false;
            }
        });
        // onBackPressed reaches finish, which saves the history first.
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                AvatarHelper.trackEvent("User_click", "ai_pic_close", EventData.getTrackCommon());
            }
        });
        // setupViews ends with the icons disabled; they are re-enabled when tips load, when an
        // answer finishes or after a configuration change.
        binding.captureButton.setOnClickListener(this::onCaptureClick);
        refreshListPadding(contentTopOffset);
        binding.inputView.setLeftIconId(R.drawable.ic_voice);
        binding.inputView.disableIcons();

    }

    /**
     * Asks for the keyboard only when the input method is active and the input view exposes a text
     * field.
     */
    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && binding.inputView.getTextInput() != null) {
            imm.showSoftInput(binding.inputView.getTextInput(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Wraps a snapshot of the model's task list in an ImgHistoryHolder and posts it on the default
     * EventBus. finish calls it, so it runs on each exit through finish.
     */
    public final void saveHistory() {
        ImgHistoryBean historyBean = new ImgHistoryBean();
        historyBean.chatList = aiController.getTasks();
        ImgHistoryHolder imgHistoryHolder = new ImgHistoryHolder();
        imgHistoryHolder.imgHistory = historyBean;
        EventBus.getDefault().post(imgHistoryHolder);
    }

    /**
     * Requests suggested prompts for the uploaded image. A null bean or null data sets tipsLoaded
     * and returns without touching the views. Otherwise, on the main thread, it adds the prompt
     * message, enables the icons, refreshes the intro bubble, runs the first-time guide and
     * enables capture.
     */
    public final void fetchImageTipsFromServer() {
        ImageAnalyseBiz.INIT.getImageCmdTips(new ImageAnalyseBiz.ImgTipsListener() {
            @Override
            public void onSuccess(ImgAnalyseTipsBean bean) {
                // Set before the null check, so the scan animation can stop even when no tips
                // arrive.
                tipsLoaded = true;
                if (bean == null || bean.getData() == null) {
                    return;
                }
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Tapping a suggested prompt stops any voice activity before sending, so
                        // the answer is not mixed with a running recognition or playback.
                        ImgAnalyseItemView imgAnalyseItemView = new ImgAnalyseItemView(new ImgAnalyseItemView.OnTextClickListener() {
                            @Override
                            public void onTextClick(String text) {
                                stopVoice();
                                aiController.sendText(text, false);
                                int from = TextUtils.equals("gallery", source) ? 2 : 1;
                                AvatarHelper.trackEvent("report", "File_handle_req", EventData.Param.fileRequest(1, from));
                            }
                        }, bean.getData().toArray(new ImgAnalyseDataItem[0]));
                        // Kept in pendingBean so addMessage refreshes it before appending later
                        // messages.
                        pendingBean = ChatMessageFactoryKt.createAiReply(System.currentTimeMillis(), imgAnalyseItemView, false);
                        aiController.addMessage(pendingBean);
                        binding.inputView.enableIcons();
                        // updateMessage, not add: the intro bubble is already in the list from
                        // startImageAnalysis and is redrawn in place.
                        addToAdapter(introBean);
                        showImageGuide();
                        setSendEnabled(true);
                    }
                });
            }

            // On failure only the intro bubble is refreshed and capture is enabled; the input
            // icons stay disabled.
            @Override
            public void onError() {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addToAdapter(introBean);
                        setSendEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Opens the camera screen and tracks the click.
     */
    private void onCaptureClick(View v) {
        CaptureActivity.start(this);
        AvatarHelper.trackEvent("User_click", "ai_pic_phone", EventData.getTrackCommon());

    }

    /**
     * Undoes the bottom margin that onKeyboardShown sets, then scrolls to the end.
     */
    public final void resetChatListMargin() {
        CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) binding.chatList.getLayoutParams();
        contentParams.bottomMargin = 0;
        binding.chatList.setLayoutParams(contentParams);
        scrollToLast();
    }

    /**
     * Single entry for new messages from the model. Both onMessageAdded and onMessageAppended
     * route here.
     */
    public void addMessage(ChatMessageBean bean) {
        Log.i("ImageAnalyseActivity", "add bean:" + bean.isAnswer() + " isAi:" + bean.isAiReply());
        // Any message other than pendingBean first refreshes pendingBean, when one exists, through
        // updateMessage.
        if (!bean.equals(pendingBean) && pendingBean != null) {
            addToAdapter(pendingBean);
        }
        // An AigcDialog message collapses the app bar to give the answer more room.
        if (bean.getAbsDialog() != null && (bean.getAbsDialog() instanceof AigcDialog)) {
            binding.appBarLayout.setExpanded(false);
        }
        if (chatAdapter != null) {
            chatAdapter.addMessage(bean);
            scrollToLast();
        }
    }

    /**
     * Refreshes an existing message in place through updateMessage; onMessageRemoved also uses it.
     */
    public void addToAdapter(ChatMessageBean bean) {
        if (chatAdapter != null) {
            chatAdapter.updateMessage(bean);
        }
    }

    public final void showImageDialog(String imagePath) {
        ImagePreviewDialog dialog = new ImagePreviewDialog(this, imagePath);
        dialog.show();
    }

    /**
     * Decodes the scanning animation from assets and loops it 999 times. The view is hidden only
     * at a repeat boundary after tipsLoaded becomes true, so it finishes the current loop instead
     * of cutting off.
     */
    public final void startSvgaAnimation() {
        SVGAParser.Companion.shareParser().decodeFromAssets("image_load_scan_svga.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADynamicEntity callback = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, callback);
                binding.scanSvgaView.setImageDrawable(drawable);
                // Decoding completes asynchronously; if it fails, onError leaves the view with no
                // drawable.
                binding.scanSvgaView.setLoops(999);
                binding.scanSvgaView.startAnimation();
            }

            @Override
            public void onError() {
            }
        }, null);
        binding.scanSvgaView.setOnClickListener(ImageAnalyseActivity::onScanSvgaClick);
        binding.scanSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {
                // While tips are pending each repeat returns here and the loop continues.
                if (!tipsLoaded) {
                    return;
                }
                binding.scanSvgaView.stopAnimation();
                binding.scanSvgaView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called when recognition ends or fails. Empty text, or one of the three placeholders shown
     * while listening, counts as silence and goes to playNextGuideStep. Real text becomes a sound
     * message, is appended, sent to the model and cleared.
     */
    public final void sendRecognizedText() {
        if (TextUtils.isEmpty(recognizedText) || TextUtils.equals(getResources().getText(R.string.i_am_listening), recognizedText) || TextUtils.equals(getResources().getText(R.string.initiating_voice_recognition_service), recognizedText)
                || TextUtils.equals(getResources().getString(R.string.input_something), recognizedText)) {
            playNextGuideStep();
        } else {
            // The message is flagged as voice input when the input view is still in listening
            // mode; that flag later decides whether listening resumes.
            ChatMessageBean chatMessageBean = ChatMessageFactoryKt.createSoundMessage(recognizedText, binding.inputView.isListening());

            addMessage(chatMessageBean);
            if (aiController != null)
                aiController.sendText(recognizedText, chatMessageBean.isInputSound());
            resetInput();
        }
    }

    /**
     * Clears the text; in listening mode it shows the prompt placeholder and restarts the
     * listening animation.
     */
    public void resetInput() {
        recognizedText = "";
        binding.inputView.setText("");
        if (binding.inputView.isListening()) {
            binding.inputView.setText(getResources().getString(R.string.input_something));
            binding.inputView.resetListenAnimation();
        }
    }

    /**
     * Detaches the keyboard watcher and clears the static reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.removeListener(this);
        if (instance == this)
            instance = null;
        // Pending guide messages 2 and 3 can be up to 10 s away, so they are dropped to keep them
        // off the views of a destroyed screen.
        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs once per install: the preference flag is written before the guide is shown.
     */
    public final void showImageGuide() {
        if (PrefsUtil.getBoolean(this, "isImageGuideShown", false)) {
            return;
        }
        PrefsUtil.putBoolean(this, "isImageGuideShown", true);
        if (guideHandler == null) {
            guideHandler = new GuideHandler(this);
        }
        // Timeline: what=1 at 0 ms shows step one, what=2 at 5000 ms switches to step two, what=3
        // at 10000 ms hides both.
        guideHandler.sendEmptyMessage(1);
        Message message = new Message();
        message.what = 2;
        guideHandler.sendMessageDelayed(message, 5000);
        Message hideMessage = new Message();
        hideMessage.what = 3;
        guideHandler.sendMessageDelayed(hideMessage, 10000);
    }

    /**
     * saveHistory runs before super.finish, while the model still holds the chat.
     */
    @Override
    public void finish() {
        saveHistory();
        super.finish();
    }

    /**
     * Created on the main thread in showImageGuide, so with the no-argument constructor it handles
     * messages on the main looper. It writes to the enclosing activity's binding.
     */
    public class GuideHandler extends Handler {
        public WeakReference<BaseCompatActivity> activityRef;

        public GuideHandler(BaseCompatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any what value other than 1, 2 or 3 is ignored.
            switch (msg.what) {
                case 1:
                    binding.guideStepOne.setVisibility(View.VISIBLE);
                    binding.guideStepTwo.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.guideStepOne.setVisibility(View.GONE);
                    binding.guideStepTwo.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    binding.guideStepOne.setVisibility(View.GONE);
                    binding.guideStepTwo.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Recovers the chat after a configuration change the activity handles itself. It stops voice,
     * rebuilds the views (which disables icons), re-enables them when tips exist and no answer is
     * streaming, collapses the app bar when the model holds more than one message, and refills the
     * new adapter from the model.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        stopVoice();
        setupViews();
        if (pendingBean != null && !answering) {
            binding.inputView.enableIcons();
        }
        if (aiController.messages.getValue() != null) {
            if (aiController.messages.getValue().size() > 1) {
                binding.appBarLayout.setExpanded(false);
            }
            if (chatAdapter != null) {
                chatAdapter.addMessages(aiController.messages.getValue());
                scrollToLast();
            }
        }
    }

    /**
     * A new image reuses this screen. Analysis restarts on the new path, then the card, thumbnail
     * and three Glide loads repeat the sizing from setupViews. Intents without a Record are
     * ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("image") instanceof Record) {
            Record image = (Record) intent.getSerializableExtra("image");
            imagePath = image.getName();
            source = intent.getStringExtra("source");
            startImageAnalysis();
            ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) countdownCard.getLayoutParams();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opt);
            int imgWidth = opt.outWidth;
            int imgHeight = opt.outHeight;

            float ratio;

            int orientation = ImageUtils.getExifOrientation(imagePath);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                ratio = (float) imgHeight / imgWidth;
            } else {
                ratio = (float) imgWidth / imgHeight;
            }

            cardParams.width = (int) (getResources().getDimension(R.dimen.size190) * ratio) + DensityUtil.dp2px(this, 4.0f);
            cardParams.height = (int) getResources().getDimension(R.dimen.size190) + DensityUtil.dp2px(this, 4.0f);
            countdownCard.setLayoutParams(cardParams);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnailView.getLayoutParams();
            params.width = (int) (getResources().getDimension(R.dimen.size190) * ratio);
            params.height = (int) getResources().getDimension(R.dimen.size190);
            thumbnailView.setLayoutParams(params);
            RequestOptions blurOptions = new RequestOptions().transform(new BlurTransformation(this, 25.0f));
            com.bumptech.glide.Glide.with(this).load(imagePath)
                    .apply(blurOptions)
                    .into(binding.backgroundImage);
            RequestOptions previewOptions = new RequestOptions().transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.size20)));
            com.bumptech.glide.Glide.with(this).load(imagePath).fitCenter().apply(previewOptions).into(binding.previewImage);
            RequestOptions thumbnailOptions = new RequestOptions().transform(new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.thumbnail_corner_radius)));
            com.bumptech.glide.Glide.with(this).load(imagePath).centerCrop().apply(thumbnailOptions).into(thumbnailView);
        }
    }

    /**
     * Clearing the transition name stops the preview from being matched by name in later
     * shared-element transitions.
     */
    @Override
    public void onResume() {
        super.onResume();
        binding.previewImage.setTransitionName("");
    }

    @Override
    public void onRecognizeBegin() {
        Log.i("ImageAnalyseActivity", "onRecognizeBegin");
        recognizing = true;
    }

    /**
     * Finish and error end the same way: the countdown stops and the current text goes through
     * sendRecognizedText, which either sends it or plays a guide prompt.
     */
    @Override
    public void onRecognizeFinish() {
        Log.i("ImageAnalyseActivity", "onRecognizeFinish");
        recognizing = false;
        cancelCountdown();
        sendRecognizedText();
    }

    @Override
    public void onRecognizeError() {
        Log.i("ImageAnalyseActivity", "onRecognizeError");
        recognizing = false;
        cancelCountdown();
        sendRecognizedText();
    }

    /**
     * A cancel only clears the flag; nothing is sent and no guide prompt plays.
     */
    @Override
    public void onRecognizeCancel() {
        Log.i("ImageAnalyseActivity", "onRecognizeCancel");
        recognizing = false;
    }

    @Override
    public void onSpeakBegin(ChatMessageBean bean) {
        Log.i("ImageAnalyseActivity", "onSpeakBegin");
        speaking = true;
    }

    /**
     * Posted to the main thread. Listening restarts only in voice mode when the last question was
     * spoken and recognition is not already running; otherwise the input leaves listening mode.
     */
    @Override
    public void onSpeakFinish(ChatMessageBean bean) {
        Log.i("ImageAnalyseActivity", "onSpeakFinish");
        speaking = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            ChatMessageBean latestBean = chatAdapter.getLastQuestion();
            if (voiceMode && latestBean != null && latestBean.isInputSound()) {
                if (!recognizing)
                    resumeListening(false);
            } else {
                binding.inputView.setListening(false);
            }
        });

    }

    /**
     * Same resume rule as onSpeakFinish, for the end of the AI's own speech.
     */
    @Override
    public void onAISpeakFinish() {
        Log.i("ImageAnalyseActivity", "onAISpeakFinish");
        speaking = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            ChatMessageBean latestBean = chatAdapter.getLastQuestion();
            if (voiceMode && latestBean != null && latestBean.isInputSound()) {
                if (!recognizing)
                    resumeListening(false);
            } else {
                binding.inputView.setListening(false);
            }
        });
    }

    /**
     * Ignored unless speaking, so a repeated cancel does nothing. While an answer is streaming,
     * onAIAnswerFinish decides whether to resume instead; the 200 ms delay applies only outside
     * answering.
     */
    @Override
    public void onSpeakCancel(ChatMessageBean bean) {
        Log.i("ImageAnalyseActivity", "onSpeakCancel");
        if (!speaking) return;
        speaking = false;
        if (!answering) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ChatMessageBean latestBean = chatAdapter.getLastQuestion();
                if (voiceMode && latestBean != null && latestBean.isInputSound()) {
                    if (!recognizing)
                        resumeListening(false);
                } else if (!recognizing) {
                    binding.inputView.setListening(false);
                }
            }, 200L);
        }
    }

    /**
     * Empty results are ignored. A real result resets speakStage, so silence after it starts the
     * guide prompts from the first one again.
     */
    @Override
    public void onRecognizeResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            recognizedText = result;
            speakStage = 0;
            binding.inputView.setText(result);
        }
    }

    @Override
    public void onCancel() {

    }

    public void onSpeakPause() {

    }

    public void onSpeakResume() {

    }

    /**
     * Routed through addMessage, so pendingBean is refreshed first.
     */
    @Override
    public void onMessageAppended(ChatMessageBean bean) {
        addMessage(bean);
    }

    /**
     * Scrolls by range minus current offset. With range 5000 and offset 3000 it asks for 2000 px,
     * which is at least the distance left to the end.
     */
    @Override
    public void scrollToLast() {
        int offset = binding.chatList.computeVerticalScrollRange() - binding.chatList.computeVerticalScrollOffset();
        binding.chatList.scrollBy(0, offset);
    }

    /**
     * Restores the status bar spacer that onKeyboardShown stretched, and removes the list's bottom
     * margin.
     */
    @Override
    public void onKeyboardHidden() {
        ConstraintLayout.LayoutParams sbParams = (ConstraintLayout.LayoutParams) binding.statusBar.getLayoutParams();
        int sbHeight = WindowUtil.getStatusBarHeight(this);
        sbParams.height = sbHeight;
        binding.statusBar.setLayoutParams(sbParams);
        resetChatListMargin();
    }

    /**
     * Uses updateMessage on the bean, not a removal from the adapter.
     */
    @Override
    public void onMessageRemoved(ChatMessageBean bean) {
        addToAdapter(bean);
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onMessageAdded(ChatMessageBean bean) {
        addMessage(bean);
    }

    /**
     * A voice cancel from the model behaves like a tap on an empty spot in the list.
     */
    @Override
    public void onVoiceCancel() {
        cancelVoiceInput();
    }

    // The image screen keeps no input-mode state code and nothing to do when idle.
    @Override
    public void onIdle() {
    }

    @Override
    public void setStateCode(int code) {
    }

    @Override
    public void onStateCodeReset() {
    }

    @Override
    public void onScrollOffset(float offset) {

    }

    /**
     * Top padding is the size10 dimension; bottom padding is topOffset, plus the stop button
     * height while the stop view is visible. With topOffset 300 and a stop button of 104 px, the
     * bottom padding is 404.
     */
    public final void refreshListPadding(int topOffset) {
        int paddingBottom = (binding.stopAnswerView.getVisibility() == View.VISIBLE) ? topOffset + (int) getStopButtonHeight() : topOffset;
        binding.chatList.setPadding(0, (int) getResources().getDimension(R.dimen.size10), 0, paddingBottom);
    }

    /**
     * Sum of the four input-area dimensions, which becomes part of the bottom clearance in
     * computeContentOffset.
     */
    public final float getInputAreaHeight() {
        return getResources().getDimension(R.dimen.size96)
                + getResources().getDimension(R.dimen.size34)
                + getResources().getDimension(R.dimen.size38_5)
                + getResources().getDimension(R.dimen.size42);
    }

    public final float getBarHeight() {
        return getResources().getDimension(R.dimen.size62);
    }

    public final float getStopButtonHeight() {
        return getResources().getDimension(R.dimen.size100) + getResources().getDimension(R.dimen.size4);
    }

    public final float getTopBarHeight() {
        return getResources().getDimension(R.dimen.toolbarTopSize);
    }

    /**
     * The result is truncated to int before srcOffset is added. With top bar 120, bar 62, input
     * area 210.5, status bar 24 and spacing 10 px, the base is (int) 302.5 = 302; an app bar
     * offset of -150 gives 152.
     */
    public final int computeContentOffset(int srcOffset) {
        return (int) (getTopBarHeight() - getBarHeight() + getInputAreaHeight() + WindowUtil.getStatusBarHeight(this) + getResources().getDimension(R.dimen.size10)) + srcOffset;
    }

    /**
     * Ends the answering state, re-enables input and capture, and hides the stop view.
     */
    @Override
    public void onAIAnswerFinish(ChatMessageBean bean) {
        // A finish outside answering is ignored, so a duplicate callback or one after the stop
        // button has no effect.
        if (!answering) return;
        answering = false;
        binding.inputView.enableIcons();
        setSendEnabled(true);
        binding.stopAnswerView.setVisibility(View.GONE);
        // When the manager reports AIGC scrolling, this method does not force the list to the end.
        if (!AsrNluManager.INIT.isAIGCScroll()) {
            scrollToLast();
        }
        // While speech is still playing nothing resumes here; the speak-finish callbacks take over
        // once playback ends.
        if (voiceMode) {
            if (!speaking) {
                ChatMessageBean latestBean = chatAdapter.getLastQuestion();
                if (latestBean != null && latestBean.isInputSound()) {
                    if (!recognizing)
                        resumeListening(false);
                } else {
                    binding.inputView.setListening(false);
                }
            }
        } else {
            binding.inputView.setListening(false);
        }
    }

    @Override
    public void offsetListView(int offset, int type) {

    }

    /**
     * Locks input and capture, and shows the stop view, whose visibility change also refreshes the
     * list padding.
     */
    @Override
    public void onAiAnswering(ChatMessageBean aiReply) {
        answering = true;
        binding.inputView.disableIcons();
        binding.stopAnswerView.setVisibility(View.VISIBLE);
        setSendEnabled(false);
    }

    @Override
    public void onKeyboardHeightChanged(int dh) {

    }

    /**
     * dh becomes the spacer height, and the list's bottom margin is dh minus the status bar. With
     * dh 800 and status bar 24 the margin is 776 px.
     */
    @Override
    public void onKeyboardShown(int dh) {
        ConstraintLayout.LayoutParams sbParams = (ConstraintLayout.LayoutParams) binding.statusBar.getLayoutParams();
        int sbHeight = dh;
        sbParams.height = sbHeight;
        binding.statusBar.setLayoutParams(sbParams);

        CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) binding.chatList.getLayoutParams();
        contentParams.bottomMargin = sbHeight - WindowUtil.getStatusBarHeight(this);
        binding.chatList.setLayoutParams(contentParams);
        scrollToLast();
    }

    /**
     * Ends voice mode, stops recognition with reason "user_cancel", clears the input and stops the
     * countdown.
     */
    @Override
    public void onOperationCancel() {
        disableAutoChatListen();
        if (aiController != null) {
            aiController.stopListening("user_cancel");
        }
        if (binding != null && binding.inputView != null) {
            binding.inputView.setText("");
            binding.inputView.setListening(false);
        }
        cancelCountdown();
    }


    /**
     * Posted to the main thread. TTS is stopped first, then the text is cleared, the stop view
     * hidden, a placeholder shown, recognition started and a fresh 60 s countdown begun. true
     * shows the "listening" placeholder and false the "initiating" one.
     */
    public void resumeListening(boolean afterSpeak) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AsrNluManager.INIT.stopTTS();
            recognizedText = "";
            binding.stopAnswerView.setVisibility(View.GONE);
            if (afterSpeak) {
                binding.inputView.setText(getResources().getString(R.string.i_am_listening));
            } else {
                binding.inputView.setText(ImageAnalyseActivity.this.getResources().getString(R.string.initiating_voice_recognition_service));
            }
            binding.inputView.setListening(true);
            aiController.startShortRecognize();
            startCountdownTimer();
        });
    }

    /**
     * Clears only voiceMode; any recognition already running keeps going.
     */
    @Override
    public void disableAutoChatListen() {
        voiceMode = false;
    }

    /**
     * Marks the last item in the adapter as an answer and redraws that row. An empty list or a
     * null item changes nothing.
     */
    @Override
    public void onBackResult() {
        if (chatAdapter == null) return;
        int lastPosition = chatAdapter.getItemCount() - 1;
        if (lastPosition > -1) {
            ChatMessageBean bean = chatAdapter.getMessage(chatAdapter.getItemCount() - 1);
            if (bean != null) {
                bean.setAnswer(true);
                chatAdapter.notifyItemChanged(lastPosition);
            }

        }

    }

    /**
     * Ticks every second over 60 s. updateCountdown shows the hint with 10 to 1 seconds left and
     * stops listening at 0. onFinish only cancels the timer and hides the hint.
     */
    public final void startCountdownTimer() {
        cancelCountdown();
        // Each new countdown cancels the previous one first, so at most one runs.
        countdownTimer = new CountdownTimer(60 * 1000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 10999 ms left shows as 10.
                int seconds = (int) (millisUntilFinished / 1000);
                updateCountdown(seconds);
            }

            @Override
            public void onFinish() {
                cancelCountdown();
            }
        };
        countdownTimer.start();
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    private void cancelCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Posted to the main thread. Values from 0 to 10 show the hint with the number; at 0 the hint
     * is hidden and listening stops with reason "time_out"; anything above 10 keeps the hint
     * hidden.
     */
    public final void updateCountdown(int remainingSeconds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (remainingSeconds >= 0 && remainingSeconds <= 10) {
                    if (binding.countdownText != null) {
                        binding.countdownText.setVisibility(View.VISIBLE);
                        binding.countdownText.setText(remainingSeconds + "秒后将停止录音");
                    }
                    if (remainingSeconds == 0) {
                        binding.countdownText.setVisibility(View.GONE);
                        aiController.stopListening("time_out");
                    }
                } else {
                    if (binding.countdownText != null) {
                        binding.countdownText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The timer stops at once; hiding the hint is posted to the main thread.
     */
    public final void cancelCountdown() {
        cancelCountdownTimer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                binding.countdownText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clearing focus can fire the focus listener from setupViews, which posts another hide 100 ms
     * later.
     */
    public final void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && binding.inputView.getTextInput() != null) {
            imm.hideSoftInputFromWindow(binding.inputView.getTextInput().getWindowToken(), 0);
            binding.inputView.getTextInput().clearFocus();
        }
    }

    /**
     * Handles silence after listening. The first silence speaks a guide prompt and then listens
     * again whether playback ends, is cancelled or fails. The second speaks another prompt, turns
     * off voice mode and then leaves listening mode. Any later call just resets. Silence, silence
     * gives stages 0, 1, 2, then back to 0.
     */
    public final boolean playNextGuideStep() {
        if (speakStage == 0) {
            speakStage++;
            String tip = getResources().getString(R.string.let_me_guide_you);
            binding.inputView.setText(tip);
            aiController.speak(tip, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    resumeListening(false);
                }

                @Override
                public void onCancelled() {
                    resumeListening(false);
                }

                @Override
                public void onError(int i) {
                    resumeListening(false);
                }
            });
            return true;
        } else if (speakStage == 1) {
            speakStage++;
            String tip = getResources().getString(R.string.let_me_guide_you_again);
            binding.inputView.setText(tip);
            disableAutoChatListen();
            aiController.speak(tip, false, new SpeakCallback() {
                @Override
                public void onDone() {
                    speakStage = 0;
                    binding.inputView.setText("");
                    binding.inputView.setListening(false);
                }

                @Override
                public void onCancelled() {
                    speakStage = 0;
                    binding.inputView.setText("");
                    binding.inputView.setListening(false);
                }

                @Override
                public void onError(int i) {
                    speakStage = 0;
                    binding.inputView.setText("");
                    binding.inputView.setListening(false);
                }
            });
            return true;
        } else {
            binding.inputView.setListening(false);
            speakStage = 0;
            return false;
        }
    }

    /**
     * Posted to the main thread. 0 shows the list and hides the error layout; 1 shows a load
     * failure with a retry; any other positive value shows a no-result state whose button opens
     * the picker.
     */
    public final void applyLoadingState(int state) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state > 0) {
                    binding.chatList.setVisibility(View.GONE);
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    // Retry switches back to state 0 and runs the whole compress-and-upload path
                    // again.
                    if (state == 1) {
                        binding.errorView.showLoadFailed(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyLoadingState(0);
                                startImageAnalysis();
                            }
                        });

                    } else {
                        // The no-result state also blurs a default image into the background and
                        // hides the preview and card; startImageAnalysis shows them again.
                        binding.errorView.showNoResult(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImagePickerActivity.start(ImageAnalyseActivity.this);
                            }
                        });
                        RequestOptions blurOptions = new RequestOptions().transform(new BlurTransformation(ImageAnalyseActivity.this, 25.0f));
                        com.bumptech.glide.Glide.with(ImageAnalyseActivity.this).load(getDrawable(R.drawable.icon_img_default)).apply(blurOptions).into(binding.backgroundImage);
                        binding.previewImage.setVisibility(View.INVISIBLE);
                        countdownCard.setVisibility(View.INVISIBLE);
                    }
                } else {
                    binding.chatList.setVisibility(View.VISIBLE);
                    binding.errorLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Ending the model's current mode only when the screen is finishing keeps a rotation or a trip
     * to the background from cancelling an answer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            aiController.cancelCurrentMode();
        }
    }

    /**
     * Resets the screen for a new analysis, then compresses, uploads and fetches tips. Capture
     * stays disabled until tips load or the tips request fails.
     */
    public final void startImageAnalysis() {
        AvatarHelper.trackEvent("User_interaction", "Information_input", EventData.Param.chatInput("3", false));
        binding.previewImage.setVisibility(View.VISIBLE);
        countdownCard.setVisibility(View.VISIBLE);
        applyLoadingState(0);
        // Cleared so the scan animation keeps looping until this run finishes.
        tipsLoaded = false;
        startSvgaAnimation();
        setSendEnabled(false);
        // The intro bubble is appended through a post, so it runs after the current call, and
        // after onCreate when called from there.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                addMessage(introBean);
            }
        });

        FileHelper.compressImage(imagePath, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                // From here imagePath names the compressed file; a retry compresses that file.
                imagePath = result;
                ImageAnalyseBiz.INIT.uploadImage(new File(imagePath), new ImageAnalyseBiz.UploadResultListener() {
                    @Override
                    public void onError(int code) {
                        // The error path also ends the scan animation at its next repeat.
                        tipsLoaded = true;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                addToAdapter(introBean);
                                // -1 gives the retry screen, the three listed codes give the
                                // no-result screen, and any other code only shows a toast with the
                                // number.
                                if (code == -1) {
                                    applyLoadingState(1);
                                } else if (code == 30024 || code == 30027 || code == 30029) {
                                    applyLoadingState(2);
                                } else {
                                    Toast.makeText(ImageAnalyseActivity.this, "上传图片异常,错误代码:" + code, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    // The returned id is stored here and handed to AsrNluManager before the tips
                    // request starts.
                    @Override
                    public void onSuccess(String imageId) {
                        ImageAnalyseActivity.this.imageId = imageId;
                        AsrNluManager.INIT.setImageId(ImageAnalyseActivity.this.imageId);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                applyLoadingState(0);
                            }
                        });
                        fetchImageTipsFromServer();
                        int from = TextUtils.equals("gallery", source) ? 2 : 1;
                        AvatarHelper.trackEvent("report", "Pic_recognise_up_suc", EventData.Param.imageUploadSuccess(from));
                    }
                });
            }
        });
    }

    /**
     * Changes only the capture button: enabled at full opacity, or disabled at half opacity.
     */
    public final void setSendEnabled(boolean enable) {
        binding.captureButton.setEnabled(enable);
        if (enable) {
            binding.captureButton.setAlpha(1.0f);
        } else {
            binding.captureButton.setAlpha(0.5f);
        }
    }


    /**
     * Leaving the foreground stops listening, playback and the countdown.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopVoice();
    }

    /**
     * Only logs the click.
     */
    public static void onScanSvgaClick(View view) {
        Log.i("lisi_test", "binding.scanSvgaView 点击");
    }

    /**
     * Each touch goes to ClickTracker before normal dispatch, and the result is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ClickTracker.INSTANCE.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void stopVoice() {
        cancelAllVoice();
    }

    /**
     * Stops listening, ends voice mode and resets the guide stage. The field keeps real recognized
     * text, but is cleared when recognizedText is empty or equals any of the five placeholder or
     * guide strings.
     */
    public void cancelVoiceInput() {
        AvatarHelper.trackEvent("User_click", "Cancel_voice_input", EventData.Param.listenAndThinkClick(true));
        if (aiController != null) {
            aiController.stopListening("user_cancel");
        }
        disableAutoChatListen();
        speakStage = 0;
        binding.inputView.setListening(false);
        if (!TextUtils.isEmpty(recognizedText)
                && !TextUtils.equals(getResources().getText(R.string.i_am_listening), recognizedText)
                && !TextUtils.equals(getResources().getText(R.string.initiating_voice_recognition_service), recognizedText)
                && !TextUtils.equals(getResources().getString(R.string.input_something), recognizedText)
                && !TextUtils.equals(getResources().getString(R.string.let_me_guide_you), recognizedText)
                && !TextUtils.equals(getResources().getString(R.string.let_me_guide_you_again), recognizedText)) {
            binding.inputView.setText(recognizedText);
        } else {
            binding.inputView.setText("");
        }
        hideSoftKeyboard();
    }

    /**
     * voiceMode is always cleared. Stopping, cancelling, clearing the input and stopping the
     * countdown happen only when the model exists.
     */
    public void cancelAllVoice() {
        disableAutoChatListen();
        if (aiController != null) {
            aiController.stopListening("user_cancel");
            aiController.cancelCurrentMode();
            if (binding != null && binding.inputView != null) {
                binding.inputView.setText("");
                binding.inputView.setListening(false);
            }
            cancelCountdown();
        }

    }
}
