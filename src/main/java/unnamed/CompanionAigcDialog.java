/*
 * Drives one card that shows a streamed AI answer in a chat list. It binds the aigc_layout views
 * and shows a loading animation, types incoming reasoning chunks into a collapsible thinking
 * section, then shows the final answer with TTS, copy, like, dislike, regenerate and refresh
 * controls. Streaming callers use appendAnswerAsync and showAnswerAsync, which post to the main
 * looper; saveAnswer then records the answer in the history lists and reveals the bottom bar.
 * Answer text, histories, feedback and play state live in fields, so a later flushView can rebuild
 * the views from them. User actions go out through CompanionActions and the ChatController and are
 * reported through ServerReportBiz and AvatarHelper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.companion.CompanionViewManager;
import com.lenovo.menu_assistant.view.CopyableTextView;
import com.lenovo.menu_assistant.view.DeepSeekTextView;
import com.lenovo.menu_assistant.view.MainActivityChatView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds on SkillResult, whose flushView, stopSpeak and setTtsActive it overrides and whose setTag
 * and createTime it uses.
 */
public class CompanionAigcDialog extends SkillResult {


    /**
     * Callbacks supplied by the owner. The TTS button calls playTts or stopTTS, regenerate calls
     * reload, like and dislike call onFeedbackChanged, the refresh area calls onRefresh, and the
     * first window attach calls onViewAttached.
     */
    public interface CompanionActions {
        void playTts();
        void stopTTS();
        void onViewAttached();
        void reload();
        void onFeedbackChanged();
        void onRefresh();
    }

    public CompanionActions actionListener;
    /**
     * Gets the context in flushView, list offsets when the answer grows, and a TTS stop. It also
     * gets onBackResult at the first final answer of a generation and onAIAnswering on regenerate.
     */
    public ChatController aigcController;

    /**
     * Typewriter view for the reasoning text streamed in by appendAnswer; onExpandClick shows or
     * hides it.
     */
    public DeepSeekTextView thinkingText;
    public ImageView arrowIcon;
    public LinearLayout expandLayout;
    public TextView sourceText;

    public LinearLayout answerLayout;
    public TextView answerText;
    public ImageView copyButton;
    public ImageView likeButton;
    public ImageView dislikeButton;
    public ImageView ttsIcon;
    public ImageView regenerateButton;
    public ImageView loadingImage;
    public TextView stopText;
    public RelativeLayout refreshLayout;
    public ConstraintLayout bottomLayout;

    /**
     * Set on the first window attach and never cleared, so onViewAttached fires once per card even
     * if the view is rebound.
     */
    public boolean attached;
    public boolean playing;
    /**
     * Guards updatePageState so the history-size check runs once per answer. saveAnswer, resetView
     * and the history replay in updateEmptyAnswer clear it to request a recount.
     */
    public volatile boolean textLoaded;
    /**
     * Becomes true when the history holds five answers. The regenerate click then shows a limit
     * toast instead of reloading. Nothing in this class sets it back.
     */
    public volatile boolean reachedLimit;
    /**
     * Final answer text as last given to showAnswer, kept untrimmed; resetView empties it.
     */
    public String answerContent;
    /**
     * Reasoning text built up from every chunk passed to appendAnswer, so flushView and showAnswer
     * can show it whole.
     */
    public String answerBuffer;
    /**
     * Last non-empty source passed to appendAnswer, kept so flushView can draw the label again.
     */
    public String sourceLabel;
    /**
     * 0 for no feedback, 1 for liked, 2 for disliked; the like and dislike clicks move between
     * them.
     */
    public volatile int feedbackState;
    /**
     * Passed to CopyableTextView and sent as the source in tracked click events.
     */
    public String source;
    /**
     * Passed as the scene to ServerReportBiz.reportEvent for like and dislike events.
     */
    public int scene;
    public TextGradientHelper answerRenderer;
    public Context appContext;

    /**
     * One entry per saved generation; empty answers are never added.
     */
    public List<String> answerHistory;
    /**
     * Question ids kept index-aligned with answerHistory. saveAnswer pads the list so it is never
     * shorter than the history.
     */
    public List<String> questionIds;
    /**
     * Reasoning text per saved generation. Empty buffers are skipped, so its length can differ
     * from answerHistory.
     */
    public List<String> answerBufferHistory;
    /**
     * Index of the shown answer in answerHistory and questionIds, used by getCurrentQuestionId.
     */
    public volatile int currentIndex;
    /**
     * Lets only the first showAnswer of a generation stop the animation and notify the controller;
     * resetView clears it.
     */
    public boolean answerFinished;
    /**
     * Last flag given to updateEmptyAnswer, replayed when flushView rebinds.
     */
    public boolean pendingHint;

    /**
     * The field setup runs first so that it sees empty strings and lists rather than
     * nulls.
     */
    public CompanionAigcDialog(CompanionActions listener, ChatController controller) {
        answerContent = "";
        feedbackState = 0;
        answerHistory = new LinkedList();
        questionIds = new LinkedList();
        source = "current";
        scene = 4;
        answerRenderer = new TextGradientHelper();
        answerBuffer = "";
        answerBufferHistory = new LinkedList();
        sourceLabel = "";
        this.aigcController = controller;
        this.actionListener = listener;
        // When the previous question id is known, it becomes the first id, so the first saved
        // answer pairs with it.
        ServerReportBiz biz = ServerReportBiz.INIT;
        if (!TextUtils.isEmpty(biz.preQAId)) {
            questionIds.add(biz.preQAId);
        }
        setTag("companionDlg");
    }


    /**
     * While collapsed, the arrow is rotated 180 degrees; while expanded, it is back at 0.
     */
    private void onExpandClick(View view) {
        if (thinkingText.getVisibility() == View.VISIBLE) {
            thinkingText.setVisibility(View.GONE);
            arrowIcon.setRotation(180f);
        } else {
            arrowIcon.setRotation(0f);
            thinkingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can run many times for the same object. Listeners stored in view tags are removed before new
     * ones are added, and saved state is redrawn at the end. Any exception is logged and
     * swallowed, which can leave the card partly bound.
     */
    @Override
    public void flushView(View rootView) {
        try {
            Log.i("DlgCompanionAigc", "flushView: ");
            super.flushView(rootView);
            Context context = rootView.getContext();
            this.appContext = context;
            // Without a context no view is looked up, so the view fields stay as they were.
            if (context == null) {
                return;
            }
            if (this.aigcController != null) {
                this.aigcController.setContext(context);
            }

            thinkingText = rootView.findViewById(R.id.deep_think_text);


            answerLayout = rootView.findViewById(R.id.ll_answer);

            expandLayout = rootView.findViewById(R.id.ll_expand);

            sourceText = rootView.findViewById(R.id.dc_answer_source);

            arrowIcon = rootView.findViewById(R.id.iv_arrow);


            answerText = rootView.findViewById(R.id.aigc_answer_text);

            stopText = rootView.findViewById(R.id.aigc_answer_stop_tip);
            loadingImage = rootView.findViewById(R.id.inlude_load);
            refreshLayout = rootView.findViewById(R.id.rl_refresh);
            ttsIcon = rootView.findViewById(R.id.iv_aigc_tts);
            copyButton = rootView.findViewById(R.id.iv_aigc_copy);
            likeButton = rootView.findViewById(R.id.iv_aigc_like);
            dislikeButton = rootView.findViewById(R.id.iv_aigc_dislike);
            regenerateButton = rootView.findViewById(R.id.iv_aigc_regenerate);
            bottomLayout = rootView.findViewById(R.id.aigc_answer_handler_container);

            expandLayout.setOnClickListener((view)->{
                onExpandClick(view);
            });

            // Only a CopyableTextView gets the source and a scroll listener. The listener walks up
            // the parents to the nearest CompanionViewManager and passes it the drag distance, so
            // the list scrolls along with the text cursor. If no such ancestor exists, the drag is
            // dropped.
            if (answerText instanceof CopyableTextView) {
                CopyableTextView copyableTextView = (CopyableTextView) answerText;
                copyableTextView.setSource(source);
                ((CopyableTextView) answerText).setScrollListener((dragY) -> {
                    Log.i("devtag_scr", "游标滑动,也需要recyclerViewhua滑动:" + dragY);
                    ViewParent rvParent;
                    for (rvParent = getAnswerText(CompanionAigcDialog.this).getParent(); rvParent != null && !(rvParent instanceof CompanionViewManager); rvParent = rvParent.getParent()) {
                    }
                    if (rvParent == null || !(rvParent instanceof CompanionViewManager)) {

                        return;
                    }
                    ((CompanionViewManager) rvParent).letRecyclerViewScroll(dragY);

                });
            }
            // A tap on the answer cancels voice input. Inside ImageAnalyseActivity it does so
            // directly; elsewhere it goes through the nearest MainActivityChatView ancestor, and
            // does nothing if there is none.
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getContext() instanceof ImageAnalyseActivity) {
                        ((ImageAnalyseActivity) v.getContext()).cancelVoiceInput();
                        return;
                    }
                    ViewParent rvParent;
                    for (rvParent = v.getParent(); rvParent != null && !(rvParent instanceof MainActivityChatView); rvParent = rvParent.getParent()) {
                    }
                    if (rvParent == null || !(rvParent instanceof MainActivityChatView)) {
                        return;
                    }
                    ((MainActivityChatView) rvParent).cancelListening();
                }
            });
            // The previous layout listener is kept as a tag on answerText itself, so a repeated
            // flushView replaces it instead of stacking another.
            Object oldLayoutListener = answerText.getTag(R.id.aigc_answer_text);
            if (oldLayoutListener instanceof View.OnLayoutChangeListener) {
                answerText.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldLayoutListener);
            }
            View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only growth of the bottom edge moves the list. For example, bottom 900 after
                    // 840 gives 60, so the list is offset by 120. Shrinking or equal height only
                    // reapplies the fade.
                    int increase = bottom - oldBottom;
                    if (getAigcController(CompanionAigcDialog.this) != null && increase > 0) {
                        getAigcController(CompanionAigcDialog.this).offsetListView(increase + 60, bottom);
                    }
                    getAnswerRenderer(CompanionAigcDialog.this).applyFadeOut(getAnswerText(CompanionAigcDialog.this));
                }
            };
            answerText.setTag(R.id.aigc_answer_text, layoutListener);
            answerText.addOnLayoutChangeListener(layoutListener);
            ttsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the action from the stored playing flag, which setTtsActive updates
                    // through a posted runnable. Starting playback also turns off automatic
                    // listening in the controller.
                    if (!isPlaying(CompanionAigcDialog.this)) {
                        getActionListener(CompanionAigcDialog.this).playTts();
                        AvatarHelper.trackEvent("User_click", "answer_func_read", EventData.sourceCommon(getSource(CompanionAigcDialog.this)));
                        if (getAigcController(CompanionAigcDialog.this) != null) {
                            getAigcController(CompanionAigcDialog.this).disableAutoChatListen();
                        }

                    } else {
                        getActionListener(CompanionAigcDialog.this).stopTTS();
                    }
                    // Reports 1 if the playing flag is true when this line runs, 2 otherwise.
                    // unduck then runs whichever branch was taken.
                    AvatarHelper.trackEvent("User_click", "Broadcast_button", EventData.Param.ttsButtonPlayState(isPlaying(CompanionAigcDialog.this) ? "1" : "2"));
                    VolumeFadeUtil.unduck();
                }
            });
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the text the view shows, which showAnswer stores trimmed, not the
                    // untrimmed answerContent.
                    ClipboardUtil.copyText(getAnswerText(CompanionAigcDialog.this).getText().toString(), getAppContext(CompanionAigcDialog.this));
                    AvatarHelper.trackEvent("User_click", "answer_func_copy", EventData.Param.answerCopy(getSource(CompanionAigcDialog.this), "copyall"));
                }
            });
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second like clears feedback to 0 and reports code 2; otherwise the state
                    // becomes 1, replacing any dislike, and code 1 is reported.
                    if (getFeedbackState(CompanionAigcDialog.this) == 1) {
                        setFeedbackState(CompanionAigcDialog.this, 0);
                        Toast.makeText(getAppContext(CompanionAigcDialog.this), R.string.aigc_feedback_cancel_tip, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(getScene(CompanionAigcDialog.this), 2, true);
                    } else {
                        setFeedbackState(CompanionAigcDialog.this, 1);
                        Toast.makeText(getAppContext(CompanionAigcDialog.this), R.string.aigc_feedback_like_tip, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(getScene(CompanionAigcDialog.this), 1, true);
                    }

                    updateFeedbackView(CompanionAigcDialog.this, getFeedbackState(CompanionAigcDialog.this));
                    getActionListener(CompanionAigcDialog.this).onFeedbackChanged();
                    AvatarHelper.trackEvent("User_click", "answer_func_like", EventData.Param.answerLike(getSource(CompanionAigcDialog.this), getFeedbackState(CompanionAigcDialog.this) == 1 ? "Y" : "N"));
                }
            });
            dislikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the like button with state 2: code 3 for a dislike and code 4 for a
                    // cancelled one.
                    if (getFeedbackState(CompanionAigcDialog.this) == 2) {
                        setFeedbackState(CompanionAigcDialog.this, 0);
                        Toast.makeText(getAppContext(CompanionAigcDialog.this), R.string.aigc_feedback_cancel_tip, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(getScene(CompanionAigcDialog.this), 4, true);
                    } else {
                        setFeedbackState(CompanionAigcDialog.this, 2);
                        Toast.makeText(getAppContext(CompanionAigcDialog.this), R.string.aigc_feedback_dislike_tip, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(getScene(CompanionAigcDialog.this), 3, true);
                    }

                    updateFeedbackView(CompanionAigcDialog.this, getFeedbackState(CompanionAigcDialog.this));
                    getActionListener(CompanionAigcDialog.this).onFeedbackChanged();
                    AvatarHelper.trackEvent("User_click", "answer_func_dislike", EventData.Param.answerDisLike(getSource(CompanionAigcDialog.this), getFeedbackState(CompanionAigcDialog.this) == 2 ? "Y" : "N"));
                }
            });

            regenerateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once five answers are saved, only the limit toast appears. Otherwise the
                    // owner reloads, the card goes back to the loading state, and the controller
                    // is told a new answer is coming for this card's createTime.
                    if (isReachedLimit(CompanionAigcDialog.this))
                        Toast.makeText(getAppContext(CompanionAigcDialog.this), R.string.aigc_regenerate_limit_tip, Toast.LENGTH_SHORT).show();
                    else {
                        getActionListener(CompanionAigcDialog.this).reload();
                        resetView();
                        getAigcController(CompanionAigcDialog.this).onAIAnswering(CompanionAigcDialog.this.createTime);
                        AvatarHelper.trackEvent("User_click", "answer_func_regenerate", EventData.sourceCommon(getSource(CompanionAigcDialog.this)));
                    }
                }
            });
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActionListener(CompanionAigcDialog.this).onRefresh();
                }
            });
            // The attach listener is kept as a tag on the root view under the ll_answer id, so a
            // rebind replaces the old one.
            Object oldAttachListener = rootView.getTag(R.id.ll_answer);
            if (oldAttachListener instanceof View.OnAttachStateChangeListener) {
                rootView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldAttachListener);
            }
            View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Because attached is never cleared, later reattaches after scrolling or
                    // rebinding do not call onViewAttached again.
                    if (!isAttached(CompanionAigcDialog.this)) {
                        getActionListener(CompanionAigcDialog.this).onViewAttached();
                        setAttached(CompanionAigcDialog.this, true);
                    }

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            rootView.setTag(R.id.ll_answer, attachListener);
            rootView.addOnAttachStateChangeListener(attachListener);
            // Restores the reasoning section from answerBuffer: the panel and arrow are made
            // visible and the whole text is set at once, without the typewriter effect.
            if (!TextUtils.isEmpty(answerBuffer)) {
                if (answerLayout.getVisibility() != View.VISIBLE) {
                    answerLayout.setVisibility(View.VISIBLE);
                }
                if (arrowIcon.getVisibility() != View.VISIBLE) {
                    arrowIcon.setVisibility(View.VISIBLE);
                }
                thinkingText.setText(answerBuffer.trim());
            }

            // A stored answer replaces the loading image. With no answer yet, the thinking
            // animation is reloaded in its dark or light variant.
            if (!TextUtils.isEmpty(answerContent)) {
                answerText.setText(answerContent);
                if (loadingImage.getVisibility() != View.GONE) {
                    loadingImage.setVisibility(View.GONE);
                }
            } else {
            String apng ;
            if (RomUtils.isDarkMode(appContext)) {
                apng = "assets://apng/apng_thingking_night.png";
            } else {
                apng = "assets://apng/apng_thingking.png";
            }
                AsrNluManager.INIT.loadApng(loadingImage, apng);
            }
            if (!TextUtils.isEmpty(sourceLabel)) {
                // Uses the same format as appendAnswer, the label followed by a full-width closing
                // parenthesis.
                sourceText.setText(sourceLabel+" ）");
            }

            // Replays TTS icon state, the empty-answer hint and the feedback selection after all
            // views are bound.
            setTtsActive(this.playing);
            updateEmptyAnswer(this.pendingHint);
            updateFeedbackButtons(this.feedbackState);
        } catch (Exception e) {
            Log.e("DlgCompanionAigc", "catched exception:", e);
        }
    }


    /**
     * Acts only while the answer text is empty. The flag is stored even without a context so that
     * flushView can replay it. With saved history the last answer is shown again; otherwise a fixed
     * no-match message is shown and later cleared by the renderer.
     */
    public void updateEmptyAnswer(final boolean isShowHint) {
        this.pendingHint = isShowHint;
        // The emptiness check runs on the calling thread, before the UI work is posted to the main
        // looper.
        if (answerText != null && TextUtils.isEmpty(answerText.getText())) {
            if (appContext != null && isShowHint) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getLoadingImage(CompanionAigcDialog.this).getVisibility() != View.GONE) {
                            getLoadingImage(CompanionAigcDialog.this).setVisibility(View.GONE);
                        }
                        if (getAnswerText(CompanionAigcDialog.this).getVisibility() != View.VISIBLE) {
                            getAnswerText(CompanionAigcDialog.this).setVisibility(View.VISIBLE);
                        }
                        // Shows the newest saved answer again. With three saved answers,
                        // currentIndex becomes 2 and entry 2 is rendered as markdown. textLoaded
                        // is cleared first, so the bottom bar update also recounts the history
                        // limit.
                        if (getAnswerHistory(CompanionAigcDialog.this).size() > 0) {
                            setTextLoaded(CompanionAigcDialog.this, false);
                            setCurrentIndex(CompanionAigcDialog.this, getAnswerHistory(CompanionAigcDialog.this).size() - 1);
                            setAnswerContent(CompanionAigcDialog.this, (String) getAnswerHistory(CompanionAigcDialog.this).get(getAnswerHistory(CompanionAigcDialog.this).size() - 1));
                            AsrNluManager.INIT.setMarkDown(getAnswerText(CompanionAigcDialog.this), getAnswerContent(CompanionAigcDialog.this));
                            getTtsIcon(CompanionAigcDialog.this).setVisibility(View.VISIBLE);
                            updateBottomVisibilityStatic(CompanionAigcDialog.this, true);
                        } else {
                            getTtsIcon(CompanionAigcDialog.this).setVisibility(View.GONE);
                            getAnswerText(CompanionAigcDialog.this).setText(getAppContext(CompanionAigcDialog.this).getString(R.string.no_match_shutdown_cmd));
                            getAnswerRenderer(CompanionAigcDialog.this).scheduleClear(getAnswerText(CompanionAigcDialog.this));
                        }
                        // The loading image was hidden at the start of this runnable, so the
                        // bottom layout is shown whenever it is bound, even after the no-match
                        // text.
                        if (getBottomLayout(CompanionAigcDialog.this) != null && getLoadingImage(CompanionAigcDialog.this).getVisibility() != View.VISIBLE) {
                            getBottomLayout(CompanionAigcDialog.this).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.aigc_layout;
    }


    /**
     * Returns the saved answers as a fastjson JSON array; the empty string is returned only when
     * the list is null.
     */
    public String getAnswerHistoryJson() {
        if (this.answerHistory == null) {
            return "";
        }
        return JSON.toJSONString(this.answerHistory);
    }

    /**
     * An empty id list is first seeded with the previous question id, or else the current time in
     * milliseconds. The id at currentIndex is then returned. An out-of-range index such as 2 with
     * two ids, or -1, is caught, and a fresh timestamp string is returned instead.
     */
    public String getCurrentQuestionId() {
        if (questionIds.size() == 0) {
            ServerReportBiz biz = ServerReportBiz.INIT;
            if (!TextUtils.isEmpty(biz.preQAId)) {
                questionIds.add(biz.preQAId);
            } else  {
                questionIds.add(System.currentTimeMillis() + "");
            }
        }
        if (questionIds != null) {
            try {
                return questionIds.get(currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis() + "";
    }

    public String getCurrentAnswer() {
        return answerContent;
    }
    /**
     * Unlike getCurrentQuestionId, an empty list here is seeded with a timestamp only, without
     * looking at preQAId.
     */
    public String getQuestionIdsJson() {
        if (questionIds.size() == 0) {
            questionIds.add(System.currentTimeMillis() + "");
        }
        return JSON.toJSONString(questionIds);
    }

    /**
     * The icon reset is posted even without a controller, but setTtsActive then changes neither
     * the icon nor the playing flag.
     */
    @Override
    public void stopSpeak() {
        if (aigcController != null) {
            aigcController.stopTts();
        }
        setTtsActive(false);
    }

    /**
     * Returns 0, 1 or 2 as set by the like and dislike clicks.
     */
    public int getFeedbackValue() {
        return feedbackState;
    }

    /**
     * 保存当前回答到历史记录，并显示底部操作栏
     */
    public void saveAnswer() {
        try {
            // Asks the renderer to schedule its clear on answerText, the same call used after the
            // no-match message.
            answerRenderer.scheduleClear(answerText);
            if (!TextUtils.isEmpty(answerContent)) {
                answerHistory.add(answerContent);
            }
            if (!TextUtils.isEmpty(answerBuffer)) {
                answerBufferHistory.add(answerBuffer);
            }
            // Gives each saved answer an id. If the constructor seeded one id, the first save
            // leaves sizes 1 and 1 and adds nothing. A second save finds 1 < 2 and appends a
            // timestamp id.
            if (questionIds.size() < answerHistory.size()) {
                questionIds.add(System.currentTimeMillis() + "");
            }
            // Points at the newest answer; this is -1 if nothing has ever been saved.
            currentIndex = answerHistory.size() - 1;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // textLoaded is cleared before the bottom bar update, so its call to
                    // updatePageState recounts the history and can set the limit.
                    setTextLoaded(CompanionAigcDialog.this, false);
                    updateBottomVisibilityStatic(CompanionAigcDialog.this, true);

                    // A null refreshLayout means flushView has not bound views; stopText is bound
                    // in the same pass, so it is used without its own check.
                    if (getRefreshLayout(CompanionAigcDialog.this) != null) {
                        getRefreshLayout(CompanionAigcDialog.this).setVisibility(View.GONE);
                        getStopText(CompanionAigcDialog.this).setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the card back into the loading state for a new generation. View changes happen only
     * once flushView has bound views, tested through loadingImage, while the per-answer fields are
     * cleared in every case. The histories, ids, feedback and reachedLimit are kept.
     */
    public final void resetView() {
        if (loadingImage != null) {
            answerLayout.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            thinkingText.reset();
            thinkingText.stopTyping();
            bottomLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            stopText.setVisibility(View.GONE);
            // Passing false hides the bottom layout whatever answerContent still holds at this
            // point.
            updateBottomVisibility(false);
            answerText.setText("");
            String apng;
            if (RomUtils.isDarkMode(appContext)) {
                apng = "assets://apng/apng_thingking_night.png";

            } else {
                apng = "assets://apng/apng_thingking.png";
            }
            AsrNluManager.INIT.loadApng(loadingImage, apng);
        }
        answerContent = "";
        answerBuffer = "";
        answerFinished = false;
        playing = false;
        textLoaded = false;
        // Cancels the renderer's pending work as part of the reset.
        answerRenderer.cancel();
    }

    /**
     * Each call replaces both the shown text and answerContent, so callers pass the whole answer
     * so far. It touches views, so off the main thread use showAnswerAsync.
     */
    public final void showAnswer(String text) {
        if (answerText != null) {
            // The first answer text ends the reasoning phase. A thinking view still typing is
            // stopped and filled with the whole trimmed buffer at once.
            if (!thinkingText.isStopped() && !TextUtils.isEmpty(answerBuffer)) {
                thinkingText.stopTyping();
                thinkingText.setText(answerBuffer.trim());
            }
            if (loadingImage.getVisibility() != View.GONE) {
                loadingImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(answerBuffer) && arrowIcon.getVisibility() != View.VISIBLE) {
                arrowIcon.setVisibility(View.VISIBLE);
            }
            if (answerText.getVisibility() != View.VISIBLE) {
                answerText.setVisibility(View.VISIBLE);
            }
            answerText.setText(text.trim());
            answerContent = text;
            // Only the first call after a reset stops the loading animation and calls
            // onBackResult; later calls just update the text.
            if (!answerFinished) {
                AsrNluManager.INIT.stopApng();
                aigcController.onBackResult();
                answerFinished = true;
            }

            // The refresh area stays visible while the answer streams; saveAnswer hides it and
            // shows the stop text instead.
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the reasoning section, types the chunk with the typewriter effect and adds it to
     * answerBuffer. A non-empty source replaces the label, while a null or empty one keeps the
     * previous label. Before flushView has bound views, the chunk is not added to answerBuffer
     * either.
     */
    public final void appendAnswer(String append,String source) {
        if (thinkingText != null) {
            if (answerLayout.getVisibility() != View.VISIBLE) {
                answerLayout.setVisibility(View.VISIBLE);
            }
            if (thinkingText.getVisibility() != View.VISIBLE) {
                thinkingText.setVisibility(View.VISIBLE);
            }
            thinkingText.appendTypewriterText(append);
            answerBuffer += append;

            if (!TextUtils.isEmpty(source)) {
                sourceLabel = source;
                sourceText.setText(source+" ）");
            }
        }
    }


    /**
     * Runs its check at most once until textLoaded is cleared again. reachedLimit is set only when
     * the history size is exactly five, and the regenerate button is then drawn as selected.
     */
    public final void updatePageState() {
        if (!textLoaded) {
            int size = answerHistory.size();
            Log.i("DlgCompanionAigc", "updatePageView isLoadText: " + textLoaded + " size:" + size);
            if (size == 5) {
                reachedLimit = true;
                regenerateButton.setSelected(true);
            }
            textLoaded = true;
        }
    }

    /**
     * 更新播报图标及播放状态
     */
    @Override
    public void setTtsActive(final boolean isPlay) {
        // Posted so any thread can call it. Until the icon is bound and a controller exists,
        // neither the flag nor the icon changes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getTtsIcon(CompanionAigcDialog.this) != null && getAigcController(CompanionAigcDialog.this) != null) {
                    setPlaying(CompanionAigcDialog.this, isPlay);
                    if (isPlay) {
                        // The animated icon is loaded with Glide only into a live Activity
                        // context. Otherwise playing is recorded, but the icon keeps its current
                        // image.
                        if (getAppContext(CompanionAigcDialog.this) != null & getAppContext(CompanionAigcDialog.this) instanceof Activity && !((Activity) getAppContext(CompanionAigcDialog.this)).isDestroyed()) {
                            Glide.with(getAppContext(CompanionAigcDialog.this)).load(R.drawable.aigc_tts_playing_anim).into(getTtsIcon(CompanionAigcDialog.this));
                        }
                    } else {
                        getTtsIcon(CompanionAigcDialog.this).setImageResource(R.drawable.aigc_answer_tts_drawable);
                    }
                }
            }
        });
    }

    /**
     * Any value other than 1 or 2, including 0, deselects both buttons. The buttons must already
     * be bound by flushView.
     */
    public final void updateFeedbackButtons(int state) {
        switch (state) {
            default:
                likeButton.setSelected(false);
                dislikeButton.setSelected(false);
                break;
            case 1:
                likeButton.setSelected(true);
                dislikeButton.setSelected(false);
                break;
            case 2:
                likeButton.setSelected(false);
                dislikeButton.setSelected(true);
                break;
        }
    }

    /**
     * Posted to the main looper; does nothing until flushView has bound the button.
     */
    public void hideRegenerateButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getRegenerateButton(CompanionAigcDialog.this) != null) {
                    getRegenerateButton(CompanionAigcDialog.this).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handler posts from one thread run in order, so successive answers appear in the order they
     * were posted.
     */
    public void showAnswerAsync(final String s) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showAnswer(s);
            }
        });
    }

    /**
     * Posts from one thread run in order, so streamed chunks are typed in the sequence they
     * arrived.
     */
    public void appendAnswerAsync(final String token,String source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                appendAnswer(token,source);
            }
        });
    }

    /**
     * copyButton serves as the check that views are bound. When they are, updatePageState runs
     * after the visibility change.
     */
    public final void updateBottomVisibility(boolean isShow) {
        if (copyButton != null) {
            Log.i("DlgCompanionAigc", "visibleView isShow: " + isShow);
            View[] views = new View[]{
                    bottomLayout,
            };
            // The bar shows only when asked and there is answer text. For example, isShow true
            // with an empty answerContent still hides it.
            int visibility = isShow && !TextUtils.isEmpty(answerContent) ? 1 : 0;
            for (int i = 0; i < 1; i++) {
                views[i].setVisibility(visibility != 0 ? View.VISIBLE : View.GONE);
            }
            updatePageState();

        }
    }

    /**
     * These static helpers forward to instance fields and methods. The anonymous listeners and
     * runnables above call them with the card instance; the setters return the value they stored.
     */
    public static void postAnswer(CompanionAigcDialog cardAigcDialog, String answer) {
        cardAigcDialog.showAnswer(answer);
    }

    public static void postAppend(CompanionAigcDialog cardAigcDialog, String text,String source) {
        cardAigcDialog.appendAnswer(text,source);
    }

    public static void updateFeedbackView(CompanionAigcDialog cardAigcDialog, int state) {
        cardAigcDialog.updateFeedbackButtons(state);
    }

    public static int getScene(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.scene;
    }



    public static void updateBottomVisibilityStatic(CompanionAigcDialog cardAigcDialog, boolean isShow) {
        cardAigcDialog.updateBottomVisibility(isShow);
    }

    public static Context getAppContext(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.appContext;
    }

    public static RelativeLayout getRefreshLayout(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.refreshLayout;
    }

    public static TextView getStopText(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.stopText;
    }

    public static TextView getAnswerText(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.answerText;
    }

    public static ImageView getLoadingImage(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.loadingImage;
    }

    /**
     * Returns the list typed as raw List, so callers cast entries to String, as the history replay
     * does.
     */
    public static List getAnswerHistory(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.answerHistory;
    }

    /**
     * Used by the history replay to point at the last saved answer.
     */
    public static int setCurrentIndex(CompanionAigcDialog cardAigcDialog, int index) {
        cardAigcDialog.currentIndex = index;
        return index;
    }

    public static String getAnswerContent(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.answerContent;
    }

    public static String setAnswerContent(CompanionAigcDialog cardAigcDialog, String content) {
        cardAigcDialog.answerContent = content;
        return content;
    }

    public static ConstraintLayout getBottomLayout(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.bottomLayout;
    }

    public static ImageView getRegenerateButton(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.regenerateButton;
    }

    public static ChatController getAigcController(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.aigcController;
    }

    public static TextGradientHelper getAnswerRenderer(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.answerRenderer;
    }


    public static boolean isPlaying(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.playing;
    }



    public static CompanionActions getActionListener(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.actionListener;
    }

    public static String getSource(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.source;
    }


    public static int getFeedbackState(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.feedbackState;
    }




    public static boolean setPlaying(CompanionAigcDialog cardAigcDialog, boolean isPlay) {
        cardAigcDialog.playing = isPlay;
        return isPlay;
    }

    public static boolean isReachedLimit(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.reachedLimit;
    }

    /**
     * Forwards to resetView; it has the same bound-view check and clears the per-answer state.
     */
    public static void resetViewStatic(CompanionAigcDialog cardAigcDialog) {
        cardAigcDialog.resetView();
    }

    public static boolean isAttached(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.attached;
    }

    /**
     * Only the attach listener sets this, always to true.
     */
    public static boolean setAttached(CompanionAigcDialog cardAigcDialog, boolean attached) {
        cardAigcDialog.attached = attached;
        return attached;
    }

    public static ImageView getTtsIcon(CompanionAigcDialog cardAigcDialog) {
        return cardAigcDialog.ttsIcon;
    }

    /**
     * Callers pass false to let the next updatePageState recount the history.
     */
    public static boolean setTextLoaded(CompanionAigcDialog cardAigcDialog, boolean textLoaded) {
        cardAigcDialog.textLoaded = textLoaded;
        return textLoaded;
    }


    /**
     * Only the like and dislike clicks call this, with 0, 1 or 2.
     */
    public static int setFeedbackState(CompanionAigcDialog cardAigcDialog, int state) {
        cardAigcDialog.feedbackState = state;
        return state;
    }


}
