/*
 * Turns an encyclopedia-style entry from the intent extra "dataObj" into a BaikeDialog answer and
 * reads it aloud. execute parses the entry, stores its fields, builds the dialog with a
 * TtsController that delegates to speak and stopSpeak, and may add a title item to the chat. After
 * a 260 ms main-thread delay it scrolls the chat and speaks when voice mode is on. speak and
 * stopSpeak share the session and ttsWidget fields that execute sets, and speakCallback resets the
 * speech button on done, cancel or error.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import org.json.JSONObject;

/**
 * 说词条、看词条
 * 
 */
public class BaikeHandler extends BaseSkill {

	public final String logTag = "MdBaike";
	public ChatController session;
	public final String titleKey = "title";
	public final String urlKey = "url";
	public final String summaryKey = "summary";
	public final String imageKey = "image";
	public final String speechKey = "speech";
	{
		tag = "MdBaike";
	}

	public String title = null;
	public String url = null;
	public String summary = null;
	public String image = null;
	public BaikeDialog ttsWidget = null;
	public SpeakCallback speakCallback = new SpeakCallback() {
		@Override
		public void onCancelled() {
			Log.d(logTag, "onCancelled--->stopSpeak");
			stopSpeak();
		}

		@Override
		public void onDone() {
			stopSpeak();
		}

		@Override
		public void onError(int errorCode) {
			Log.d(logTag, "onError--->stopSpeak");
			stopSpeak();
		}
	};

	@Override
	public SkillResult execute(final ChatController chatController) throws Exception {
		session = chatController;
		Log.i(logTag, "execute");

		try {
			String data = extras.getStringExtra("dataObj");
			// Skipped when Build.DEVICE equals "smith", so on that device the entry stays in the
			// extras for the next run.
			if (!"smith".equals(Build.DEVICE))
				resetParm("dataObj", ""); // 清除上次的粘留
			if (!StringUtil.isEmpty(data)) {
				JSONObject contentObj = RuleFormater.adapter.parseBaike2JsonObj(data);
				// An entry the adapter cannot parse falls back to the base skill's result instead
				// of a dialog.
				if (contentObj == null) {
					return super.execute(chatController);
				}

				url = contentObj.optString(urlKey);
				summary = contentObj.optString(summaryKey);
				title = contentObj.optString(titleKey);
				image = contentObj.optString(imageKey);
				final String speech = contentObj.optString(speechKey);
				// With an empty title the raw rule text is used, e.g. title "Tea" gives "为你找到Tea".
				final String txt = "为你找到" + (!StringUtil.isEmpty(title) ? title : extras.getStringExtra("rule_raw"));
				// Fall back to the display text when no speech text is given
				final String say = StringUtil.isEmpty(speech) ? txt : speech;
				ttsWidget = new BaikeDialog(new BaikeDialog.TtsController() {
					@Override
					public void start() {
						BaikeHandler.this.speak(say);
					}

					@Override
					public void stopTTS() {
						BaikeHandler.this.stopSpeak();
					}
				});

				ttsWidget.put("jsonData", contentObj);
				// Appending and then stripping removes every copy of the suffix, e.g. "Tea"
				// becomes "Tea_百度百科" and then "Tea" again.
				title += "_百度百科";
				title = stripSuffix(title);

				// 非画面模式，需要显示是否是说了
				if (App.isShowModeActive()) {

				} else {
					DialogTitleItem systemTip = new DialogTitleItem(chatController.getContext());
					systemTip.put("txt", txt);
					systemTip.put("rule_raw", extras.getStringExtra("rule_raw"));
					chatController.appendAnswer(systemTip, false);
				}

				// Scroll to the last item and speak after a short delay
				Handler handler = new Handler(Looper.getMainLooper());
				// Outside voice mode nothing is spoken here, and speech is left to the dialog's
				// start() callback.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						chatController.scrollToLast();
						if (AsrNluManager.INIT.isVoice()) {
							speak(say);
						}
					}
				}, 260l);

				AnalyticsReporter.trackEventWithValue("baike", "show-success", "", 0);
			}
		} catch (Exception e) {
			Log.e(logTag, "failed to execute: " + e.getMessage());
			AnalyticsReporter.trackEventWithValue("baike", "show-error", "", 0);
		}

		// This returns the field, so after empty data or an early failure it may be null or a
		// dialog left from an earlier call.
		return ttsWidget;
	}

	/**
	 * Null or empty input is returned unchanged.
	 */
	public static String stripSuffix(String rawStr) {
		String realStr = rawStr;
		if (!TextUtils.isEmpty(rawStr)) {
			realStr = rawStr.replace("_百度百科", "");
		}
		return realStr;
	}

	@Override
	public void speak(final String content) {
		super.speak(content);
		if (TextUtils.isEmpty(content))
			return;
		// Both fields are set only by execute, so before that only the base speak runs.
		if (session != null && ttsWidget != null) {
			session.speak(content, true, speakCallback);
			ttsWidget.updateTtsButton(true);
		}
	}

	@Override
	public void stopSpeak() {
		super.stopSpeak();
		if (session != null) {
			session.stopTts();
		}
		if (ttsWidget != null) {
			ttsWidget.updateTtsButton(false);
		}
	}

	@Override
	public boolean requiresSpeech() {
		return true;
	}

}
