/*
 * Handles music voice requests. execute first maps four exact transport phrases to media key
 * codes. Otherwise it picks whichever of three installed players the saved preference names and
 * starts it with a URI intent, a radio intent or a second NLP round trip. Spoken replies come from
 * pickRandomReply or the inherited ttsOverride, and most launches wait for the speak callback's
 * onDone. Media keys are either broadcast as ACTION_MEDIA_BUTTON events or passed to doAction,
 * which binds the agent service and hands each Action to a worker thread that waits on bindLock
 * for onServiceConnected. Most returning paths yield null in show mode instead of a dialog result.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;

import com.lenovo.lasf.http.LasfHttpClientImpl;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.FloatWindowBiz;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * doAction's worker threads and the service connection callbacks share firstAction, musicService
 * and bindLock, and processAction reads the first two only while holding bindLock.
 */
public class AudioMusicAction extends BaseSkill {

	private static final String TAG = "MdAudioMusic";//音乐
	/**
	 * Stays true until the first worker thread has passed its bind wait, and every doAction call
	 * made while it is true issues a bindService request.
	 */
	public boolean firstAction = true;
	public final Object bindLock = new Object();
	/**
	 * Set by onServiceConnected and cleared by binderDied; while it is null, processAction drops
	 * every action.
	 */
	public AgentService musicService;
	/**
	 * Only logs the outcome the agent reports for each Action, and is registered again on every
	 * connection right after an unregister.
	 */
	public final ActionResultListener resultListener = new ActionResultListener.ActionResultListenerStub() {
		@Override
		public void onPartialResult(long requestId, Action action, int result)
				throws RemoteException {
		}
		@Override
		public void onComplete(long requestId, Action action, int result)
				throws RemoteException {
			String actionName = action.getActionName();
			int systemeActionId = action.getActionCode();
			Log.d(TAG, "requestId: " + requestId);
			Log.d(TAG, "systemeActionId: " + systemeActionId);
			Log.d(TAG, "systemeActionId: " + actionName);
			Log.d(TAG, "result: " + result);
		}
	};

	public AudioMusicAction() {
		tag = TAG;
	}

	@Override
	public SkillResult execute(ChatController controller) throws Exception {
		Log.i(TAG, "execute: ");
		controller.disableAutoChatListen();

		String raw = extras.getStringExtra("rule_raw");
		String dataObj = extras.getStringExtra("dataObj");
		Log.d(TAG, "raw: " + raw);
		Log.d(TAG, "dataObj: " + dataObj);
		// A missing or malformed dataObj makes this constructor throw, and execute passes that to
		// its caller; a missing object key only leaves object null.
		JSONObject jo = new JSONObject(dataObj);
		JSONObject object = jo.optJSONObject("object");

		Log.d(TAG, "result : " + object);
        // Picked once here and used as the dialog text of the transport, song-id and raw-phrase
        // branches, while those later branches speak a second pick or ttsOverride, so shown and
        // spoken text can differ.
        final String strTTSRadomReply = pickRandomReply();
		String strTts;
		int action = -1;
        // These are the Android key codes KEYCODE_MEDIA_PREVIOUS, NEXT, PLAY and PAUSE, which
        // handleMediaKey switches on.
        int previous = 88;    //上一首
        int next = 87;    //下一首
		int play = 126;   //播放
		int pause = 127;  //暂停
		// Exact string matches only, so a transport phrase with extra words falls through to the
		// music branches below.
		if ("上一首".equals(raw)){
			action = previous;
		}else if ("下一首".equals(raw)){
			action = next;
		}else if ("暂停".equals(raw) || "停止播放".equals(raw) || "暂停播放".equals(raw)){
			action = pause;
		}else if ("继续播放".equals(raw)){
			action = play;
		}
		if (action != -1) {
			strTts = strTTSRadomReply;
			Log.d(TAG, "strTts : " + strTts);
			Log.d(TAG, "action : " + action);
			DialogTitleItem item = new DialogTitleItem(strTts);

			// Every matched code is positive, so each recognised phrase sends its key; the reply
			// is not spoken here, only returned as dialog text.
			if (action > 0){
				handleMediaKey(controller.getContext(), action);
			}
			if (App.isShowModeActive()){
				return null;
			}else{
				return item.toResult();
			}
		}

		// Only logged; none of the routing below consults it.
		String subFocus = jo.optString("subFocus");
		Log.d(TAG, "subFocus: " + subFocus);

		boolean installKW = AppUtil.isAppInstalled(AppContext.get(), "cn.kuwo.player");

		boolean installNetEase = AppUtil.isAppInstalled(AppContext.get(), "com.netease.cloudmusic");

		boolean installQQMusic = AppUtil.isAppInstalled(AppContext.get(), "com.tencent.qqmusic");

		Log.d(TAG, "installNetEase: " + installNetEase + " installKW: " + installKW + " installQQMusic: " + installQQMusic);

		// An empty default means no preference, which leaves all three default flags false.
		String musicPkg = PrefsUtil.getString(AppContext.get(), "com.lenovo.setting.music_source", "");

		// Each default flag below is true only when its package is both installed and named by the
		// preference; a preference naming an uninstalled player leaves every flag false.
		Log.d(TAG, "source music pkg: " + musicPkg);

		// 是否默认音乐应用 - 网易云
		boolean defaultPlayerNetEase = installNetEase ? musicPkg.equals("com.netease.cloudmusic") : false;
		// 是否默认音乐应用 - 酷我
		boolean defaultPlayerKW = installKW ? musicPkg.equals("cn.kuwo.player") : false;
		// 是否默认音乐应用 - qq音乐
		boolean defaultPlayerQQ = installQQMusic ? musicPkg.equals("com.tencent.qqmusic") : false;


		// When slots are present, at least one player is installed and all three flags are false,
		// neither inner branch returns and execution reaches super.execute at the end.
		if (object != null) {
			DialogTitleItem item = new DialogTitleItem();
			String reply = pickRandomReply();
			// ttsOverride is inherited; when set, it replaces the random reply, and the branches
			// clear it once it has been used.
			if (!StringUtil.isEmpty(ttsOverride)){
				reply = ttsOverride;
			}

			String singerName = object.optString("singer");
			String songName = object.optString("song");
			String musicType = object.optString("music_type");

			String theme = object.optString("theme");

			String albumName = object.optString("album");
			String tag = object.optString("tag");
			Log.d(TAG, "tag: " + tag);

			// With none of the three players installed, a download prompt is returned whether or
			// not show mode is active.
			if (!installNetEase && !installKW && !installQQMusic) {
				Log.d(TAG, "need install 网易云音乐");
				Context context = controller.getContext();
				Uri uri = null;
				// Links to an app store search when either of the two store packages is present,
				// otherwise to a web search page with the URL-encoded keyword.
				if (AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore")
						|| AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad")) {
					uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + "网易云音乐");
				} else {
					uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode("网易云音乐", "UTF8"));
				}
				SpannableString downloadPrompt = new SpannableString("此功能需要使用“网易云音乐”， " + "马上下载");
				// Offsets 16 to 20 are the four characters appended after the 16-character spoken
				// prefix, so only that tail becomes the tappable link, and the speech stops before
				// it.
				downloadPrompt.setSpan(new AutoCloseUrlSpan(uri.toString(), controller), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				controller.speak("此功能需要使用“网易云音乐”， ", false);
				ttsOverride = null;
				return new DialogTitleItem(downloadPrompt).toResult();
			} else {
				Log.d(TAG, "str : " + reply);
				// Both of these players go through playMusicQuery, which chooses its URI style
				// from defaultPlayerNetEase alone, so defaultPlayerKW needs no separate argument.
				if (defaultPlayerNetEase || defaultPlayerKW) {
					controller.speak(reply, false, new SpeakCallback() {
						@Override
						public void onCancelled(){
						}

						@SuppressLint("WrongConstant")
						@Override
						public void onDone() {
						}

						@Override
						public void onError(int error_code) {
						}

					});
					// playback starts right away, not after the reply has been spoken
					playMusicQuery(controller, defaultPlayerNetEase, singerName, songName, theme, raw, albumName, tag, musicType);

					item.put("txt", reply);
					if (App.isShowModeActive()){
						return null;
					}else{
						return item.toResult();
					}
				} else if (defaultPlayerQQ) {
					// Song ids supplied in the NLP result allow a direct playlist URI; without
					// them the request is rephrased and sent back through NLP.
					JSONArray qqmusicIds = object.optJSONArray("qqmusicId");
					if (qqmusicIds != null && qqmusicIds.length() > 0) {
						DialogTitleItem titleItem = new DialogTitleItem(strTTSRadomReply);
						String speechText = "";
						if (!StringUtil.isEmpty(ttsOverride)){
							speechText = ttsOverride;
						}else{
							speechText = reply;
						}

						// Built before speaking so the callback only needs the final string;
						// playback waits for onDone, so a cancelled or failed speech starts
						// nothing and leaves ttsOverride set.
						final String query = buildQqSongCommand(qqmusicIds);

						controller.speak(speechText, false, new SpeakCallback() {
							@Override
							public void onDone() {
								ttsOverride = null;
								playQqMusicUri(controller, query);
							}

							@Override
							public void onCancelled(){
							}

							@Override
							public void onError(int error_code) {
							}

						});

						if (App.isShowModeActive()){
							return null;
						}else{
							return titleItem.toResult();
						}

					} else {
						StringBuilder sb = new StringBuilder();
						sb.append("QQ音乐播放");
						// Follows the same slot priority as playMusicQuery: singer with song or
						// theme, then album, singer alone, song alone, the local-music type, tag,
						// and a generic word. For singer A and song B with no theme, the query
						// becomes QQ音乐播放A的B.
						if (!StringUtil.isEmpty(singerName) && (!StringUtil.isEmpty(songName) || !StringUtil.isEmpty(theme))) {
							if (StringUtil.isEmpty(theme)) {
								sb.append(singerName).append("的").append(songName);
							} else {
								sb.append(singerName).append("的").append(theme);
							}
						} else if (!StringUtil.isEmpty(albumName)) {
							sb.append(albumName).append("专辑");
						} else if (!StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName)) {
							sb.append(singerName).append("的歌");
						} else if (StringUtil.isEmpty(singerName) && !StringUtil.isEmpty(songName)) {
							sb.append(songName);
						} else if (StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName) && "本地音乐".equals(musicType)) {
							sb.append(musicType);
						} else if (!StringUtil.isEmpty(tag)) {
							sb.append(tag);
						} else {
							sb.append("歌曲");
						}

						String musicQuery = sb.toString();

						SkillResult res = null;
						try {
							// Any failure in the NLP round trip, including a response with no
							// object, falls back to RandomAnswerSkill instead of propagating.
							res = queryNlpAndExecute(musicQuery, controller);
						} catch (Exception e) {
							Log.w(TAG, "qq music analytical data error : " + e.getMessage());
							res = new RandomAnswerSkill().execute(controller);
						}

						if (App.isShowModeActive()){
							return null;
						}else{
							return res;
						}
					}

				}
			}
		} else if (raw != null) {
			// Same prompt as the slot branch plus an analytics event; reached when dataObj has no
			// object but a raw phrase exists.
			if (!installNetEase && !installKW && !installQQMusic) {
				Log.d(TAG, "need install 网易云音乐");
				Context context = controller.getContext();
				Uri uri = null;
				if (AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore")
						|| AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad")) {
					uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + "网易云音乐");
				} else {
					uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode("网易云音乐", "UTF8"));
				}
				SpannableString downloadPrompt = new SpannableString("此功能需要使用“网易云音乐”， " + "马上下载");
				downloadPrompt.setSpan(new AutoCloseUrlSpan(uri.toString(), controller), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				controller.speak("此功能需要使用“网易云音乐”， ", false);
				ttsOverride = null;
				AnalyticsReporter.trackEventWithValue("AudioMusic", "no-music-app", "", 0);
				return new DialogTitleItem(downloadPrompt).toResult();
			} else {
			    DialogTitleItem title = new DialogTitleItem(strTTSRadomReply);
                String s = pickRandomReply();
				//输出拦截
				if (!StringUtil.isEmpty(ttsOverride)){
					s = ttsOverride;
				}

				// These are exact matches, while the local-music test below uses contains, so a
				// phrase containing the local-music words is treated as local unless it exactly
				// matches a favourites phrase.
				boolean isRandomPlay = "随机播放".equals(raw) || "随机播放歌曲".equals(raw) || "随机播放音乐".equals(raw);
				boolean isFavorite = "播放我喜欢的歌".equals(raw) || "播放我喜欢的音乐".equals(raw);

				String playUri;
				String playerPkg;
				// A phrase matching none of the three cases opens this player's personal-radio
				// keyword URI.
				if (defaultPlayerNetEase) { // 网易云
					if (isFavorite) {
						playUri = String.format("orpheus-cortana://voice?action=play&type=song&params={'q':'%s','entities': [{'type':'keyword','value':'%s'}]}", "", "我喜欢的音乐");
					} else if (raw.contains("本地音乐")) {
						playUri = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'本地音乐'}]}";
					} else if (isRandomPlay) {
						playUri = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'每日歌曲推荐'}]}";
					} else {
						playUri = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'私人FM'}]}";
					}

					AnalyticsReporter.trackEventWithValue("AudioMusic", "net-ease-music-success", "", 0);
					playerPkg = "com.netease.cloudmusic";

				} else if (defaultPlayerKW) { // 酷我音乐

					AnalyticsReporter.trackEventWithValue("AudioMusic", "kw-music-success", "", 0);
					// The three recognised phrases become keyword-search URIs that use the shared
					// launch below; any other phrase starts the radio and returns early from the
					// else branch.
					if (isFavorite) {
						playUri = String.format(MusicUriTemplates.KEYWORD_SEARCH, "我喜欢的音乐");
					} else if (raw.contains("本地音乐")) {
						playUri = String.format(MusicUriTemplates.KEYWORD_SEARCH, "本地音乐");
					} else if (isRandomPlay) {
						playUri = String.format(MusicUriTemplates.KEYWORD_SEARCH, "每日歌曲推荐");
					} else {
						title.put("txt", s);

						// In normal mode the radio starts once the reply is spoken. In show mode
						// the onDone guard skips it and the call after speak starts it at once, so
						// while the flag is unchanged it opens once.
						controller.speak(s, false, new SpeakCallback() {

							@SuppressLint("WrongConstant")
							@Override
							public void onDone() {
								if (!App.isShowModeActive()) {
									openKuwoRadio(controller);
								}
							}

							@Override
							public void onCancelled(){
							}

							@Override
							public void onError(int error_code) {
							}

						});

						if (App.isShowModeActive()) {
							openKuwoRadio(controller);
						}
						if (App.isShowModeActive()){
							return null;
						}else{
							return title.toResult();
						}
					}
					playerPkg = "cn.kuwo.player";

				} else if (defaultPlayerQQ) { // qq 音乐
					// This player is not started by URI: the phrase goes through
					// queryNlpAndExecute, its result is returned, and the shared speak-and-launch
					// code below is never reached.
					StringBuilder sb = new StringBuilder();
					sb.append("QQ音乐");
					if (isFavorite) {
						sb.append("播放我喜欢的歌");
					} else if (raw.contains("本地音乐")) {
						sb.append("播放本地音乐");
					} else if (isRandomPlay) {
						sb.append("随机播放");
					} else {
						sb.append("播放歌曲");
					}
					String query = sb.toString();

					SkillResult res = null;
					try {
						res = queryNlpAndExecute(query, controller);
					} catch (Exception e) {
						Log.w(TAG, "qq music analytical data error : " + e.getMessage());
						AnalyticsReporter.trackEventWithValue("AudioMusic", "error", "", 0);
						res = new RandomAnswerSkill().execute(controller);
					}

					if (App.isShowModeActive()){
						return null;
					}else{
						return res;
					}

				} else {
					// Reached when an app is installed but the preference selects none of the
					// three; nothing is started and the default handling answers instead.
					playUri = "";
					playerPkg = null;
					return super.execute(controller);
				}

				// Copied into finals so the anonymous callback can capture them; only the first
				// two player branches get here.
				final String uriToOpen = playUri;
				final String pkg = playerPkg;
				Log.d(TAG, "play_music 1: " + uriToOpen);
				title.put("txt", s);
				controller.speak(s, false, new SpeakCallback() {

					@Override
					public void onDone() {
						// The launch waits for onDone, so if speech is cancelled or fails, no
						// player starts and ttsOverride keeps its value.
						ttsOverride = null;
						Intent intent = new Intent();
						intent.setData(Uri.parse(uriToOpen));
						// Only kwapp URIs are pinned to their package; other URIs resolve by
						// scheme alone.
						if (uriToOpen.startsWith("kwapp")) {
							intent.setPackage("cn.kuwo.player");
						}
						startMusicIntent(controller, intent, pkg);
					}

					@Override
					public void onCancelled(){
					}

					@Override
					public void onError(int error_code) {
					}

				});

				if (App.isShowModeActive()){
					return null;
				}else{
					return title.toResult();
				}
			}
		}
		// Reached when dataObj has no object and raw is null, or when slots exist but no default
		// flag is set.
		return super.execute(controller);
	}

	/**
	 * Appends one songid object per array entry and embeds them in the playSonglist URI with index
	 * 0. For ids 1 and 2 the song array text is {"songid":"1"},{"songid":"2"}, with the last
	 * appended comma kept; an empty array gives an empty list.
	 */
	public final String buildQqSongCommand(JSONArray ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length(); i++) {
			sb.append(String.format("{\"songid\":\"%s\"},", ids.optString(i)));
		}
		String url = String.format("qqmusic://qq.com/media/playSonglist?p={\"hideLoading\":1,\"target\":\"music\",\"song\":[%s],\"index\":0}", sb.toString());
		Log.i(TAG, "song cmd: " + url);
		return url;
	}

	/**
	 * Sends the phrase to requestLasfNlp and acts on the object in the response. The first
	 * intentDirect entry runs through IntentDirectSkill with its lockRun flag; otherwise
	 * clickSteps run through AccessibilityFlowTask. A response without object, or without
	 * clickSteps on the fallback path, throws NullPointerException, which both callers catch.
	 */
	public final SkillResult queryNlpAndExecute(String query, ChatController controller) throws Exception {
		SkillResult result = null;
		Log.d(TAG, "qq music query: " + query);

		//QQ音乐
		String mode;
		if (App.isShowModeActive()){
			mode = "show-mode";
		}else{
			mode = "normal-mode";
		}
		Log.d(TAG, "starting qqmusic in " + mode);
		AnalyticsReporter.trackEventWithValue("AudioMusic", mode, "", 0);

		LasfHttpClientImpl client = new LasfHttpClientImpl();
		String text = client.requestLasfNlp(query);

		JSONObject response = new JSONObject(text);

		JSONObject sceneObj = response.optJSONObject("object");
		JSONArray intentDirectArr = sceneObj.optJSONArray("intentDirect");
		if (intentDirectArr != null && intentDirectArr.length() > 0){
			Log.d(TAG, "intent direct object");

			JSONObject intentDirectObj = intentDirectArr.optJSONObject(0);
			// subFocus is read from the top level of the response, not from object, and only feeds
			// analytics.
			String subFocus = response.optString("subFocus");
			Log.d(TAG, "subFocus: " + subFocus);

			if (!StringUtil.isEmpty(subFocus)){
				AnalyticsReporter.trackEventWithValue("AudioMusic", "deep_control", "", 0);
			}

			boolean lock = intentDirectObj.optBoolean("lockRun");
			IntentDirectSkill skill = new IntentDirectSkill();
			skill.setLocked(lock);
			skill.resetParm("object", intentDirectObj.toString());
			result = skill.execute(controller);
		}else{
			// The float activity is started and given 100 ms before the click steps run; an
			// interrupted sleep is only printed, and the steps still run.
			FloatWindowBiz.INIT.startFloatActivity(controller.getContext(), "");
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG, "click steps object");
			AnalyticsReporter.trackEventWithValue("AudioMusic", "clickSteps", "", 0);

			JSONArray stepsArr = sceneObj.optJSONArray("clickSteps");
			AccessibilityFlowTask task = new AccessibilityFlowTask();
			task.resetParm("object", stepsArr.toString());
			result = task.execute(controller);

		}

		return result;
	}

	/**
	 * Runs on the worker thread started by doAction. The first calls wait up to 2000 ms for
	 * onServiceConnected to notify bindLock. If the connection arrived before the wait began, it
	 * does not wait. firstAction turns false after that first wait whether
	 * or not the bind succeeded, so later calls never wait.
	 */
	private void processAction(Action action) {
		try {
			Log.d(TAG, "action: " + action.toString());
			synchronized (bindLock) {
				if (firstAction && musicService == null) {
					bindLock.wait(2000L);
				}
				firstAction = false;
			}

			// Copied to a local so the null check and isActionSupported use the same reference
			// even if binderDied clears the field in the meantime.
			AgentService service = musicService;
			if (service != null) {
				// An unsupported action is dropped, with only this log line as a trace.
				boolean isSupport = service.isActionSupported(action);
				Log.d(TAG, "isSupport: " + isSupport);
				if (isSupport) {
					musicService.executeAction(action);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the agent service only while firstAction is true, then hands the action to a new
	 * thread so the wait in processAction never blocks the caller. Two calls made before the first
	 * thread clears firstAction each issue a bind request.
	 */
	public final void doAction(final Action action){
		try {
			Log.d(TAG, "doAction: " + firstAction);
			if (firstAction){
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(
						"com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
				// BIND_AUTO_CREATE lets the binding create the service if it is not running, and
				// the shared serviceConnection field receives the callbacks.
				AppContext.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					processAction(action);
				}
			}, "MdMusic do action").start();
		} catch (Exception e) {
			Log.w(TAG, "doAction error: " + e.getMessage());
		}
	}

	/**
	 * Publishes the binder as musicService, arranges cleanup on binder death, re-registers
	 * resultListener and wakes any thread waiting in processAction.
	 */
	public final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, " onServiceConnected ");
			musicService = AgentService.MusicServiceStub.asInterface(service);
			try {
				// On death the listener is unregistered and musicService is nulled, so
				// processAction drops later actions; nothing here binds again, and since
				// firstAction is already false, doAction does not bind either.
				service.linkToDeath(new IBinder.DeathRecipient() {
					@Override
					public void binderDied() {
						try {
							Log.d(TAG, "binderDied: ");
							musicService.unregisterActionResultListener(resultListener);
							musicService.asBinder().unlinkToDeath(this, 0);
						} catch (RemoteException exception) {
							Log.w(TAG, exception.getMessage());
						}
						musicService = null;
					}
				}, 0);
				// Unregistering first keeps a reconnect from registering the same listener twice.
				musicService.unregisterActionResultListener(resultListener);
				Log.d(TAG, " onServiceConnected systemActionResultListener " +
						resultListener);
				musicService.registerActionResultListener(resultListener);
				// The notify runs only after registration succeeds; a RemoteException above skips
				// it, so a waiting worker runs out its 2000 ms timeout.
				synchronized (bindLock) {
					bindLock.notifyAll();
				}
			} catch (RemoteException localRemoteException) {
				Log.d(TAG, " onServiceConnected exception " + localRemoteException.getMessage());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only logs; musicService keeps its old value until binderDied clears it.
			Log.d(TAG, "onServiceDisconnected: ");
		}
	};

	public static final String[] ttsReplies = {"好的", "好", "OK"};

	/**
	 * Draws an index in 0..2 from a fresh SecureRandom on each call, so two calls within one
	 * execute can return different replies.
	 */
	public String pickRandomReply() {
		SecureRandom random = new SecureRandom();
		int index = random.nextInt(ttsReplies.length);
		String s = ttsReplies[index];
		Log.d(TAG, "tts:" + s);
		return s;
	}

	/**
	 * Pins the VIEW intent to the player's package so the playSonglist URI from buildQqSongCommand
	 * opens in that app, then launches through startMusicIntent, which records the mode.
	 */
	public final void playQqMusicUri(ChatController controller, String query) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setPackage("com.tencent.qqmusic");
		intent.setData(Uri.parse(query));
		startMusicIntent(controller, intent, "com.tencent.qqmusic");
		AnalyticsReporter.trackEventWithValue("AudioMusic", "qqmusic-success", "", 0);
		Log.d(TAG, "qq music started");
	}

	/**
	 * Without the agent package, a down event and then an up event are broadcast as ordered
	 * ACTION_MEDIA_BUTTON intents, so the pair forms one complete press. With the agent installed,
	 * the key maps to an ActionNavigation Action sent through doAction, and codes other than the
	 * four listed do nothing.
	 */
	public void handleMediaKey(Context context, int keyCode){
		if (!SystemStateUtil.isPackageInstalled(context, "com.lenovo.levoice_agent")){
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			Log.d(TAG, "isMusicActive: " + am.isMusicActive());
			KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN,keyCode);
			Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			keyDown.putExtra(Intent.EXTRA_KEY_EVENT, keyDownEvent);
			context.sendOrderedBroadcast(keyDown, null);

			KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP,keyCode);
			Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			keyUp.putExtra(Intent.EXTRA_KEY_EVENT, keyUpEvent);
			context.sendOrderedBroadcast(keyUp, null);
		}else{
			// Only for previous and next is the recognition window removed, and only when it
			// exists and is not busy; play and pause leave it open.
			RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
			switch (keyCode){
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					int previous = 1103;    // 上一首
					doAction(new Action("ActionNavigation",previous,System.currentTimeMillis()));
					if (floatWindow != null && !floatWindow.isBusy()){
						FloatWindowManager.removeRecognitionWindow(context);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					int next = 1104;      //下一首
					doAction(new Action("ActionNavigation",next,System.currentTimeMillis()));
					if (floatWindow != null && !floatWindow.isBusy()){
						FloatWindowManager.removeRecognitionWindow(context);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					int play = 1106;   //播放
					doAction(new Action("ActionNavigation",play,System.currentTimeMillis()));
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					int stop = 1105;  //暂停
					doAction(new Action("ActionNavigation",stop,System.currentTimeMillis()));
					break;
			}
		}
	}

	@SuppressLint("WrongConstant")
	public final void playMusicQuery(ChatController controller, boolean defaultPlayerNetEase, String singerName, String songName, String theme, String raw, String albumName, String tag, String musicType) {
		try {
			// Cleared before building, so ttsOverride is reset even if a later step fails.
			ttsOverride = null;
			String strURL = "";

			if (defaultPlayerNetEase){
				// This initial value doubles as the fallback: when no later case matches,
				// including the final empty-slot case, this personal-radio URI is launched.
				strURL = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'私人FM'}]}";
				if (!StringUtil.isEmpty(singerName) && (!StringUtil.isEmpty(songName) || !StringUtil.isEmpty(theme))) {
					if (StringUtil.isEmpty(theme)) {
						strURL = String.format(MusicUriTemplates.ARTIST_SONG, raw, singerName, songName);
					} else {
						strURL = String.format(MusicUriTemplates.ARTIST_SONG, raw, singerName, theme);
					}
				} else if (!StringUtil.isEmpty(albumName)) {
					if (!StringUtil.isEmpty(singerName)) {
						strURL = String.format("orpheus-cortana://voice?action=play&type=song&params={'q':'%s','entities':[{'type':'artist','value':'%s'},{'type':'album','value':'%s'}]}", raw, singerName, albumName);
					} else {
						strURL = String.format("orpheus-cortana://voice?action=play&type=album&params={'q':'','entities':[{'type':'album','value':'%s'}]}", albumName);
					}
				} else if (!StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName)) {
					strURL = String.format(MusicUriTemplates.ARTIST, singerName);
				} else if (StringUtil.isEmpty(singerName) && !StringUtil.isEmpty(songName)) {
					strURL = String.format(MusicUriTemplates.SONG, songName);
				} else if (StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName) && "本地音乐".equals(musicType)) {
					strURL = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'本地音乐'}]}";
				} else if (!StringUtil.isEmpty(tag)) {
					if ("random".equals(tag)){
						strURL = "orpheus-cortana://voice?action=play&type=general&params={'q':'','entities': [{'type':'keyword','value':'每日歌曲推荐'}]}";
					}else{
						// raw may be null here, in which case q is left empty.
						strURL = String.format("orpheus-cortana://voice?action=play&type=general&params={'q':'%s','entities': [{'type':'keyword','value':'%s'}]}", raw != null ? raw : "", tag);
					}
				} else if (StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName) && StringUtil.isEmpty(musicType)) {
					StringUtil.isEmpty(tag);
				}
				AnalyticsReporter.trackEventWithValue("Music", "net-ease-music-success", "", 0);
			}else{
				AnalyticsReporter.trackEventWithValue("Music", "kw-music-success", "", 0);
				if (!StringUtil.isEmpty(singerName) && (!StringUtil.isEmpty(songName) || !StringUtil.isEmpty(theme))) {
					if (StringUtil.isEmpty(theme)) {
						// Singer and title are joined with a plus sign into one keyword, so singer
						// A and song B give A+B.
						strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, singerName + "+" + songName);
					} else {
						strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, singerName + "+" + theme);
					}
				} else if (!StringUtil.isEmpty(albumName)) {
					if (!StringUtil.isEmpty(singerName)) {
						strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, singerName + "+" + albumName);
					} else {
						strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, albumName);
					}
				} else if (!StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName)) {
					strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, singerName);
				} else if (StringUtil.isEmpty(singerName) && !StringUtil.isEmpty(songName)) {
					strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, songName);
				} else if (StringUtil.isEmpty(singerName) && StringUtil.isEmpty(songName) && "本地音乐".equals(musicType)) {
					strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, musicType);
				} else if (!StringUtil.isEmpty(tag)) {
					if ("random".equals(tag)){
						strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, "每日歌曲推荐");
					}else{
						strURL = String.format(MusicUriTemplates.KEYWORD_SEARCH, tag);
					}
				} else {
					// With no usable slot, this player's radio is opened directly and strURL stays
					// empty, so the warning below is logged as well.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(
							"cn.kuwo.player", "cn.kuwo.player.activities.EntryActivity"));
					intent.setPackage("cn.kuwo.player");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("cn.kuwo.kwmusicauto.action.PLAY_RADIO");
					intent.setData(Uri.parse("kwapp://search?bgplay=1"));
					controller.startActivity(intent);
				}
			}
			if (!StringUtil.isEmpty(strURL)){
				Intent intent = new Intent();
				Log.d(TAG, "play_music 2: " + strURL);
				intent.setData(Uri.parse(strURL));
				controller.startActivity(intent);
			}else{
				Log.w(TAG, "uri is empty: ");
			}
		} catch (Throwable e) {
			AnalyticsReporter.trackEventWithValue("Music", "error", "", 0);
			Log.d(TAG,"process kw music error: " + e.getMessage());
		}
	}

	@SuppressLint("WrongConstant")
	public final void openKuwoRadio(ChatController controller) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(
				"cn.kuwo.player", "cn.kuwo.player.activities.EntryActivity"));
		intent.setPackage("cn.kuwo.player");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("cn.kuwo.kwmusicauto.action.PLAY_RADIO");
		intent.setData(Uri.parse("kwapp://search?bgplay=1"));
		controller.startActivity(intent);
	}

	/**
	 * Reports whether show mode is active to analytics, then starts the intent unchanged through
	 * the controller.
	 */
	public final void startMusicIntent(ChatController controller, Intent intent, String pkg){
        String mode;
        if (App.isShowModeActive()){
            mode = "show-mode";
        }else{
            mode = "normal-mode";
        }
        Log.d(TAG, "starting music in " + mode);
        AnalyticsReporter.trackEventWithValue("AudioMusic", mode, "", 0);
		controller.startActivity(intent);
	}

	@Override
	public int getSkillType() {
		return 2;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
