/*
 * Declares the contract between outside modules and the voice engine, for online and offline
 * recognition and for wake-up. A caller fills a VoiceParam, whose constructor sets working
 * defaults, and passes it with an IVoiceEventListener to startRecognition. Progress and results
 * come back as VoiceResult objects whose status field names a VoiceState step. recognitionFinish
 * and cancelRecognition end a session, and writeAudioByte feeds audio when the input mode is a
 * byte stream. Wake-up has its own path through startWakeUp, stopWakeUp and writeWakeByte, with an
 * IWakeUpEventListener added and removed by the register and unregister calls. The nested enums
 * are the vocabulary that both paths share.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.content.Intent;

import com.baidu.duersdk.CommonInterface;

import java.util.HashMap;

import org.json.JSONArray;

/**
 *语音接口
 *说明：外部模块与语音相关操作的入口，包含了在线、离线语音能力的开启与控制，
 * 以及唤醒功能
 */
public interface VoiceInterface extends CommonInterface {

	/**
	 * Fully qualified names of two classes in this package, held as plain strings rather than
	 * class references; the first is labelled the default and the second the implementation.
	 */
	String CLASSDEFAULTNAME = "com.baidu.duersdk.voice.NullVoiceImpl";
	String CLASSIMPLNAME = "com.baidu.duersdk.voice.VoiceImpl";

	/**
	 * 说明：网络模式
	 * ONLINE 在线语音 OFFLINE 离线语音
	 * */
	public enum NETWORKMODE {
		/**
		 * VoiceParam and VoiceResult both start at NETWORKMODE_ONLINE, and uninstallLoadOffline
		 * takes one of these values.
		 */
		NETWORKMODE_ONLINE, NETWORKMODE_OFFLINE
	}

	/**
	 * 说明：触按前端触发模式
	 * TOUCH: 触按触发
	 * AUTO_REC：唤醒触发
	 * */
	public enum VOICEMODE {
		/**
		 * VoiceParam defaults to AUTO_REC, so a caller that wants touch-triggered recognition must
		 * call setVoiceMode(TOUCH).
		 */
		TOUCH, AUTO_REC
	}

	/**
	 * How recognition results are returned, stored in VoiceParam.voiceResultMode; a new VoiceParam
	 * starts at VOICE_DUER.
	 */
	public enum VOICERESULTMODE {
		VOICE_ONLY, VOICE_DUER, VOICE_INPUT
	}

	/**
	 * 说明：唤醒产生数据的方式
	 */
	public enum WAKEMODE {                         // 唤醒模式：
		WAKEMIC, /// 方式(1)从麦克风获取唤醒音频
		/**
		 * With WAKEBYTESTREAM the caller supplies wake audio through writeWakeByte instead of the
		 * microphone.
		 */
		WAKEBYTESTREAM /// 方式(2)由外部写入唤醒音频字节流
	}

	/**
	 * 说明：VoiceParam类中的AUDIOINPUTMODE
	 * INPUTMIC：从麦克风拾音 
	 * INPUTFILE：从一个给定的文件获取音频源
	 * INPUTBYTE：从一个给定的byte[] 数组获取音频源
	 * INPUTBYTESTREAM：由外部写入字节流获取音频源
	 * */
	public enum AUDIOINPUTMODE {
		/**
		 * Each non-microphone mode goes with a source on VoiceParam: INPUTFILE with
		 * audioInputFilePath, INPUTBYTE with audioInputByteArray, and INPUTBYTESTREAM with
		 * writeAudioByte. Both source fields start as null, so they must be set before choosing
		 * those modes.
		 */
		INPUTMIC,INPUTFILE, INPUTBYTE, INPUTBYTESTREAM
	}

	/**
	 * 说明：语音识别回调状态数据
	 * VoiceState.READY:开始准备阶段
	 * VoiceState.BEGIN：开始语音识别
	 * VoiceState.PARTIAL：识别结果
	 * VoiceState.VOLUME：录音音量
	 * VoiceState.FINISH：输入结束
	 * VoiceState.REC_END：语音识别结束
	 * VoiceState.DUER_RESULT：duer结果
	 * VoiceState.ERROR：异常错误
	 * VoiceState.EXIT：退出
	 * */
	public enum VoiceState {
		/**
		 * Steps reported to onVoiceEvent through VoiceResult.status; a fresh VoiceResult leaves
		 * status null until one is set.
		 */
		READY, BEGIN, PARTIAL, VOLUME, FINISH, REC_END, DUER_RESULT, ERROR, EXIT
	}

	/**
	 *说明：DUERSTATE.RESULTOK：返回结果OK
	 *DUERSTATE.NETERR：请求出错
	 * */
	public enum DUERSTATE {
		RESULTOK, NETERR
	}

	/**
	 * 说明：语音识别参数配置
	 * */
	public class VoiceParam {
		/**
		 * 说明：音频输入方式（ASR识别的方式）
		 * */
		private AUDIOINPUTMODE audioInputMode = AUDIOINPUTMODE.INPUTMIC;

		/**
		 * 说明：ASR 应用ID
		 * */
		private String asrAppid;

		/**
		 * 说明：ASR 应用Key
		 * */
		private String asrAppKey;

		/**
		 * 说明：ASR 密钥
		 * */
		private String asrSecretKey;

		/**
		 * 说明：ASR 证书
		 * */
		private String asrCertificate;

		/**
		 * 说明：识别模式：基于触按触发、基于唤醒触发
		 * */
		private VOICEMODE voiceMode;

		/**
		 * 说明：唤醒模式：基于MIC和给定输入流两种方式
		 * */
		private WAKEMODE wakemode;

		/**
		 * 说明：语音识别结果的返回方式
		 * */
		private VOICERESULTMODE voiceResultMode;

		/**
		 * 说明：语音识别声音源文件路径
		 * */
		private String audioInputFilePath;

		/**
		 * 说明：以byte[]输入模式获取音频时的数据源
		 * */
		private byte[] audioInputByteArray;

		/**
		 * 说明：请求服务器地址
		 * */
		private String voiceSdkServerUrl;

		/**
		 * 说明：网络模式
		 * */
		private NETWORKMODE networkMode;

		/**
		 * 说明：自定义DUER包的FEATURE参数
		 * */
		private String extraParam;

		/**
		 * 说明：自定义VOICE SDK扩展参数
		 * */
		private HashMap<String, Object> extraVoiceParamMap;

		/**
		 * 说明：自定义DUER SDK扩展参数
		 * */
		private HashMap<String, Object> extraDuerParamMap;

		/**
		 * 说明：唤醒参数
		 * */
		private String keyworld;

		/**
		 * 说明：识别采样率
		 * */
		private int sampleRate;

		/**
		 * 说明：离线识别参数
		 * */
		private Intent offlineIntent;

		/**
		 * 说明：通过该字段进行debug控制(可选)
		 * */
		private String debugParam;

		/**
		 * 说明：唤醒词参数列表（json数组）
		 * */
		private JSONArray wakeupWord;

		public String getAsrAppKey() {
			return asrAppKey;
		}

		public String getAsrAppid() {
			return asrAppid;
		}

		public String getAsrCertificate() {
			return asrCertificate;
		}

		public String getAsrSecretKey() {
			return asrSecretKey;
		}

		/**
		 * Returns the stored array itself, not a copy, so writes through it change what later
		 * readers see; null until setAudioInputByteArray is called.
		 */
		public byte[] getAudioInputByteArray() {
			return audioInputByteArray;
		}

		public String getAudioInputFilePath() {
			return audioInputFilePath;
		}

		public AUDIOINPUTMODE getAudioInputMode() {
			return audioInputMode;
		}

		public String getDebugParam() {
			return debugParam;
		}

		/**
		 * Returns the live map made by the constructor, so entries can be put in place without
		 * calling the setter.
		 */
		public HashMap<String, Object> getExtraDuerParamMap() {
			return extraDuerParamMap;
		}

		public String getExtraParam() {
			return extraParam;
		}

		public HashMap<String, Object> getExtraVoiceParamMap() {
			return extraVoiceParamMap;
		}

		/**
		 * Empty string by default, null only if setKeyworld(null) is called.
		 */
		public String getKeyworld() {
			return keyworld;
		}

		public NETWORKMODE getNetworkMode() {
			return networkMode;
		}

		public Intent getOfflineIntent() {
			return offlineIntent;
		}

		/**
		 * 16000 unless changed; setSampleRate stores any int as given, including zero or
		 * negatives.
		 */
		public int getSampleRate() {
			return sampleRate;
		}

		public VOICEMODE getVoiceMode() {
			return voiceMode;
		}

		public VOICERESULTMODE getVoiceResultMode() {
			return voiceResultMode;
		}

		public String getVoiceSdkServerUrl() {
			return voiceSdkServerUrl;
		}

		public WAKEMODE getWakemode() {
			return wakemode;
		}

		/**
		 * Null until setWakeupWord is called, because the constructor gives no default list.
		 */
		public JSONArray getWakeupWord() {
			return wakeupWord;
		}

		public void setAsrAppKey(String asrAppKey) {
			this.asrAppKey = asrAppKey;
		}

		public void setAsrAppid(String asrAppid) {
			this.asrAppid = asrAppid;
		}

		public void setAsrCertificate(String asrCertificate) {
			this.asrCertificate = asrCertificate;
		}

		public void setAsrSecretKey(String asrSecretKey) {
			this.asrSecretKey = asrSecretKey;
		}

		public void setAudioInputByteArray(byte[] audioInputByteArray) {
			this.audioInputByteArray = audioInputByteArray;
		}

		public void setAudioInputFilePath(String audioInputFilePath) {
			this.audioInputFilePath = audioInputFilePath;
		}

		public void setAudioInputMode(AUDIOINPUTMODE audioInputMode) {
			this.audioInputMode = audioInputMode;
		}

		public void setDebugParam(String debugParam) {
			this.debugParam = debugParam;
		}

		/**
		 * Stores the caller's map reference; passing null drops the empty default map, and
		 * getExtraDuerParamMap then returns null.
		 */
		public void setExtraDuerParamMap(HashMap<String, Object> extraParamMap) {
			this.extraDuerParamMap = extraParamMap;
		}

		public void setExtraParam(String extraParam) {
			this.extraParam = extraParam;
		}

		/**
		 * Same as the DUER map setter: the reference is kept, and null replaces the empty default.
		 */
		public void setExtraVoiceParamMap(HashMap<String, Object> extraParamMap) {
			this.extraVoiceParamMap = extraParamMap;
		}

		public void setKeyworld(String keyworld) {
			this.keyworld = keyworld;
		}

		public void setNetworkMode(NETWORKMODE networkMode) {
			this.networkMode = networkMode;
		}

		public void setOfflineIntent(Intent offlineIntent) {
			this.offlineIntent = offlineIntent;
		}

		public void setSampleRate(int sampleRate) {
			this.sampleRate = sampleRate;
		}

		public void setVoiceMode(VOICEMODE voiceMode) {
			this.voiceMode = voiceMode;
		}

		public void setVoiceResultMode(VOICERESULTMODE voiceResultMode) {
			this.voiceResultMode = voiceResultMode;
		}

		public void setVoiceSdkServerUrl(String voiceSdkServerUrl) {
			this.voiceSdkServerUrl = voiceSdkServerUrl;
		}

		public void setWakemode(WAKEMODE wakemode) {
			this.wakemode = wakemode;
		}

		public void setWakeupWord(JSONArray wakeupWord) {
			this.wakeupWord = wakeupWord;
		}
		/**
		 * Sets microphone input, wake-triggered mode, VOICE_DUER results, online network, a 16000
		 * sample rate, an empty keyworld and two empty maps. The credentials, file path, byte
		 * array, server URL, wake mode, extra strings, offline Intent and wake words stay null.
		 */
		public VoiceParam() {
			keyworld="";
			sampleRate = 16000;
			audioInputMode = AUDIOINPUTMODE.INPUTMIC;
			voiceMode = VOICEMODE.AUTO_REC;
			voiceResultMode = VOICERESULTMODE.VOICE_DUER;
			networkMode = NETWORKMODE.NETWORKMODE_ONLINE;
			// Both maps are created here, so a fresh object's map getters return a usable map
			// rather than null.
			extraVoiceParamMap = new HashMap<String, Object>();
			extraDuerParamMap = new HashMap<String, Object>();
		}
	}

	/**
	 * 说明：语音识别回调数据体
	 * 具体错误可通过VoiceResult的errorCode、subErrorCode、errorDesc、netWorkMode、voiceOriginalResult获取
	 * */
	public class VoiceResult {

		/**
		 * 说明：音量：语音输入中的音量给定
		 * */
		private int volume;

		/**
		 * 说明：ASR和server对接后的返回数据信息
		 * */
		private String duerResult;

		/**
		 * 说明：当前语音会话ID
		 * */
		private String speechId;

		/**
		 * 说明：播报文本
		 * */
		private String speakText;

		/**
		 * 说明：错误码
		 * */
		private int errorCode = 0;

		/**
		 * 说明：子错误码
		 * */
		private int subErrorCode = 0;

		/**
		 * 说明：错误描述
		 * */
		private String errorDesc = "";

		/**
		 * 说明：当前网络模式
		 * */
		private NETWORKMODE netWorkMode = NETWORKMODE.NETWORKMODE_ONLINE;

		/**
		 * 说明：原始结果
		 * */
		private String voiceOriginalResult = "";

		/**
		 * 说明：语音识别步骤状态
		 * */
		private VoiceState status;

		/**
		 * Null until setDuerResult is called; unlike errorDesc and voiceOriginalResult it has no
		 * empty-string default.
		 */
		public String getDuerResult() {
			return duerResult;
		}

		/**
		 * A result that never had its error fields set reads as errorCode 0, subErrorCode 0 and an
		 * empty errorDesc.
		 */
		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorDesc() {
			return errorDesc;
		}

		public NETWORKMODE getNetWorkMode() {
			return netWorkMode;
		}

		public String getSpeakText() {
			return speakText;
		}

		public String getSpeechId() {
			return speechId;
		}

		/**
		 * Null on a fresh VoiceResult, and a Java switch on a null enum throws
		 * NullPointerException, so check for null before switching on it.
		 */
		public VoiceState getStatus() {
			return status;
		}

		public int getSubErrorCode() {
			return subErrorCode;
		}

		public String getVoiceOriginalResult() {
			return voiceOriginalResult;
		}

		public int getVolume() {
			return volume;
		}

		public void setDuerResult(String duerResult) {
			this.duerResult = duerResult;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public void setErrorDesc(String errorDesc) {
			this.errorDesc = errorDesc;
		}

		public void setNetWorkMode(NETWORKMODE netWorkMode) {
			this.netWorkMode = netWorkMode;
		}

		public void setSpeakText(String speakText) {
			this.speakText = speakText;
		}

		public void setSpeechId(String speechId) {
			this.speechId = speechId;
		}

		public void setStatus(VoiceState status) {
			this.status = status;
		}

		public void setSubErrorCode(int subErrorCode) {
			this.subErrorCode = subErrorCode;
		}

		public void setVoiceOriginalResult(String voiceOriginalResult) {
			this.voiceOriginalResult = voiceOriginalResult;
		}

		public void setVolume(int volume) {
			this.volume = volume;
		}
		/**
		 * Sets the same values as the field initializers; status, duerResult, speechId and
		 * speakText are left null.
		 */
		public VoiceResult() {
			volume = 0;
			errorCode = 0;
			subErrorCode = 0;
			errorDesc = "";
			netWorkMode = NETWORKMODE.NETWORKMODE_ONLINE;

			voiceOriginalResult = "";
		}
	}

	/**
	 * 说明：此接口用于Voice服务内部与外部的数据通信，
	 * 主要用于Voice通知外部某些语音识别的相关数据变化
	 * */
	public interface IVoiceEventListener {

		/**
		 *说明：回调业务数据，如ASR识别结果等
		 * @param data 具体数据结果
		 */
		public void onVoiceEvent(final VoiceResult data);
	}

	/**
	 * Receives wake-up events; added with registerWpEventManagerListener and removed with
	 * unRegisterWpEventManagerListener.
	 */
	public interface IWakeUpEventListener {

		/**@param name event名称
		 * @param status event状态
		 */
		public void onEvent(String name, String status, byte[] bs, int n, int i);
	}

	/**
	 *说明：语音识别功能服务启动
	 * */
	void startRecognition(Context context, VoiceParam voiceParam,
			IVoiceEventListener iVoiceEventListener);

	/**
	 *说明：语音识别功能服务关闭
	 * */
	void cancelRecognition(Context context);

	/**
	 *说明：语音识别功能服务识别结束
	 * */
	void recognitionFinish(Context context);

	/**
	 * 说明：卸载离线引擎
	 * */
	void uninstallLoadOffline(NETWORKMODE networkMode);

	/**
	 * 说明：字节数组写入方式，从外部写入识别音频数据
	 * @param buffer 数组缓存区
	 * */
	boolean writeAudioByte(byte[] buffer, int start, int end);

	/**
	 * 说明：写入唤醒音频源内容
	 * @param buffer 数组缓存区
	 * */
	boolean writeWakeByte(byte[] buffer, int start, int end);


	/**
	 * 说明：开启语音唤醒
	 * */
	boolean startWakeUp(Context context, VoiceParam voiceParam);

	/**
	 * 说明：关闭语音唤醒
	 * */
	boolean stopWakeUp();

	/**
	 * 说明：注册/取消注册语音唤醒事件监听器
	 * */
	boolean registerWpEventManagerListener(Context context, IWakeUpEventListener listener);
	/**
	 * Pairs with the register call above and, unlike it, takes no Context.
	 */
	boolean unRegisterWpEventManagerListener(IWakeUpEventListener listener);

	/**
	 *说明：离线引擎中重新加载资源
	 * */
	public void reloadOfflineEngine(Context context, HashMap<String, JSONArray> resouceMap);
}
