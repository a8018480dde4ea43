/*
 * Drives the speech engine's recognition, wake-up and slot-upload event channels from one shared
 * singleton. Callers register a listener on a channel first, and that call lazily creates the
 * channel's EventManager. startVoiceReco, startWakeUp and contactsSlotStart then turn a VoiceParam
 * or a contact list into a JSON parameter string and send it as a start event. The current
 * recognition and wake parameters are kept under separate locks, and the byte-writing methods
 * check them to decide whether pushed audio is forwarded to VoiceAudioManager or VoiceWakeManager.
 * Every send is skipped while its channel has no EventManager.
 */
package com.baidu.duersdk.voice.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.voice.VoiceAudioManager;
import com.baidu.duersdk.voice.VoiceInterface;
import com.baidu.duersdk.voice.VoiceWakeManager;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton facade over three EventManager channels; its event-name constants are the command and
 * callback names passed to send or seen by listeners.
 */
public class VoiceRecognitionManager {

	/**
	 * Log tag used by most methods; it is a public non-final field, so changing it changes those
	 * log lines.
	 */
	public String Tag = "VoiceImpl";

	private EventManager mVoiceEventManager;

	private EventManager mWpEventManager;

	private EventManager mSlotEventManager;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * object to other threads.
	 */
	private static volatile VoiceRecognitionManager instance = null;

	/**
	 * Default license location, used by startWakeUp when the param gives no certificate, and by
	 * startLoadOffline1.
	 */
	private static final String VOICE_SERFILE_PATH = "assets://duervoice_license.txt";

	/**
	 * Guards currentVoiceParam between startVoiceReco, recordEnd and writeAudioByte, so a write
	 * never sees a half-swapped parameter.
	 */
	private Object mLock = new Object();

	/**
	 * Guards currentWakeParam between startWakeUp and writeWakeByte, separately from mLock so wake
	 * and recognition audio writes do not block each other.
	 */
	private Object mWakeLock = new Object();

	/**
	 * Set at the start of each recognition and cleared by recordEnd; writeAudioByte reads its
	 * input mode.
	 */
	private VoiceInterface.VoiceParam currentVoiceParam;

	/**
	 * Set by startWakeUp; writeWakeByte forwards bytes only while this holds a byte-stream wake
	 * mode.
	 */
	private VoiceInterface.VoiceParam currentWakeParam;

	/**
	 * Values for the vad argument of startVoiceReco; any other value, null included, is treated as
	 * touch mode there.
	 */
	public static final String VOICE_MODE_TOUCH = "touch";
	public static final String VOICE_MODE_VAD = "model-vad";

	/**
	 * ASR语音识别状态信息
	 */
	public final static String ASR_READY = "asr.ready";//引擎准备完毕。
	public final static String ASR_BEGIN = "asr.begin";//检测到用户的已经开始说话
	public final static String ASR_END = "asr.end";//检测到用户的已经停止说话
	public final static String ASR_CANCEL = "asr.cancel";//用户取消了本次语音输入
	public final static String ASR_ENTER = "asr.enter";//录音正式开始
	public final static String ASR_START = "asr.start";//开始语音识别（底层直接用）
	public final static String ASR_STOP = "asr.stop";//停止语音识别（底层直接用）
	public final static String ASR_PARTIAL = "asr.partial";//临时识别结果
	public final static String ASR_FINISH = "asr.finish";//最终识别结果
	public final static String ASR_VOLUME = "asr.volume";//音量变化
	public final static String ASR_EXIT = "asr.exit";//离线命令词回调


	public final static String WP_ENTER = "wp.enter";//录音正式开始（唤醒）
	public final static String WP_START = "wp.start";//开始语音识别（唤醒）
	public final static String WP_STOP = "wp.stop";//停止语音识别（唤醒）
	public final static String WP_DATA = "wp.data";//录音数据（唤醒）
	public final static String WP_END = "wp.end";//结束语音识别（唤醒）
	public final static String WP_EXIT = "wp.exit";//离线命令词回调（唤醒）

	public final static String SLOT_START = "slot.start";//开始上传通讯录
	public final static String SLOT_FINISH = "slot.finish";//上传通讯录结束

	public static final boolean isVoiceDebug = false;

	/**
	 * The pid sent with each request: 707 for VOICE_ONLY results, 708 for VOICE_DUER, offline
	 * recognition and contact slot upload, 711 for VOICE_INPUT.
	 */
	public static final int XIAODU_VOICE_PID = 707;//小度网络语音对应pid
	public static final int XIAODU_VOICEDUER_PID = 708;//小度语音对应pid
	public static final int XIAODU_VOICEINPUT_PID = 711;//小度输入法语音对应pid

	/**
	 * Lazy double-checked singleton; the second null check inside the lock stops two racing
	 * threads from each building an instance.
	 */
	public static VoiceRecognitionManager getInstance() {
		if (instance == null) {
			synchronized (VoiceRecognitionManager.class) {
				if (instance == null) {
					instance = new VoiceRecognitionManager();
				}
			}
		}
		return instance;

	}

	/**
	 * 开始事件回调
	 */
	public void registerEventManagerListener(Context context, EventListener mEventListener) {
		// The channel is created only on the first call and reused afterwards, so the context
		// passed to later calls is ignored.
		if(this.mVoiceEventManager == null){
			//语音识别控制
			this.mVoiceEventManager = EventManagerFactory.create(context, "asr");
		}
		//需要先注销一次再注册
		this.mVoiceEventManager.unregisterListener(mEventListener);
		this.mVoiceEventManager.registerListener(mEventListener);
	}


	/**
	 * 槽位回调开始
	 */
	public void registerSlotEventManagerListener(Context context, EventListener mEventListener) {
		if(this.mSlotEventManager == null){
			//槽位控制
			this.mSlotEventManager = EventManagerFactory.create(context, "slot");
		}
		//需要先注销一次再注册
		this.mSlotEventManager.unregisterListener(mEventListener);
		this.mSlotEventManager.registerListener(mEventListener);
	}

	/**
	 * 唤醒回调初始
	 * @param context
	 * @param mEventListener
	 */
	public void registerWpEventManagerListener(Context context, EventListener mEventListener) {
		if(this.mWpEventManager == null){
			//唤醒控制
			this.mWpEventManager = EventManagerFactory.create(context, "wp");
		}
		//需要先注销一次再注册
		this.mWpEventManager.unregisterListener(mEventListener);
		this.mWpEventManager.registerListener(mEventListener);
	}

	/**
	 * 注销事件回调
	 */
	public void unRegisterEventManagerListener(EventListener mEventListener) {
		// Does nothing if the recognition channel was never created or was already destroyed.
		if (this.mVoiceEventManager != null) {
			this.mVoiceEventManager.unregisterListener(mEventListener);
		}
	}

	/**
	 * 注销槽位事件回调
	 */
	public void unRegisterSlotEventManagerListener(EventListener mEventListener) {
		if (this.mSlotEventManager != null) {
			this.mSlotEventManager.unregisterListener(mEventListener);
		}
	}

	/**
	 * 注销唤醒事件回调
	 */
	public void unRegisterWpEventManagerListener(EventListener mEventListener) {
		if (this.mWpEventManager != null) {
			this.mWpEventManager.unregisterListener(mEventListener);
		}
	}

	/**
	 * 释放语音事件管理器
	 */
	public void destoryEventManager(EventListener mEventListener) {
		// The listener is removed before the reference is dropped; after this, every recognition
		// send is skipped until registerEventManagerListener creates a new channel.
		unRegisterEventManagerListener(mEventListener);
		if (this.mVoiceEventManager != null) {
			this.mVoiceEventManager = null;
		}
	}

	/**
	 * 释放槽位事件
	 */
	public void destorySlotEventManager(EventListener mEventListener){
		unRegisterSlotEventManagerListener(mEventListener);
		if (this.mSlotEventManager != null) {
			this.mSlotEventManager = null;
		}
	}

	/**
	 * 释放唤醒事件
	 */
	public void destoryWpEventManager(EventListener mEventListener){
		unRegisterWpEventManagerListener(mEventListener);
		if (this.mWpEventManager != null) {
			this.mWpEventManager = null;
		}
	}

	/**
	 * 取消本次语音识别请求
	 */
	public void cancelVoiceReco() {
		// Sends the cancel command with an empty JSON object as parameters; without a recognition
		// channel the call is a no-op.
		if (this.mVoiceEventManager != null) {
			this.mVoiceEventManager.send(ASR_CANCEL, new JSONObject().toString(), null, 0, 0);
		}

	}


	/**
	 * 触屏版本点击结束按钮，发送结束指令
	 */
	public void speakTouchFinish() {
		// Used for touch mode, where no voice-activity detection ends the recording, so the stop
		// command must come from the caller.
		AppLogger.w(Tag, "speakTouchFinish");
		if (mVoiceEventManager != null) {
			JSONObject params = new JSONObject();
			AppLogger.w(Tag, "speakTouchFinish");
			mVoiceEventManager.send(ASR_STOP, params.toString(), null, 0, 0);
		}
	}


	/**
	 * 开始与语音进行录音识别
	 *
	 * @param context    上下文
	 * @param vad        识别方法
	 * @param keyWord    关键字
	 * @param voiceParam 语音参数
	 */
	public void startVoiceReco(Context context, String vad, String keyWord , VoiceInterface.VoiceParam voiceParam) {

		try {

			synchronized (mLock) {
				// Stored first so that writeAudioByte, which can be called from another thread,
				// already sees the new input mode when the engine starts pulling audio.
				currentVoiceParam = voiceParam;
			}


			// All engine settings accumulate in this object and are sent as one JSON string;
			// because later puts replace earlier keys, the extra parameter map applied near the
			// end overrides anything set above.
			JSONObject params = new JSONObject();

			///////////////////////**设置语音识别的appid，appkey，appsecrect**///////////////////////////
			this.setVoiceId(context, voiceParam, null, params);

			params.put("decoder-server.app", "com.baidu.robot");
			params.put("decoder-server.uid", DuerSDKImpl.getSdkConfig().getCUID());
			params.put("decoder-server-fun.contact", true);
			params.put("auth", false);
			params.put("contact", true);
			if (!TextUtils.isEmpty(keyWord)) {
				params.put("keyword", keyWord);
			}

			// The sample key is added only for non-default rates: 8000 gives "sample":8000, while
			// 16000 adds no key.
			if(voiceParam.getSampleRate() != 16000){
				params.put("sample", voiceParam.getSampleRate());
			}

			///////////////////////**设置语音识别前后静音回切时间**///////////////////////////
			if(VoiceRecognitionManager.VOICE_MODE_VAD.equals(vad)){
				// In model-vad mode a non-empty keyword also sets a 1300 ms endpoint timeout, and
				// early return is enabled; any other vad value falls to touch mode with early
				// return disabled.
				if (!TextUtils.isEmpty(keyWord)) {
					params.put("vad.endpoint-timeout", 1300);
				}
				params.put("vad", vad);
				params.put("decoder-server-fun.early-return", true);
			}else{
				params.put("vad", VoiceRecognitionManager.VOICE_MODE_TOUCH);
				params.put("decoder-server-fun.early-return", false);
			}

			// The input-mode type tells VoiceAudioManager where audio comes from: -1 for
			// microphone or file, 0 for a fixed byte array stored beforehand, 1 for bytes pushed
			// later through writeAudioByte. A file mode with an empty path or a byte mode with a
			// null array matches no branch, so neither infile nor the input-mode type is set.
			if(voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTMIC){
				VoiceAudioManager.getInstance().setInputModeType(-1);
			}else if(voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTFILE && !TextUtils.isEmpty(voiceParam.getAudioInputFilePath())){
				params.put("infile", voiceParam.getAudioInputFilePath());
				VoiceAudioManager.getInstance().setInputModeType(-1);
			}else if(voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTBYTE && voiceParam.getAudioInputByteArray() != null){
				VoiceAudioManager.getInstance().setInputModeType(0);
				VoiceAudioManager.getInstance().setAudioByte(voiceParam.getAudioInputByteArray());
				params.put("infile", "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()");
			}else if(voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTBYTESTREAM){
				VoiceAudioManager.getInstance().setInputModeType(1);
				params.put("infile", "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()");
			}

			//////////////////////////////////////////////////////离线识别
			if(voiceParam.getNetworkMode() == VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE){

				// The empty-object default is replaced by the intent's slot-data extra when an
				// offline intent with extras exists, and it is put into the parameters only if
				// that extra is non-empty.
				String data = new JSONObject().toString();

				if(voiceParam.getOfflineIntent() != null && voiceParam.getOfflineIntent().getExtras() != null){
					data = voiceParam.getOfflineIntent().getExtras().getString("slot-data");
					if(!TextUtils.isEmpty(data)){
						params.put("slot-data", data);
					}
				}

				// Each offline resource path defaults to a file in the app's native library
				// directory, unless the offline intent supplies a non-empty extra under the
				// matching key.
				String licenseFilePath = String.format("%s/%s", context.getApplicationInfo().nativeLibraryDir, "liblicense_baidu_asr_offline.data.so");
				params.put("license-file-path",voiceParam.getOfflineIntent() != null && !TextUtils.isEmpty(voiceParam.getOfflineIntent().getStringExtra("license-file-path")) ? voiceParam.getOfflineIntent().getStringExtra("license-file-path") : licenseFilePath);

				String asrBavicFileDafPath = String.format("%s/%s", context.getApplicationInfo().nativeLibraryDir, "libbd_easr_s1_merge_normal_20151216.dat.so");
				String asrBasicFileDat = voiceParam.getOfflineIntent() != null && !TextUtils.isEmpty(voiceParam.getOfflineIntent().getStringExtra("asr-base-file-path")) ? voiceParam.getOfflineIntent().getStringExtra("asr-base-file-path") : asrBavicFileDafPath;
				params.put(SpeechConstant.ASR_OFFLINE_ENGINE_DAT_FILE_PATH, asrBasicFileDat);

				String grammarFileDafPath = String.format("%s/%s", context.getApplicationInfo().nativeLibraryDir, "libbaidu_asr_offline_grammar.dat.so");
				String personGrammarFilePath = voiceParam.getOfflineIntent() != null && !TextUtils.isEmpty(voiceParam.getOfflineIntent().getStringExtra("grammar")) ? voiceParam.getOfflineIntent().getStringExtra("grammar") : grammarFileDafPath;
				params.put("grammar", personGrammarFilePath);

				// Decoder 1 selects offline decoding; the engine is loaded here, and the same
				// parameters are sent again with the start command at the end of the method.
				params.put("decoder", 1);

				params.put("pid", XIAODU_VOICEDUER_PID);

				params.put("nlu", "enable");

				if (this.mVoiceEventManager != null) {
					this.mVoiceEventManager.send(SpeechConstant.ASR_KWS_LOAD_ENGINE, params.toString(), null, 0, 0);
				}

			}else{

					// Online parameters depend on the result mode; a mode matching none of the
					// three branches leaves decoder unset, so the getInt check before sending
					// throws and recognition never starts.
					if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {

						//小度网络语音
						params.put("pid", XIAODU_VOICE_PID);
						params.put("key", "com.baidu.duer");

						params.put("decoder-server.key", "com.baidu.duer");

						params.put("decoder",0);

						params.put("dec-type",1);

						//语音上传地址,手动配置，如果没有配置则用默认地址
						if(!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())){
							params.put("url", voiceParam.getVoiceSdkServerUrl());
						}else{
							params.put("url", "https://vse.baidu.com/v2");
						}

					}else if(voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER){

						//语音上传地址,手动配置，如果没有配置则用默认地址
						if(!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())){
							params.put("url", voiceParam.getVoiceSdkServerUrl());
						}else{
							params.put("url", "https://vse.baidu.com/v2");
						}

						params.put("key", "com.baidu.robot");

						params.put("pid", XIAODU_VOICEDUER_PID);

						params.put("decoder",0);

						params.put("dec-type",1);


						// For VOICE_DUER the request body for the dialogue server is built by the
						// SDK message layer from an empty query, and its raw JSON is sent as
						// decoder-server.pam.
						SendMessageData sendMessageData = new SendMessageData();

						sendMessageData.setQuery("");

						sendMessageData.setQueryType("0");

						sendMessageData.setSpeechId("");

						sendMessageData.setAisSwitch(0);

						sendMessageData.setExtraParamMap(voiceParam.getExtraDuerParamMap());

						String decoder_pam = DuerSDKImpl.getMessage()
								.createMessage(sendMessageData).getBubble_raw_data();

						// The caller's extra JSON is merged into the server body key by key,
						// replacing same-named keys; any parse failure is caught here, so the
						// unmerged body is still sent.
						if (!TextUtils.isEmpty(voiceParam.getExtraParam())) {
							try {
								JSONObject json = new JSONObject(decoder_pam);
								JSONObject jsonParam = new JSONObject(voiceParam.getExtraParam());
								for (Iterator<String> iter = jsonParam.keys(); iter.hasNext(); ) {
									String key = iter.next();
									Object obj = jsonParam.opt(key);
									if (obj == null) {
										continue;
									}
									// Only String, Double and Long values from the parser are
									// copied; booleans, nested objects and arrays are silently
									// dropped.
									if (obj instanceof String) {
										json.put(key, String.valueOf(obj));
									} else if (obj instanceof Double) {
										json.put(key, ((Double) obj).doubleValue());
									} else if (obj instanceof Long) {
										json.put(key, ((Long) obj).longValue());
									}
								}
								decoder_pam = json.toString();

								// If a location system is given, the coordinates are stored in
								// preferences for the location component; optDouble yields NaN for
								// a missing coordinate, and NaN is stored as a float.
								String locationSystemType = jsonParam.optString("location_system");
								if (!TextUtils.isEmpty(locationSystemType)) {
									double longitude = jsonParam.optDouble("longitude");
									double latitude = jsonParam.optDouble("latitude");
									PreferenceUtil.saveString(context, "com.baidu.duersdk.location.NullLocationImpl.systemtype", locationSystemType);
									PreferenceUtil.saveFloat(context, "com.baidu.duersdk.location.NullLocationImpl.longitude", (float) longitude);
									PreferenceUtil.saveFloat(context, "com.baidu.duersdk.location.NullLocationImpl.latitude", (float) latitude);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The resulting string is stored as a nested value, so the engine receives
						// the server body as one escaped JSON string.
						params.put("decoder-server.pam", decoder_pam);
					}else if(voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT){
						//语音上传地址,手动配置，如果没有配置则用默认地址
						if(!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())){
							params.put("url", voiceParam.getVoiceSdkServerUrl());
						}else{
							params.put("url", "https://vse.baidu.com/v2");
						}

						params.put("key", "com.baidu.dumi_input");


						params.put("pid", XIAODU_VOICEINPUT_PID);

						params.put("decoder",0);

						params.put("dec-type",1);
					}
			}

			//设置额外参数
			if(voiceParam.getExtraVoiceParamMap() != null && voiceParam.getExtraVoiceParamMap().size() > 0){
				// Only non-empty keys with String, Integer or Float values are applied, with Float
				// widened to double; other value types such as Long or Boolean are skipped without
				// notice.
				Iterator<Map.Entry<String,Object>> set = voiceParam.getExtraVoiceParamMap().entrySet().iterator();
				while (set.hasNext()) {
					Map.Entry<String, Object> entry = set.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					if(!TextUtils.isEmpty(key) && value != null){
						if(value instanceof String){
							params.put(key, (String) value);
						}else if(value instanceof Integer){
							params.put(key, ((Integer) value).intValue());
						}else if(value instanceof Float){
							params.put(key, ((Float) value).doubleValue());
						}
					}
				}
			}

			//日志中不输出密钥
			JSONObject logParams = new JSONObject(params.toString());
			// A copy is taken so that removing the secret affects only the logged text, not the
			// parameters that are sent.
			logParams.remove(SpeechConstant.SECRET);
			Log.e("VoiceImpl", "startVoiceReco：" + logParams.toString() + " " + System.currentTimeMillis());

			// The getInt check runs only when the channel exists; without a channel nothing is
			// sent and the method still logs completion.
			if (this.mVoiceEventManager != null) {
				//没有设置decoder时抛出异常，不启动识别
				params.getInt("decoder");
				AppLogger.w("VoiceImpl", "start invoke voice sdk ：" + System.currentTimeMillis());
				// Every exception in this method, from JSON building to the decoder check, lands
				// in the catch below and is only printed, so callers get no failure signal.
				this.mVoiceEventManager.send(ASR_START, params.toString(), null, 0, 0);
			}
			AppLogger.w("VoiceImpl", "startVoiceReco-调用api完毕： " + System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 上传通讯录数据
	 *
	 * @param contacts
	 */
	public void contactsSlotStart(String contacts) {

		try {

			// The contact list string is sent unchanged as the words of a slot named contacts,
			// tagged with pid 708 and the device CUID.
			JSONObject params = new JSONObject();
			params.put("name", "contacts");
			params.put("words", contacts);
			params.put("pid", XIAODU_VOICEDUER_PID);
			params.put("uid", DuerSDKImpl.getSdkConfig().getCUID());
			params.put("decoder-server-fun.contact", true);
			AppLogger.w("VoiceRecognitionManager", "上传通讯录："+params.toString());
			AppLogger.w("demo","uid:"+DuerSDKImpl.getSdkConfig().getCUID());
			// If registerSlotEventManagerListener was never called, the upload is only logged and
			// not sent.
			if (this.mSlotEventManager != null) {
				this.mSlotEventManager.send(SLOT_START, params.toString(), null, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始离线离线资源加载
	 */
	public void startLoadOffline(Context context, VoiceInterface.NETWORKMODE voiceMode, JSONObject data) {

		// Only logs; no engine load happens here, and offline loading occurs inside startVoiceReco
		// instead.
		AppLogger.w(Tag, "install offline engine");
	}

	public void startLoadOffline1(Context context, VoiceInterface.NETWORKMODE voiceMode, JSONObject data) {

		try {

			// Any other network mode skips the load but still logs the install message.
			if (VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE == voiceMode) {
				JSONObject params = new JSONObject();

				if(!TextUtils.isEmpty(VOICE_SERFILE_PATH)){
					params.put("license-file-path", VOICE_SERFILE_PATH);
				}

				String slotDataPathDafData = String.format("%s/%s", context.getApplicationInfo().nativeLibraryDir, "libbaidu_asr_offline_grammar.dat.so");
				if(!TextUtils.isEmpty(slotDataPathDafData)){
					params.put("grammar", slotDataPathDafData);
				}

				// The slot data and offline decoder flag are sent with the load-engine command; a
				// null data argument throws here and is caught below.
				params.put("slot-data",data.toString());
				params.put("decoder", 1);
				this.mVoiceEventManager.send(SpeechConstant.ASR_KWS_LOAD_ENGINE, params.toString(), null, 0, 0);
			}
			AppLogger.w(Tag, "install offline engine");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 卸载离线资源
	 */
	public void uninstallLoadOffline(VoiceInterface.NETWORKMODE voiceMode) {
		AppLogger.w(Tag, "uninstall offline engine manager");

		// The unload command is sent only for offline mode, and only while the recognition channel
		// exists.
		if (VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE == voiceMode) {
			if (this.mVoiceEventManager != null) {
				this.mVoiceEventManager.send(SpeechConstant.ASR_KWS_UNLOAD_ENGINE, new JSONObject().toString(), null, 0, 0);
			}
		}
	}

	/**
	 * 设置语音识别的appid，appkey，appsecrect
	 * @param context
	 * @param mVoiceParam
	 * @param param1
	 * @param param2
	 */
	private void setVoiceId(Context context , VoiceInterface.VoiceParam mVoiceParam, HashMap<String,Object> param1 , JSONObject param2){
		//优先使用参数中的配置
		if(!TextUtils.isEmpty(mVoiceParam.getAsrAppid()) && !TextUtils.isEmpty(mVoiceParam.getAsrAppKey()) && !TextUtils.isEmpty(mVoiceParam.getAsrSecretKey())){
			// Credentials are chosen in three tiers: a VoiceParam with all three values non-empty
			// wins, then the app manifest meta-data, then fixed defaults. Either target may be
			// null; each non-null target gets the same values.
			if(param1 != null){
				param1.put(SpeechConstant.APP_ID, mVoiceParam.getAsrAppid());
				param1.put(SpeechConstant.APP_KEY, mVoiceParam.getAsrAppKey());
				param1.put(SpeechConstant.SECRET, mVoiceParam.getAsrSecretKey());
			}
			if(param2 != null){
				try {
					param2.put(SpeechConstant.APP_ID, mVoiceParam.getAsrAppid());
					param2.put(SpeechConstant.APP_KEY, mVoiceParam.getAsrAppKey());
					param2.put(SpeechConstant.SECRET, mVoiceParam.getAsrSecretKey());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		//拿本app的配置
		int appid = 0;
		// Defaults that make the manifest tier fail unless all three meta-data values are present
		// and the id is non-zero.
		String appkey = "";
		String secretKey = "";
		try {
			// A missing metaData bundle or package lookup failure is caught, leaving appid at 0,
			// so control falls through to the default tier.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appid = applicationInfo.metaData.getInt("com.baidu.speech.APP_ID");
			appkey = applicationInfo.metaData.getString("com.baidu.speech.API_KEY");
			secretKey = applicationInfo.metaData.getString("com.baidu.speech.SECRET_KEY");
		} catch (Exception e) {
			DebugUtil.printStackTrace(Tag);
		}

		// Here the map target gets the id as a string while the JSON target gets it as an int.
		if(appid != 0 && !TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(secretKey)){
			if(param1 != null){
				param1.put(SpeechConstant.APP_ID, appid+"");
				param1.put(SpeechConstant.APP_KEY, appkey);
				param1.put(SpeechConstant.SECRET, secretKey);
			}
			if(param2 != null){
				try {
					param2.put(SpeechConstant.APP_ID, appid);
					param2.put(SpeechConstant.APP_KEY, appkey);
					param2.put(SpeechConstant.SECRET, secretKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}

		//默认配置
		if(param1 != null){
			// Reached when neither the VoiceParam nor the manifest supplied a complete credential
			// set.
			param1.put(SpeechConstant.APP_ID, "YOUR_APP_ID");
			param1.put(SpeechConstant.APP_KEY, "YOUR_API_KEY");
			param1.put(SpeechConstant.SECRET, "YOUR_SECRET_KEY");
		}
		if(param2 != null){
			try {
				param2.put(SpeechConstant.APP_ID, "YOUR_APP_ID");
				param2.put(SpeechConstant.APP_KEY, "YOUR_API_KEY");
				param2.put(SpeechConstant.SECRET, "YOUR_SECRET_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始唤醒
	 * @param context
	 * @param voiceParam
	 */
	public void startWakeUp(Context context , VoiceInterface.VoiceParam voiceParam) {
		// Stored before the engine starts so writeWakeByte can check the wake mode as soon as
		// audio is pushed.
		synchronized (mWakeLock) {
			this.currentWakeParam = voiceParam;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Set first, so an extra parameter map can still override it through putAll below.
		params.put("sample",16000);//唤醒词音频采样率

		this.setVoiceId(context, voiceParam, params, null);

		// A certificate from the param takes precedence over the bundled license path.
		if(!TextUtils.isEmpty(voiceParam.getAsrCertificate())){
			params.put("license-file-path",voiceParam.getAsrCertificate());
		}else{
			params.put("license-file-path", VOICE_SERFILE_PATH);//唤醒词授权文件
		}

		String wakeDatDafPath = String.format("%s/%s", context.getApplicationInfo().nativeLibraryDir, "libbdeasr_s1_xiaoyuxiaoyu.dat.so");
		params.put("wakeup_dat_filepath",wakeDatDafPath);//唤醒词模型

		// With no wake word given, a single-entry array holding a built-in default word is used.
		if (voiceParam.getWakeupWord() != null && voiceParam.getWakeupWord().length() > 0) {
			params.put("words",voiceParam.getWakeupWord());
		} else {
			JSONArray words = new JSONArray();
			words.put("小度小度");
			params.put("words",words);
		}

		if(voiceParam.getWakemode() == VoiceInterface.WAKEMODE.WAKEBYTESTREAM){
			params.put("infile", "#com.baidu.duersdk.voice.VoiceWakeManager.createWakeInputStream()");
		}

		//设置额外的自定义参数
		if(voiceParam.getExtraVoiceParamMap() != null && voiceParam.getExtraVoiceParamMap().size() > 0){
			// putAll replaces any same-named key set above, including credentials, license path,
			// words and infile.
			params.putAll(voiceParam.getExtraVoiceParamMap());
		}

		//日志中不输出密钥
		JSONObject logParams = new JSONObject(params);
		logParams.remove(SpeechConstant.SECRET);
		AppLogger.w(Tag, "wake_up_params:" + logParams.toString());

		if(this.mWpEventManager != null){

			// Stopping first ends any running wake session, so calling startWakeUp twice restarts
			// with the new parameters instead of running two sessions.
			this.mWpEventManager.send(WP_STOP, null, null, 0, 0);
			this.mWpEventManager.send(WP_START, (new JSONObject(params)).toString(), null, 0, 0);

		}
	}

	/**
	 * 关闭唤醒
	 */
	public void stopWakeUp(){
		// The stop command carries no parameters; without a wake channel nothing happens.
		if(this.mWpEventManager != null){
			this.mWpEventManager.send(WP_STOP, null, null, 0, 0);
		}
	}

	/**
	 * 结束录音，清除当前语音参数
	 */
	public void recordEnd(){
		// After this, writeAudioByte returns false until the next startVoiceReco sets a parameter.
		synchronized (mLock) {
			currentVoiceParam = null;
		}
	}

	/**
	 * 写入音频数据
	 * @param abyte
	 * @param off
	 * @param len
	 * @return 是否写入成功
	 */
	public boolean writeAudioByte(byte[] abyte, int off, int len) {
		synchronized (mLock) {
			// Bytes reach VoiceAudioManager only in INPUTBYTESTREAM mode; in any other mode, with
			// no current parameter, or if the write throws, the method returns false.
			if(currentVoiceParam != null && currentVoiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTBYTESTREAM){
				try {
					return VoiceAudioManager.getInstance().writeBytes(abyte,off,len);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	public boolean writeWakeByte(byte[] abyte, int off, int len) {
		synchronized (mWakeLock) {
			boolean result = false;
			// The write is timed and logged whenever a wake param exists, even when its mode is
			// not a byte stream and nothing is written, in which case the result stays false.
			if (currentWakeParam != null) {
				long start = System.currentTimeMillis();
				if (currentWakeParam.getWakemode() == VoiceInterface.WAKEMODE.WAKEBYTESTREAM) {
					try {
						result = VoiceWakeManager.getInstance().writeBytes(abyte, off, len);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				long end = System.currentTimeMillis();
				AppLogger.w("WakPcm", "DuerInputStream-read[] write time：" + (end - start));
			}
			return result;
		}
	}


	/**
	 * 获取当前使用的语音参数
	 */
	public VoiceInterface.VoiceParam getCurrentVoiceParam() {
		// Read outside mLock, so the returned value may be replaced or cleared right after it is
		// returned.
		return currentVoiceParam;
	}

}
