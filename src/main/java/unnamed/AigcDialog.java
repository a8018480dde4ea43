/*
 * Drives one AI answer card in a chat list: flushView binds a recycled layout's views and
 * listeners and then restores the state this object already holds, so the object outlives the
 * views it draws into. Streamed text arrives through postThinkText and postResultText, which hop
 * to the main thread and feed appendThinkText and updateResultText. archiveCurrentAnswer then
 * stores a copy of the finished currentResult in answers, and a regenerate click calls resetView
 * to start a fresh page. answers, qaIds and currentPage act as parallel per-page state, and the
 * prev/next buttons move currentResult between pages through updatePageNavigation. Playback,
 * reload, feedback and attach events go out through ResultCallback, while list scrolling and
 * answering state go to the ChatController.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.bean.AIGCPageResultBean;
import com.lenovo.menu_assistant.bean.AigcSearchInfo;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.view.CopyableTextView;
import com.lenovo.menu_assistant.view.DeepSeekTextView;
import com.lenovo.menu_assistant.view.MainActivityChatView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class AigcDialog extends SkillResult {

	private static final String TAG = "DlgAigc";
	/**
	 * 上报事件使用的id
	 */
	public int reportId;
	/**
	 * aigc 大模型回答
	 */
	public TextView answerText;

	/**
	 * deepseek think的返回
	 */
	public DeepSeekTextView thinkView;
	/**
	 * 全文的来源
	 */
	public TextView sourceLabel;
	/**
	 * 展开or 折叠文本view
	 */
	public ImageView thinkToggle;
	/**
	 * 显示大图loading
	 */
	public ImageView thinkingImage;
	/**
	 * tts 语音控制 按钮
	 */
	public ImageView ttsButton;
	/**
	 * 文本复制按钮
	 */
	public ImageView copyButton;
	/**
	 * 点赞 踩 重新生成回答按钮
	 */
	public ImageView likeButton, dislikeButton, regenerateButton;

	/**
	 * 回答翻页 视图
	 */
	public LinearLayout thinkLayout, pageBar;
	public FlexboxLayout tagLayout;
	public ConstraintLayout contentLayout;
	public ImageView prevButton, nextButton;
	public TextView pageIndex;
	/**
	 * Shown in sourceLabel wrapped in full-width parentheses; appendThinkText sets it when a chunk
	 * carries a source.
	 */
	public String sourceName="";
	public Object owner;

	/**
	 * 点赞点踩状态
	 */
	public volatile int feedbackValue = 0;

	/**
	 * aigc回调
	 */
	public ChatController listener;


	//回答
	public List<AIGCPageResultBean> answers = new LinkedList<>();
	/**
	 * One id per page of answers, read by getCurrentQaId at currentPage; archiveCurrentAnswer pads
	 * it with a timestamp id whenever it falls behind answers.
	 */
	public List<String> qaIds = new LinkedList<>();

	/**
	 * Index into both answers and qaIds; archiving or loading answers moves it to the last page.
	 */
	public volatile int currentPage;
	public boolean ttsPlaying;
	/**
	 * The page being streamed or shown; during streaming it is not yet in answers, and
	 * archiveCurrentAnswer stores a copy rather than this object.
	 */
	public AIGCPageResultBean currentResult;
	/**
	 * Makes updateResultText notify onBackResult only once per answer; resetView clears it for the
	 * next one.
	 */
	public boolean backResultSent;
	public Context context;
	/**
	 * Limits callback.onAttached to the first attach, even though flushView may re-register the
	 * attach listener on several views.
	 */
	public boolean attachReported;
	public String source="current";
	/**
	 * While false, the next updatePageView rebuilds the page bar; every path that changes answers
	 * or renders a new page clears it.
	 */
	public volatile boolean pageViewReady;
	/**
	 * Set by a regenerate click so that the next applyShowAnswer call returns at once; that call,
	 * archiveCurrentAnswer and clearSkipRefresh all clear it.
	 */
	public boolean skipRefresh;
	public boolean showAnswer;
	/**
	 * Set by updatePageView once five pages exist; afterwards a regenerate click only shows a
	 * toast.
	 */
	public volatile boolean pagesFull;
	public ResultCallback callback;

	/**
	 * randomWrapContainer becomes reportId, the id passed with every feedback event; a non-empty
	 * preQAId seeds qaIds so the first page already has an id.
	 */
	public AigcDialog(ResultCallback callback,ChatController chatController, int randomWrapContainer,Object owner) {
		listener=chatController;
		this.owner=owner;
		this.callback=callback;
		reportId=randomWrapContainer;
		currentResult=new AIGCPageResultBean();
		ServerReportBiz serverReportBiz = ServerReportBiz.INIT;
		if (!TextUtils.isEmpty(serverReportBiz.preQAId)) {
			qaIds.add(serverReportBiz.preQAId);
		}
	}

	/**
	 * Ignored while the toggle arrow is hidden; collapsing the think text turns the arrow 180
	 * degrees and expanding turns it back to 0.
	 */
	private void onThinkToggleClick(View v) {
		if (thinkToggle.getVisibility() != View.VISIBLE) {
			return;
		}
		if (thinkView.getVisibility() == View.VISIBLE) {
			thinkView.setVisibility(View.GONE);
			thinkToggle.setRotation(180);
		} else {
			thinkToggle.setRotation(0);
			thinkView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填充视图
	 * @param containerView
	 */
	@Override
	public void flushView(View containerView) {
		try {
			Log.i(TAG, "flushView: "  );
			super.flushView(containerView);
			context=containerView.getContext();
			if (context == null) {
				return ;
			}
			AsrNluManager asrNluManager = AsrNluManager.INIT;
			// Registers this card as the one AsrNluManager refreshes, before any view lookup can
			// fail.
			asrNluManager.setCurRefreshDlg(this);
			if(listener!=null) {
				listener.setContext(context);
			}
			answerText = containerView.findViewById(R.id.tv_answer);
			thinkView= containerView.findViewById(R.id.tv_think);
			thinkLayout= containerView.findViewById(R.id.think_layout);
			tagLayout= containerView.findViewById(R.id.tag_layout);
			sourceLabel= containerView.findViewById(R.id.tv_source_label);
			thinkToggle= containerView.findViewById(R.id.think_toggle);
			thinkingImage= containerView.findViewById(R.id.iv_thinking);
			ttsButton= containerView.findViewById(R.id.iv_speaker);
			copyButton = containerView.findViewById(R.id.iv_copy);
			//点赞按钮
			likeButton = containerView.findViewById(R.id.iv_thumb_up);
			//点踩按钮
			dislikeButton = containerView.findViewById(R.id.iv_thumb_down);
			//重新生成按钮
			regenerateButton = containerView.findViewById(R.id.iv_regenerate);
			contentLayout= containerView.findViewById(R.id.content_view);
			pageBar= containerView.findViewById(R.id.page_bar);
			prevButton= containerView.findViewById(R.id.btn_prev);
			pageIndex= containerView.findViewById(R.id.tv_page_num);
			nextButton= containerView.findViewById(R.id.btn_next);
			// Taps anywhere on tagLayout, not only on the arrow, expand or collapse the think
			// text.
			tagLayout.setOnClickListener(this::onThinkToggleClick);
			if (answerText instanceof CopyableTextView) {
				((CopyableTextView) answerText).setSource(source);
				((CopyableTextView) answerText).setScrollListener(new TextSelectionHelper.ScrollCallback() {
					@Override
					public void onScroll(int move) {
						// A drag of the selection cursor scrolls the chat list by the same amount:
						// the loop walks up the parents to the first MainActivityChatView, and if
						// there is none the drag is ignored.
						Log.i("yangmao_scr", "游标滑动,也需要recyclerViewhua滑动:"+move);
						//向上查找聊天列表并滚动
						ViewParent parent = answerText.getParent();

						while (parent != null && !(parent instanceof MainActivityChatView)) {
							parent = parent.getParent();
						}

						if (parent != null && parent instanceof MainActivityChatView) {
							MainActivityChatView recyclerView = (MainActivityChatView) parent;
							recyclerView.scrollListBy(move);
						}

					}
				});
			}
			// Inside the image analysis screen all action buttons and the page bar switch to the
			// bg_assist_btn2 background.
			if(context instanceof ImageAnalyseActivity){
				copyButton.setBackgroundResource(R.drawable.bg_assist_btn2);
				ttsButton.setBackgroundResource(R.drawable.bg_assist_btn2);
				likeButton.setBackgroundResource(R.drawable.bg_assist_btn2);
				dislikeButton.setBackgroundResource(R.drawable.bg_assist_btn2);
				regenerateButton.setBackgroundResource(R.drawable.bg_assist_btn2);
				pageBar.setBackgroundResource(R.drawable.bg_assist_btn2);
			}
			// Tapping the answer stops voice input, either through the image analysis activity or
			// through the chat list found by the same parent walk as above.
			answerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( v.getContext() instanceof ImageAnalyseActivity) {
						((ImageAnalyseActivity)v.getContext()).cancelVoiceInput();
					}else {
						ViewParent parent = v.getParent();
						while (parent != null && !(parent instanceof MainActivityChatView)) {
							parent = parent.getParent();
						}
						if (parent != null && parent instanceof MainActivityChatView) {
							MainActivityChatView recyclerView = (MainActivityChatView) parent;
							recyclerView.cancelListening();
						}
					}
				}
			});
			// The listener is kept as a view tag so a later flushView on the same recycled view
			// first removes the one it added before; otherwise each rebind would stack another
			// listener and offset the list repeatedly.
			Object oldLayoutListener = answerText.getTag(R.id.tv_answer);
			if (oldLayoutListener instanceof View.OnLayoutChangeListener) {
				answerText.removeOnLayoutChangeListener((View.OnLayoutChangeListener) oldLayoutListener);
			}
			View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Only growth of the bottom edge scrolls the list, with 60 extra pixels: a
					// bottom moving from 400 to 460 calls offsetListView(120, 460), while
					// shrinking does nothing.
					int i = bottom - oldBottom;
					if(listener!=null){
						if(i>0)
							listener.offsetListView(i+60,bottom);
					}
				}
			};
			answerText.setTag(R.id.tv_answer, layoutListener);
			answerText.addOnLayoutChangeListener(layoutListener);

			ttsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AsrNluManager.INIT.setChatAbsDialog(AigcDialog.this);
					if(listener!=null){
						listener.disableAutoChatListen();
						AsrNluManager.INIT.onlyStopAutoChatListen();
					}
					// ttsPlaying changes only later, when setTtsPlaying runs on the main thread,
					// so the report below reads the state from before the click: starting from
					// idle reports "2".
					if(!ttsPlaying) {
						callback.startTts();
						AvatarHelper.trackEvent("User_click", "answer_func_read", EventData.sourceCommon(source));
					}else{
						callback.stopTTS();
					}
					AvatarHelper.trackEvent("User_click", "Broadcast_button", EventData.Param.ttsButtonPlayState(ttsPlaying ? "1" : "2"));
					VolumeFadeUtil.unduck();
				}
			});
			copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CharSequence text = answerText.getText();
					ClipboardUtil.copyText(text.toString(), context);
					AvatarHelper.trackEvent("User_click", "answer_func_copy", EventData.Param.answerCopy(source,"copyall"));
				}
			});
			likeButton.setOnClickListener(new View.OnClickListener() {
				// feedbackValue is 0 for none, 1 for liked and 2 for disliked; a second like click
				// clears it and reports 2, a first click reports 1.
				@Override
				public void onClick(View v) {
					// 点赞操作，赞按钮选中/取消
					if (feedbackValue == 1) {
						feedbackValue=0;
						Toast.makeText(context, R.string.thank_you_for_your_support, Toast.LENGTH_SHORT).show();
						ServerReportBiz.INIT.reportEvent(reportId,2,false);
					} else {
						feedbackValue=1;
						Toast.makeText(context, R.string.glad_you_because_it_helped, Toast.LENGTH_SHORT).show();
						ServerReportBiz.INIT.reportEvent(reportId,1,false);
					}
					updateFeedbackView(feedbackValue);
					callback.onFeedbackChanged();
					AvatarHelper.trackEvent("User_click", "answer_func_like", EventData.Param.answerLike(source,feedbackValue == 1 ? "Y" : "N"));
				}
			});

			dislikeButton.setOnClickListener(new View.OnClickListener() {
				// Mirrors the like handler: selecting a dislike reports 3, clearing it reports 4,
				// and selecting it always replaces a like.
				@Override
				public void onClick(View v) {
					// 点踩操作，踩按钮选中/取消
					if (feedbackValue == 2) {
						feedbackValue=0;
						Toast.makeText(context, R.string.thank_you_for_your_support, Toast.LENGTH_SHORT).show();
						ServerReportBiz.INIT.reportEvent(reportId,4,false);
					} else {
						feedbackValue=2;
						Toast.makeText(context, R.string.i_m_sorry_this_wasn_t_helpful_i_ll_do_better, Toast.LENGTH_SHORT).show();
						ServerReportBiz.INIT.reportEvent(reportId,3,false);
					}
					updateFeedbackView(feedbackValue);
					callback.onFeedbackChanged();
					AvatarHelper.trackEvent("User_click", "answer_func_dislike", EventData.Param.answerDisLike(source,feedbackValue == 2 ? "Y" : "N"));
				}
			});

			prevButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Bounds checks keep currentPage inside answers before updatePageNavigation
					// loads that page.
					if(currentPage==0) return;
					currentPage--;
					updatePageNavigation(true);
				}
			});

			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentPage==answers.size()-1) return;
					currentPage++;
					updatePageNavigation(true);
				}
			});

			regenerateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//重新生成。。。
					skipRefresh =true;
					if(pagesFull) {
						Toast.makeText(context,R.string.reached_maximum_pages_text, Toast.LENGTH_SHORT).show();
						return;
					}
					AsrNluManager.INIT.pauseLastModuleTTS(null);
					AsrNluManager.INIT.setChatAbsDialog(AigcDialog.this);
					AsrNluManager.INIT.onlyStopAutoChatListen();
					callback.reload();
					// resetView runs after callback.reload and before onAIAnswering, so the card
					// already shows the loading animation when the controller switches into
					// answering state; createTime is the inherited field.
					resetView();
					listener.onAIAnswering(createTime);
					AvatarHelper.trackEvent("User_click", "answer_func_regenerate", EventData.sourceCommon(source));
				}
			});
			// Same tag pattern as the layout listener, keyed on content_view, so each rebind
			// leaves only one attach listener on the container.
			Object oldAttachListener = containerView.getTag(R.id.content_view);
			if (oldAttachListener instanceof View.OnAttachStateChangeListener) {
				containerView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldAttachListener);
			}
			View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener(){
				@Override
				public void onViewAttachedToWindow(View v) {
					if(!attachReported) {
						callback.onAttached();
						attachReported=true;
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			};
			containerView.setTag(R.id.content_view, attachListener);
			containerView.addOnAttachStateChangeListener(attachListener);
			// Restores state on rebind: a stored think text hides the loading image and shows the
			// think area expanded with the full text.
			if(currentResult!= null && !TextUtils.isEmpty(currentResult.getThinkText())){
				if (thinkingImage.getVisibility() != View.GONE) {
					thinkingImage.setVisibility(View.GONE);
				}
				if (thinkLayout.getVisibility() != View.VISIBLE)
					thinkLayout.setVisibility(View.VISIBLE);
				if (thinkToggle.getVisibility() != View.VISIBLE)
					thinkToggle.setVisibility(View.VISIBLE);
				if (thinkView.getVisibility() != View.VISIBLE)
					thinkView.setVisibility(View.VISIBLE);
				thinkView.setResultText(currentResult);
			}

			// A stored result text is rendered as markdown and pageViewReady is cleared so the
			// page bar is rebuilt; with no result text the loading animation plays instead, using
			// the night asset in dark mode.
			if(currentResult!= null && !TextUtils.isEmpty(currentResult.getResultText())) {
				asrNluManager.setMarkDown(answerText,currentResult.getResultText(),currentResult);
				if (thinkingImage.getVisibility() != View.GONE) {
					thinkingImage.setVisibility(View.GONE);
				}
				pageViewReady=false;
				if (answerText.getVisibility() != View.VISIBLE)
					answerText.setVisibility(View.VISIBLE);
				if (contentLayout.getVisibility() != View.VISIBLE)
					contentLayout.setVisibility(View.VISIBLE);

			}else{
				String thinking_gif="assets://apng/apng_thingking.png";
				if(RomUtils.isDarkMode(context)){
					thinking_gif="assets://apng/apng_thingking_night.png";
				}
				asrNluManager.loadApng(thinkingImage,thinking_gif);
			}
			if(!TextUtils.isEmpty(sourceName)){
				sourceLabel.setText("（"+sourceName+"）");
			}
			// Reapplies playback, shown answer and feedback states held in fields, since the views
			// may be newly bound.
			setTtsPlaying(ttsPlaying);
			applyShowAnswer(showAnswer);
			updateFeedbackView(feedbackValue);
		}catch (Exception e){
			// Any failure while binding is logged and leaves the card partly bound rather than
			// ending the call.
			Log.e(TAG,"catched exception:",e);
		}
	}


	/**
	 * Rebuilds the page bar once per pageViewReady reset: one page hides it, more show it, and
	 * exactly five marks the pages as full and selects the regenerate button; copy visibility
	 * follows the current text each time.
	 */
	public final void updatePageView() {
		if(!pageViewReady){
			int size = answers.size();
			Log.i(TAG, "updatePageView isLoadText: "+pageViewReady+" size:"+size );
			if (size > 1) {
				pageBar.setVisibility(View.VISIBLE);
				if(size==5) {
					pagesFull=true;
					regenerateButton.setSelected(true);
				}
				nextButton.setEnabled(false);
				// Passing false refreshes the buttons and the counter without reloading page
				// content, so the next button's state comes from currentPage after all.
				updatePageNavigation(false);
			} else {
				pageBar.setVisibility(View.GONE);
			}
			pageViewReady=true;
		}
		copyButton.setVisibility(currentResult.getResultText().isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * @param value 获取feedback反馈
	 */
	public final void updateFeedbackView(int value) {
		// Any value other than 1 or 2, including 0, clears both buttons.
		switch (value) {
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

	@Override
	public int getLayoutId() {
		return R.layout.layout_aigc_res;
	}

	public void postResultText(String text) {
		// Runs updateResultText on the main thread so a streaming thread can call this.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				updateResultText(text);
			}
		});
	}

	public void postThinkText(String text,String source) {
		Looper mainLooper = Looper.getMainLooper();
		Handler handler = new Handler(mainLooper);
		handler.post(new Runnable() {
			@Override
			public void run() {
				appendThinkText(text,source);
			}
		});
	}

	/**
	 * The results go into currentResult at once on the calling thread, and into thinkView later on
	 * the main thread; a null or empty list changes neither.
	 */
	public void showSearchResults(List<AigcSearchInfo> results) {
		if (results == null || results.isEmpty()) {
			return;
		}
		if (currentResult != null) {
			currentResult.setSearchResults(results);
		}
		Looper mainLooper = Looper.getMainLooper();
		Handler handler = new Handler(mainLooper);
		handler.post(new Runnable() {
			@Override
			public void run() {
					if (thinkView != null) {
						thinkView.setSearchResults(results);
					}
			}
		});
	}



	/**
	 * 设置视图可见性
	 * @param show
	 */
	public final void setViewsVisible(boolean show) {
		// Does nothing until flushView has found the views.
		if (copyButton == null || currentResult == null) return;
		Log.i(TAG, "visibleView isShow: "+show);
		View[] views = new View[]{copyButton, likeButton, dislikeButton, regenerateButton,pageBar};
		// The && binds first, so buttons hide when show is false or when both texts are empty;
		// with show true and only think text present they are shown.
		boolean allEmpty = !show || TextUtils.isEmpty(currentResult.getResultText()) && TextUtils.isEmpty(currentResult.getThinkText());
		for (View v : views) {
			v.setVisibility(allEmpty ? View.GONE : View.VISIBLE);
		}
		if(!allEmpty)
			updatePageView();
	}
	// 判断是否有效的字符串
	public static boolean isNonEmpty(String str) {
		return str != null && !str.isEmpty();
	}

	/**
	 * A pending skipRefresh consumes this call before showAnswer is stored; otherwise nothing is
	 * drawn until flushView has set context and showAgt is true.
	 */
	public void applyShowAnswer(boolean showAgt) {
		if( skipRefresh){
			skipRefresh = false;
			return;
		}
		this.showAnswer=showAgt;
		if (context == null || !showAgt)
			return ;


		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (thinkingImage.getVisibility() != View.GONE) {
						thinkingImage.setVisibility(View.GONE);
					}
					if (!answers.isEmpty()) {
						pageViewReady=false;
						// Always jumps to the newest page, replacing currentResult with that
						// stored bean.
						currentPage= answers.size()-1;
						currentResult=answers.get(answers.size()-1);
						if(!TextUtils.isEmpty(currentResult.getResultText())){
							if (answerText.getVisibility() != View.VISIBLE)
								answerText.setVisibility(View.VISIBLE);
							AsrNluManager.INIT.setMarkDown(answerText,currentResult.getResultText(),currentResult);
						}else{
							answerText.setVisibility(View.GONE);
						}
						ttsButton.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(currentResult.getThinkText())){
							thinkToggle.setVisibility(View.VISIBLE);
							thinkView.setText(currentResult.getThinkText().trim());
							thinkLayout.setVisibility(View.VISIBLE);
							thinkView.setVisibility(View.VISIBLE);
						}else{
							thinkToggle.setVisibility(View.GONE);
							thinkLayout.setVisibility(View.GONE);
							thinkView.setVisibility(View.GONE);
						}

						setViewsVisible(true);
					}else{
						// With no stored answers the card shows the "no result" message and hides
						// the speaker button.
						if (answerText.getVisibility() != View.VISIBLE)
							answerText.setVisibility(View.VISIBLE);
						ttsButton.setVisibility(View.GONE);
						answerText.setText(context.getString(R.string.no_result_try_again));
					}

					// contentLayout shows only when the loading image has been hidden.
					if (contentLayout != null && thinkingImage.getVisibility() != View.VISIBLE) {
						contentLayout.setVisibility(View.VISIBLE);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Example: three answers with currentPage 2 enable prev, disable next and show "3/3"; with
	 * load true that page becomes currentResult and its texts and copy button are redrawn.
	 */
	public final void updatePageNavigation(boolean load) {
		try {
			int total = answers.size();
			if (prevButton != null) {
				prevButton.setEnabled(currentPage > 0);
			}
			if (nextButton != null) {
				nextButton.setEnabled(currentPage < total - 1);
			}
			pageIndex.setText((currentPage + 1) + "/" + total);

			if (load) {
				// 切换时更新 currentResult
				currentResult = answers.get(currentPage);
				if(answerText!=null && load){
					AsrNluManager.INIT.setMarkDown(answerText,currentResult.getResultText(),currentResult);
				}

				if(TextUtils.isEmpty(currentResult.getResultText())){
					answerText.setVisibility(View.GONE);
				}else{
					answerText.setVisibility(View.VISIBLE);
				}
				thinkView.setResultText(currentResult);
				// A page without think text collapses and hides the whole think area, with the
				// arrow set to its collapsed 180-degree angle.
				if(TextUtils.isEmpty(currentResult.getThinkText())){
					thinkToggle.setRotation(180);
					thinkView.setVisibility(View.GONE);
					thinkLayout.setVisibility(View.GONE);
					thinkToggle.setVisibility(View.GONE);
				}else{
					thinkToggle.setRotation(0);
					thinkView.setVisibility(View.VISIBLE);
					thinkLayout.setVisibility(View.VISIBLE);
					thinkToggle.setVisibility(View.VISIBLE);
				}
				if(copyButton!=null)
					copyButton.setVisibility(currentResult.getResultText().isEmpty() ? View.GONE : View.VISIBLE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void cancel() {
		if(callback!=null) {
			callback.onCancel();
		}
	}

	/** A restored answer names the pictures and files that its question carried in its source line. */
	public void showAttachments(List<String> images, List<String> files, int mode) {
		// Only the file name of each path is shown, images first then files, joined by the
		// ideographic comma; null lists are skipped and the label stays as it was when no name
		// results.
		List<String> names = new LinkedList<>();
		for (List<String> list : java.util.Arrays.asList(images, files)) {
			if (list != null) {
				for (String path : list) {
					names.add(new java.io.File(path).getName());
				}
			}
		}
		if (sourceLabel != null && !names.isEmpty()) {
			sourceLabel.setText(TextUtils.join("、", names));
			sourceLabel.setVisibility(View.VISIBLE);
		}
	}

	public String getAnswersJson() {
		if (answers == null) return "";
		// Pages with null or empty result text are dropped: texts "A", "" and "B" give ["A","B"].
		List<String> filteredList = answers.stream()
				.map(AIGCPageResultBean::getResultText) // 提取每个bean的文本
				.filter(AigcDialog::isNonEmpty)          // 过滤掉空或null
				.collect(Collectors.toList());         // 转成List

		return JSON.toJSONString(filteredList);
	}

	public String getFullText(){
		// Think text comes first, directly followed by the result text with no separator.
		if(currentResult!=null)
			return currentResult.getThinkText()+currentResult.getResultText();

		return "";
	}

	public String getQaIdsJson() {
		// Guarantees a non-empty array by adding a timestamp id when no page has one yet.
		if (qaIds.size() == 0) {
			qaIds.add("" + System.currentTimeMillis());
		}
		return JSON.toJSONString(qaIds);
	}

	@Override
	public void setTtsActive(boolean active) {
		setTtsPlaying(active);
	}

	public void setTtsPlaying(boolean states){
		Looper mainLooper = Looper.getMainLooper();
		Handler handler = new Handler(mainLooper);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// ttsPlaying changes only once the views and the listener exist, and only on the
				// main thread; playing shows the animated drawable via Glide, otherwise the static
				// speaker icon.
				if(ttsButton!=null&&listener!=null){
					ttsPlaying = states;
					if(states) {
						Glide.with(context).load(R.drawable.tts_gif_v3).into(ttsButton);
					} else {
						ttsButton.setImageResource(R.drawable.ic_assist_speaker_white);
					}
				}
			}
		});
	}

	public String getCurrentQaId() {
		// An empty list is seeded with preQAId if present, or a timestamp, before reading.
		if (qaIds.size() == 0) {
			if (!TextUtils.isEmpty(ServerReportBiz.INIT.preQAId)) {
				qaIds.add(ServerReportBiz.INIT.preQAId);
			} else {
				qaIds.add("" + System.currentTimeMillis());
			}
		}
		if (qaIds != null) {
			try {
				// An index with no matching id is caught and answered with a fresh timestamp id
				// instead.
				return qaIds.get(currentPage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "" + System.currentTimeMillis();
	}

	public int getFeedback() {
		return feedbackValue;
	}

	public void hideRegenerateButton() {
		Looper mainLooper = Looper.getMainLooper();
		Handler handler = new Handler(mainLooper);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(regenerateButton!=null) {
					regenerateButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Snapshots the streamed page into answers and clears skipRefresh so the next applyShowAnswer
	 * runs normally.
	 */
	public void archiveCurrentAnswer() {
		skipRefresh = false;
		try {
			if(currentResult!=null){
				AIGCPageResultBean aigcPageResultBean=new AIGCPageResultBean();
				aigcPageResultBean.setResultText(currentResult.getResultText());
				aigcPageResultBean.setThinkText(currentResult.getThinkText());
				aigcPageResultBean.setSearchResults(currentResult.getSearchResults());
				answers.add(aigcPageResultBean);
			}
			if(thinkView!=null)
				thinkView.stopTyping();
			// Keeps ids in step with pages: after the second archive answers has two entries, and
			// if qaIds has one a timestamp id is added so page index 1 resolves.
			if(qaIds.size()<answers.size())
				qaIds.add(""+System.currentTimeMillis());
			currentPage= answers.size()-1;
			Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);
			// The page bar is rebuilt on the main thread via setViewsVisible, which calls
			// updatePageView after pageViewReady is cleared.
			handler.post(new Runnable() {
				@Override
				public void run() {
					pageViewReady=false;
					setViewsVisible(true);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Returns the card to its waiting state for a new answer: a fresh currentResult, hidden
	 * content, the loading animation, and cleared flags so the next result text notifies
	 * onBackResult again.
	 */
	public final void resetView() {
		currentResult=new AIGCPageResultBean();
		thinkLayout.setVisibility(View.GONE);
		thinkToggle.setVisibility(View.GONE);
		thinkView.reset();
		thinkView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		thinkingImage.setVisibility(View.VISIBLE);
		setViewsVisible(false);
		answerText.setText("");
		String thinking_gif="assets://apng/apng_thingking.png";
		if(RomUtils.isDarkMode(context)){
			thinking_gif="assets://apng/apng_thingking_night.png";
		}
		AsrNluManager.INIT.loadApng(thinkingImage,thinking_gif);
		backResultSent=false;
		ttsPlaying=false;
		pageViewReady=false;
	}

	public void clearSkipRefresh() {
		skipRefresh=false;
	}

	public void setSource(String source) {
		this.source=source;
	}

	public interface ResultCallback{
		void startTts();
		void stopTTS();
		void reload();
		void onCancel();
		void onAttached();
		void onFeedbackChanged();
	}

	/**
	 * Restores stored pages from text only, with no think text or search results, and adopts
	 * qaIdList as the id list; feedback and the view are set from the last page.
	 */
	public void loadAnswers(List<String> answerTexts, List<String> qaIdList, int feedback) {
		answers.clear();
		for(int i = 0;i<answerTexts.size();i++){
			AIGCPageResultBean aigcPageResultBean=new AIGCPageResultBean();
			aigcPageResultBean.setResultText(answerTexts.get(i));
			answers.add(aigcPageResultBean);
		}
		qaIds=qaIdList;
		pageViewReady=false;
		try {
			currentPage= answers.size()-1;
			feedbackValue=feedback;
			updateFeedbackView(feedbackValue);
			// For an empty answerTexts currentPage is -1, so feedback is applied but this get
			// throws, and the catch below leaves the text unset.
			AIGCPageResultBean last = answers.get(currentPage) ;
			currentResult.setResultText(last.getResultText());
			currentResult.setThinkText(last.getThinkText());
			currentResult.setSearchResults(last.getSearchResults());
			// Called directly rather than posted, so this method needs the main thread once views
			// are bound.
			updateResultText(currentResult.getResultText());

			Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);
			handler.post(new Runnable() {
				@Override
				public void run() {
					setViewsVisible(true);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	public final void updateResultText(String text) {
		if(answerText==null) return;
		if(currentResult==null) return;
		currentResult.setResultText(text);
		// When result text arrives while the think text is still typing, typing stops and the full
		// think text is shown at once.
		if(!thinkView.isStopped()&&!TextUtils.isEmpty(currentResult.getThinkText())) {

			thinkView.stopTyping();
			thinkView.setResultText(currentResult);
		}
		if (thinkingImage.getVisibility() != View.GONE) {
			thinkingImage.setVisibility(View.GONE);
		}
		if (answerText.getVisibility() != View.VISIBLE)
			answerText.setVisibility(View.VISIBLE);
		AsrNluManager.INIT.setMarkDown(answerText,text,currentResult);
		// The first result text of each answer stops the loading animation and tells the
		// controller the answer has started arriving.
		if( !backResultSent) {
			AsrNluManager.INIT.stopApng();
			listener.onBackResult();
			backResultSent=true;
		}
		if (contentLayout != null && thinkingImage.getVisibility() != View.VISIBLE) {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void stopSpeak() {
		if(listener!=null){
			listener.stopTts();
		}
		// Resets the speaker icon even when no listener is set; the posted update still needs a
		// listener before it changes anything.
		setTtsPlaying(false);
	}

	/**
	 * Each chunk goes both to the typewriter view and to currentResult, so a later rebind or
	 * archive keeps the full think text.
	 */
	public final void appendThinkText(String text,String source) {
		if (thinkView == null) return;
		if (thinkLayout.getVisibility() != View.VISIBLE)
			thinkLayout.setVisibility(View.VISIBLE);
		if (thinkView.getVisibility() != View.VISIBLE)
			thinkView.setVisibility(View.VISIBLE);
		thinkView.appendTypewriterText(text);
		if(currentResult!=null){
			currentResult.appendThinkText(text);
		}
		if(!TextUtils.isEmpty(source)){
			this.sourceName=source;
			sourceLabel.setText("（"+sourceName+"）");
		}
	}

}
