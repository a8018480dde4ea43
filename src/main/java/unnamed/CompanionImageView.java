/*
 * Drives one chat answer card: flushView binds its views and click handlers, the host streams text
 * in through postAnswerText, finishAnswer stores the result as a page, and regenerated answers are
 * appended as further pages. Each stored answer in answers has a matching id at the same position
 * in qaIds, and pageIndex picks which pair the previous/next buttons and getQaIdForPage use. Most
 * view changes are posted to the main looper. Answer text, TTS state, feedback and the pending
 * hint are cached in fields so a later flushView on another or reused view can restore them. Taps
 * are handed to the ChatActions callbacks and the ChatController, and TTS, copy, like, dislike and
 * regenerate taps are also reported through AvatarHelper or ServerReportBiz.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.bean.ShopOperation;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.view.CopyableTextView;
import com.lenovo.menu_assistant.view.MainActivityChatView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CompanionImageView extends SkillResult {
    private TextView answerText;
    private ImageView ttsButton;
    private ImageView copyButton;
    private ImageView likeButton;
    private ImageView dislikeButton;
    private ImageView regenerateButton;
    private TextView hintText;
    private ImageView thinkingImage;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView pageIndicator;
    private RelativeLayout stopContainer;
    private ConstraintLayout contentLayout;
    private LinearLayout actionLayout;
    private LinearLayout shopContainer;
    private ChatController chatController;
    private ChatActions actions;
    private Context context;
    private String answerContent = "";
    /**
     * Feedback choice: 0 none, 1 liked, 2 disliked; each button toggles between its own value and
     * 0, so like and dislike exclude each other.
     */
    private volatile int feedbackState = 0;
    /**
     * Finished answers, one per page, in arrival order; finishAnswer skips an answer equal to one
     * already stored.
     */
    private List<String> answers = new LinkedList<>();
    /**
     * Ids kept in step with answers by position; the constructor may seed the first one, and
     * finishAnswer adds a timestamp id only when this list is shorter than answers.
     */
    private List<String> qaIds = new LinkedList<>();
    /**
     * Zero-based index into answers and qaIds for the page on screen; finishAnswer and
     * showAnswerOrHint move it to the last page.
     */
    private volatile int pageIndex;
    /**
     * Set in updatePageView when answers reaches five; after that the regenerate button only shows
     * a toast.
     */
    private volatile boolean maxPagesReached;
    /**
     * False means updatePageView still has to recount answers; finishAnswer, showAnswerOrHint and
     * resetAnswer clear it.
     */
    private volatile boolean textLoaded;
    private String source = "current";
    private int scene = 4;
    private TextGradientHelper answerTracker = new TextGradientHelper();
    /**
     * Mirrors the TTS icon; it changes only inside updateTtsState's posted runnable and in
     * resetAnswer, so a click handler still sees the state from before its own action.
     */
    private boolean ttsPlaying;
    /**
     * Last argument given to showAnswerOrHint, replayed by flushView onto new views.
     */
    private boolean showPending;
    /**
     * True after the first text chunk since the last reset, so setAnswerText stops the thinking
     * animation and calls onBackResult once per answer.
     */
    private boolean answerStarted;
    private boolean attachHandled;

    public CompanionImageView(ChatActions actions, ChatController controller, int scene) {
        this.scene = scene;
        this.chatController = controller;
        this.actions = actions;
        // Seeding here pairs the first finished answer with the pending server QA id: qaIds starts
        // at size 1, so after the first finishAnswer both lists have size 1 and no timestamp id is
        // added.
        if (!TextUtils.isEmpty(ServerReportBiz.INIT.preQAId)) {
            qaIds.add(ServerReportBiz.INIT.preQAId);
        }
    }

    /**
     * Runs each time the card is bound to a view: it finds every child, wires all listeners, then
     * replays cached state, all inside one try, so any exception stops the remaining steps and is
     * only logged.
     */
    @Override
    public void flushView(View view) {
        try {
            Log.i("DlgCompanionImage", "flushView: ");
            super.flushView(view);
            this.context = view.getContext();
            // Without a context the views are left unbound and nothing else is set up.
            if (context == null) {
                return;
            }
            if (chatController != null) {
                chatController.setContext(context);
            }
            answerText = view.findViewById(R.id.txt_content);
            hintText = view.findViewById(R.id.btn_stop);
            thinkingImage = view.findViewById(R.id.loadImg);
            stopContainer = view.findViewById(R.id.rl_stop);
            ttsButton = view.findViewById(R.id.img_play);
            copyButton = view.findViewById(R.id.copy_iv);
            likeButton = view.findViewById(R.id.liked_iv);
            dislikeButton = view.findViewById(R.id.disliked_iv);
            regenerateButton = view.findViewById(R.id.reload_iv);
            contentLayout = view.findViewById(R.id.cl_content);
            actionLayout = view.findViewById(R.id.llayout);
            prevButton = view.findViewById(R.id.previous_iv);
            pageIndicator = view.findViewById(R.id.txt_count);
            nextButton = view.findViewById(R.id.next_iv);
            shopContainer = view.findViewById(R.id.shop_container);
            // Only the copyable text view reports selection-cursor scrolls; each distance is
            // forwarded to the nearest MainActivityChatView ancestor so the list moves with the
            // cursor, and nothing happens when there is none.
            if (answerText instanceof CopyableTextView) {
                ((CopyableTextView) answerText).setSource(source);
                ((CopyableTextView) answerText).setScrollListener(new TextSelectionHelper.ScrollCallback() {
                    @Override
                    public void onScroll(int diff) {
                        Log.i("chat_scr","游标滑动,也需要recyclerViewhua滑动:"+diff);
                        ViewParent parent = answerText.getParent();
                        while (parent!=null) {
                            if (parent instanceof MainActivityChatView) {
                                break;
                            }
                            parent = parent.getParent();
                        }
                        if (parent!=null&&parent instanceof MainActivityChatView) {
                            ((MainActivityChatView) parent).scrollListBy(diff);
                        }
                    }
                });
            }
            // Tapping the answer stops voice input, directly on an ImageAnalyseActivity host,
            // otherwise through the nearest MainActivityChatView ancestor.
            answerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getContext() instanceof ImageAnalyseActivity) {
                        ((ImageAnalyseActivity) v.getContext()).cancelVoiceInput();
                    } else {
                        ViewParent p = v.getParent();
                        while (p != null) {
                            if (p instanceof MainActivityChatView) {
                                break;
                            }
                            p = p.getParent();
                        }
                        if (p != null && p instanceof MainActivityChatView) {
                            ((MainActivityChatView) p).cancelListening();
                        }
                    }
                }
            });
            // The listener from an earlier flushView is kept in a view tag and removed first, so
            // binding the same view again never stacks layout listeners.
            Object oldLayoutListener = answerText.getTag(R.id.txt_content);
            if (oldLayoutListener instanceof View.OnLayoutChangeListener) {
                answerText.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldLayoutListener);
            }
            View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Keep the chat list following the growing answer
                    int h = bottom - oldBottom;
                    // Only growth scrolls the list, by the gained height plus 60. Example: bottom
                    // moving from 400 to 460 gives h 60 and an offset of 120; an unchanged or
                    // shrinking layout sends nothing.
                    if (chatController != null && h > 0) {
                        chatController.offsetListView(60 + h, bottom);
                    }
                    // The fade is reapplied on every layout pass, whether the text grew or not.
                    answerTracker.applyFadeOut(answerText);
                }
            };
            answerText.addOnLayoutChangeListener(layoutListener);
            answerText.setTag(R.id.txt_content, layoutListener);
            ttsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while idle starts playback and also turns off automatic listening on
                    // the controller; a tap while playing stops it.
                    if (!ttsPlaying) {
                        actions.playTts();
                        AvatarHelper.trackEvent(
                                "User_click",
                                "answer_func_read",
                                EventData.sourceCommon(source)
                        );
                        if (chatController != null) {
                            chatController.disableAutoChatListen();
                        }
                    } else {
                        actions.stopTTS();
                    }
                    // ttsPlaying has not changed yet here, because updateTtsState only sets it in
                    // a posted runnable, so "1" marks a tap made while playing and "2" a tap made
                    // while idle.
                    AvatarHelper.trackEvent(
                            "User_click",
                            "Broadcast_button",
                            EventData.Param.ttsButtonPlayState(ttsPlaying ? "1" : "2")
                    );
                    VolumeFadeUtil.unduck();
                }
            });
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the full displayed text of the current page, not a selection.
                    ClipboardUtil.copyText(answerText.getText().toString(), context);
                    AvatarHelper.trackEvent(
                            "User_click",
                            "answer_func_copy",
                            EventData.Param.answerCopy(source, "copyall")
                    );
                }
            });
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on like clears it; otherwise like replaces any dislike. The
                    // report codes are 1 for like and 2 for removing it, while the dislike handler
                    // uses 3 and 4.
                    if (feedbackState == 1) {
                        feedbackState = 0;
                        Toast.makeText(context, R.string.remove_feed_back, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(scene, 2,true);
                    } else {
                        feedbackState = 1;
                        Toast.makeText(context, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(scene, 1,true);
                    }
                    updateFeedbackIcons(feedbackState);
                    // feedbackState is already updated here, so getFeedbackState returns the new
                    // choice while submitFeedback runs.
                    actions.submitFeedback();
                    AvatarHelper.trackEvent(
                            "User_click",
                            "answer_func_like",
                            EventData.Param.answerLike(source, feedbackState == 1 ? "Y" : "N")
                    );
                }
            });
            dislikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedbackState == 2) {
                        feedbackState = 0;
                        Toast.makeText(context, R.string.remove_feed_back, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(scene, 4,true);
                    } else {
                        feedbackState = 2;
                        Toast.makeText(context, R.string.feedback_dislike_success, Toast.LENGTH_SHORT).show();
                        ServerReportBiz.INIT.reportEvent(scene, 3,true);
                    }
                    updateFeedbackIcons(feedbackState);
                    actions.submitFeedback();
                    AvatarHelper.trackEvent(
                            "User_click",
                            "answer_func_dislike",
                            EventData.Param.answerDisLike(source, feedbackState == 2 ? "Y" : "N")
                    );
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous stops at page 0 and next at the last answer; showPage also disables
                    // the button at each end.
                    if (pageIndex == 0) {
                        return;
                    }
                    pageIndex--;
                    showPage(true);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageIndex == answers.size() - 1) {
                        return;
                    }
                    pageIndex++;
                    showPage(true);
                }
            });
            regenerateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once five answers exist, regeneration is refused with a toast; otherwise the
                    // card goes back to its thinking state before the new answer arrives.
                    if (maxPagesReached) {
                        Toast.makeText(context, R.string.reload_max, Toast.LENGTH_SHORT).show();
                    } else {
                        actions.reload();
                        resetAnswer();
                        chatController.onAIAnswering(createTime);
                        AvatarHelper.trackEvent(
                                "User_click",
                                "answer_func_regenerate",
                                EventData.sourceCommon(source)
                        );
                    }
                }
            });
            stopContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actions.stopAnswer();
                }
            });
            // Same tag pattern as the layout listener: the previous attach listener is removed so
            // only one is registered per view.
            Object oldAttachListener = view.getTag(R.id.cl_content);
            if (oldAttachListener instanceof View.OnAttachStateChangeListener) {
                view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldAttachListener);
            }
            View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // attachHandled keeps onAttached to one call per card.
                    if (!attachHandled) {
                        actions.onAttached();
                        attachHandled = true;
                    }
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            view.addOnAttachStateChangeListener(attachListener);
            view.setTag(R.id.cl_content, attachListener);
            // A non-empty answerContent means the card already has text, so it is shown at once;
            // otherwise the thinking animation is loaded, using the night asset in dark mode.
            if (!TextUtils.isEmpty(answerContent)) {
                answerText.setText(answerContent);
                if (thinkingImage.getVisibility() != View.GONE) {
                    thinkingImage.setVisibility(View.GONE);
                }
            } else {
                String path = RomUtils.isDarkMode(context) ? "assets://apng/apng_thingking_night.png" : "assets://apng/apng_thingking.png";
                AsrNluManager instance = AsrNluManager.INIT;
                instance.loadApng(thinkingImage, path);
            }
            // Cached fields are replayed onto the newly found views, in this order: TTS icon,
            // pending hint, feedback icons.
            updateTtsState(ttsPlaying);
            showAnswerOrHint(showPending);
            updateFeedbackIcons(feedbackState);
        } catch (Exception e) {
            Log.e("DlgCompanionImage", "catched exception:", e);
        }
    }

    /**
     * Builds up to three shop buttons on the main thread. The list is copied before posting so
     * later changes by the caller do not reach the runnable, and null or empty input leaves
     * existing buttons as they are.
     */
    public void showShopOperations(List<ShopOperation> ops) {
        if (ops == null || ops.isEmpty()) return;
        ArrayList<ShopOperation> safeCopy = new ArrayList<>(ops);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shopContainer != null && !safeCopy.isEmpty() && context != null) {
                    int itemSpace = DensityUtil.dpToPx(context, 9.0F);
                    int itemHeight = DensityUtil.dpToPx(context, 40.0F);
                    int topSpace = DensityUtil.dpToPx(context, 16.0F);
                    shopContainer.removeAllViews();
                    // The buttons start visible only while the answer content is showing;
                    // setActionsVisible later shows or hides them with the actions.
                    boolean visible = contentLayout != null && contentLayout.getVisibility() == View.VISIBLE;
                    shopContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
                    int index = 0;
                    for (ShopOperation op : safeCopy) {
                        // index counts from 1 and is raised before the check, so the fourth entry
                        // ends the loop. Example: five operations give three buttons, the first
                        // with a 16dp top margin and the others with 9dp.
                        index++;
                        if (index > 3) break;
                        TextView btn = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_shop_operation, null);
                        btn.setText(op.text);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                itemHeight
                        );
                        lp.setMargins(itemSpace, index == 1 ? topSpace : itemSpace, itemSpace, 0);
                        shopContainer.addView(btn, lp);
                        btn.setSingleLine(true);
                        btn.setEllipsize(TextUtils.TruncateAt.END);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actions != null) {
                                    actions.onShopOperationClick(op);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The flag is stored even when nothing is drawn, so flushView can replay it. Drawing happens
     * only when the card is bound, its text is empty and isHint is true: saved answers make the
     * last one the current page, otherwise the thinking string is shown and the TTS button is
     * hidden.
     */
    public void showAnswerOrHint(boolean isHint) {
        showPending = isHint;
        if (answerText != null && TextUtils.isEmpty(answerText.getText())) {
            if (context != null && isHint) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (thinkingImage.getVisibility() != View.GONE) {
                            thinkingImage.setVisibility(View.GONE);
                        }
                        if (answerText.getVisibility() != View.VISIBLE) {
                            answerText.setVisibility(View.VISIBLE);
                        }
                        if (answers.size() > 0) {
                            textLoaded = false;
                            pageIndex = answers.size() - 1;
                            answerContent = answers.get(answers.size() - 1);
                            AsrNluManager.INIT.setMarkDown(answerText, answerContent);
                            ttsButton.setVisibility(View.VISIBLE);
                            setActionsVisible(true);
                        } else {
                            ttsButton.setVisibility(View.GONE);
                            answerText.setText(context.getString(R.string.thinking));
                            answerTracker.scheduleClear(answerText);
                        }
                        // thinkingImage was hidden above, so this shows the content area.
                        if (contentLayout != null && thinkingImage.getVisibility() != View.VISIBLE) {
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Enables previous and next by position, writes a one-based counter and makes the chosen
     * answer current. Example: three answers at pageIndex 1 show 2/3 with both buttons enabled.
     * Markdown is rendered again only when asked, and any exception is printed and ignored.
     */
    private void showPage(boolean refreshMarkdown) {
        try {
            int total = answers.size();
            if (prevButton != null) {
                prevButton.setEnabled(pageIndex > 0);
            }
            if (nextButton != null) {
                nextButton.setEnabled(pageIndex < total - 1);
            }
            pageIndicator.setText((pageIndex + 1) + "/" + total);
            answerContent = answers.get(pageIndex);
            if (answerText != null && refreshMarkdown) {
                AsrNluManager.INIT.setMarkDown(answerText, answerContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * qaIds, pageIndex and maxPagesReached are left unchanged.
     */
    public void clearAnswers() {
        answers.clear();
    }

    public String getAnswersJson() {
        if (answers == null) {
            return "";
        }
        return JSON.toJSONString(answers);
    }

    /**
     * Returns the id paired with the current page. An empty list is first seeded with preQAId, or
     * with a millisecond timestamp when there is none; if pageIndex is past the end, a new
     * timestamp is returned without being stored.
     */
    public String getQaIdForPage() {
        if (qaIds.size() == 0) {
            if (!TextUtils.isEmpty(ServerReportBiz.INIT.preQAId)) {
                qaIds.add(ServerReportBiz.INIT.preQAId);
            } else {
                qaIds.add(System.currentTimeMillis() + "");
            }
        }
        if (qaIds != null) {
            try {
                return qaIds.get(pageIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis() + "";
    }

    public String getAnswerContent() {
        return answerContent;
    }

    /**
     * The result is never an empty array: an empty list first gets a timestamp id, which stays in
     * the list.
     */
    public String getQaIdsJson() {
        if (qaIds.size() == 0) {
            qaIds.add(System.currentTimeMillis() + "");
        }
        return JSON.toJSONString(qaIds);
    }

    public int getFeedbackState() {
        return feedbackState;
    }

    @Override
    public void setTtsActive(boolean active) {
        updateTtsState(active);
    }

    public void updateTtsState(boolean isPlaying) {
        // Before flushView, or without a controller, the update is dropped and ttsPlaying keeps its
        // old value.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ttsButton != null && chatController != null) {
                    ttsPlaying = isPlaying;
                    if (isPlaying) {
                        // Playing shows an animated drawable loaded through Glide; stopping sets
                        // the static play icon.
                        com.bumptech.glide.Glide.with(context).load(R.drawable.ic_tts_playing).into(ttsButton);
                    } else {
                        ttsButton.setImageResource(R.drawable.ic_tts_play);
                    }
                }
            }
        });
    }

    /**
     * Commits the streamed answerContent as a page. Example: answers [A, B] and a new answer C
     * give [A, B, C] and pageIndex 2; a repeat of A adds nothing and pageIndex becomes 1.
     */
    public void finishAnswer() {
        try {
            answerTracker.scheduleClear(answerText);
            if (!answers.contains(answerContent)) {
                Log.i("DlgCompanionImage", "onFinishAnswer has new result");
                answers.add(answerContent);
            } else {
                Log.i("DlgCompanionImage", "onFinishAnswer has same result");
            }
            // A timestamp id is added only when answers outgrows qaIds, so a seeded preQAId goes
            // to the first answer.
            if (qaIds.size() < answers.size()) {
                qaIds.add(System.currentTimeMillis() + "");
            }
            pageIndex = answers.size() - 1;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // textLoaded is cleared so that setActionsVisible lets updatePageView recount
                    // answers and detect the fifth.
                    textLoaded = false;
                    setActionsVisible(true);
                    // The stop control is hidden once the answer is done, and hintText is shown in
                    // its place.
                    if (stopContainer != null) {
                        stopContainer.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideRegenerate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (regenerateButton != null) {
                    regenerateButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns the card to its thinking state on the main thread for a new answer; nothing happens
     * until both actions and a controller are set.
     */
    public void startAnswering() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (actions != null && chatController != null) {
                    resetAnswer();
                    chatController.onAIAnswering(createTime);
                    if (thinkingImage != null) {
                        thinkingImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void clearShopOperations() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shopContainer != null) {
                    shopContainer.removeAllViews();
                }
            }
        });
    }

    /**
     * The state is cleared even before binding; icons are updated only when both buttons exist.
     */
    public void resetFeedback() {
        feedbackState = 0;
        if (likeButton != null && dislikeButton != null) {
            updateFeedbackIcons(feedbackState);
        }
    }

    /**
     * View changes run only once flushView has bound thinkingImage, while the field resets always
     * run. Clearing answerStarted makes the next setAnswerText stop the animation and notify the
     * controller again.
     */
    private void resetAnswer() {
        if (thinkingImage != null) {
            contentLayout.setVisibility(View.GONE);
            thinkingImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            setActionsVisible(false);
            answerText.setText("");
            String path = RomUtils.isDarkMode(context) ? "assets://apng/apng_thingking_night.png" : "assets://apng/apng_thingking.png";
            AsrNluManager.INIT.loadApng(thinkingImage, path);
        }
        answerContent = "";
        answerStarted = false;
        ttsPlaying = false;
        textLoaded = false;
        answerTracker.cancel();
    }

    /**
     * Replaces the whole text with content on each call and shows the stop control while text
     * arrives. It must run on the main thread, which postAnswerText ensures, and the first call
     * after a reset needs a controller.
     */
    private void setAnswerText(String content) {
        if (answerText != null) {
            if (thinkingImage.getVisibility() != View.GONE) {
                thinkingImage.setVisibility(View.GONE);
            }
            if (answerText.getVisibility() != View.VISIBLE) {
                answerText.setVisibility(View.VISIBLE);
            }
            answerText.setText(content);
            answerContent = content;
            if (!answerStarted) {
                AsrNluManager instance = AsrNluManager.INIT;
                instance.stopApng();
                chatController.onBackResult();
                answerStarted = true;
            }
            if (stopContainer.getVisibility() != View.VISIBLE) {
                stopContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePageView() {
        // Counts once per textLoaded reset; at exactly five answers the regenerate button is
        // marked selected and maxPagesReached blocks further regeneration.
        if (!textLoaded) {
            int size = answers.size();
            Log.i("DlgCompanionImage", "updatePageView isLoadText: " + textLoaded + " size:" + size);
            // At most five answers can be generated
            if (size == 5) {
                maxPagesReached = true;
                regenerateButton.setSelected(true);
            }
            textLoaded = true;
        }
    }

    /**
     * 1 selects like, 2 selects dislike and any other value clears both; both buttons must be
     * bound.
     */
    private void updateFeedbackIcons(int state) {
        switch (state) {
            case 1:
                likeButton.setSelected(true);
                dislikeButton.setSelected(false);
                break;
            case 2:
                likeButton.setSelected(false);
                dislikeButton.setSelected(true);
                break;
            default:
                likeButton.setSelected(false);
                dislikeButton.setSelected(false);
                break;
        }
    }

    /**
     * Stops the controller's playback and posts the icon back to its idle state.
     */
    @Override
    public void stopSpeak() {
        if (chatController != null) {
            chatController.stopTts();
        }
        updateTtsState(false);
    }

    /**
     * Lets streaming callbacks on any thread deliver text; setAnswerText then runs on the main
     * looper.
     */
    public void postAnswerText(String answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setAnswerText(answer);
            }
        });
    }

    /**
     * Works only once copyButton is bound. The content area is shown only when visible is true and
     * answerContent is non-empty, so showing with no answer still hides it. Shop buttons follow
     * visible only when there are some.
     */
    private void setActionsVisible(boolean visible) {
        if (copyButton != null) {
            Log.i("DlgCompanionImage", "visibleView isShow: " + visible);
            int targetState = visible && !TextUtils.isEmpty(answerContent) ? View.VISIBLE : View.GONE;
            View[] views = new View[]{contentLayout};
            for (View v : views) {
                v.setVisibility(targetState == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
            updatePageView();
        }
        if (shopContainer != null && shopContainer.getChildCount() > 0) {
            shopContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sf_card;
    }

    /**
     * Host callbacks the card uses for taps, regeneration and shop clicks; onAttached is called on
     * the first window attach.
     */
    public interface ChatActions {
        void reload();
        void playTts();
        void stopTTS();
        void submitFeedback();
        void stopAnswer();
        void onAttached();
        void onShopOperationClick(ShopOperation op);
    }
}
