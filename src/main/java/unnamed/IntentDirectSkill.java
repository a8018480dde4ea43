/*
 * Runs one voice-assistant skill that launches an app intent described by a JSON "object" extra,
 * either directly through the Android context or by handing it to a separate agent service over
 * Binder. execute parses the JSON, builds the intent with buildIntent, and returns an early
 * failure dialog if the assistant is too old, the app is missing or outdated, or a required agent
 * is unusable. Otherwise it speaks a reply, and IntentDirectCallback.onDone then runs the prepare
 * and followUp operations on a worker thread and starts the intent. The agent path binds the
 * service once, waits on the shared static lock for the connection, then registers resultListener
 * and executes an Action.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.FloatWindowBiz;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.KeyCodeUtil;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentDirectSkill extends BaseSkill {
	/**
	 * True until the first agent call has bound the service and waited for it; after that, later
	 * calls neither rebind nor wait.
	 */
	public boolean needBind;
	/**
	 * Set when the service connects and cleared when its binder dies; doActionByAgent skips all
	 * agent calls while it is null.
	 */
	public AgentService agentService;
	/**
	 * Timestamp id of the most recent agent Action; resultListener compares against it to decide
	 * whether to unregister itself.
	 */
	public long requestId;
	/**
	 * Read from the JSON "agent" flag on each execute; it makes onDone choose the agent path
	 * instead of doActionDirect.
	 */
	public boolean agentRequested;
	public boolean agentInstalled;
	/**
	 * Only combined with SystemStateUtil.isScreenLocked: when both are true, replies ask the user
	 * to unlock, and the keyguard dismissal is requested.
	 */
	public boolean locked;
	public boolean activityStarted;
	/**
	 * Defaults to true, and execute overwrites it from JSON; when true, buildIntent targets the
	 * package unconditionally and execute enforces appMinVersion.
	 */
	public boolean limitedApp;
	/**
	 * Static, so it is shared by every instance: the connection callback notifies it, and the
	 * agent worker thread waits on it.
	 */
	public static final Object lock = new Object();
	/**
	 * -1 means no answer yet; startAppIfNotLive skips launching when a query callback has stored 1
	 * here.
	 */
	public int mRequestInfo;
	private static final String TAG = "MdIntentDirect";
	/**
	 * Created in the initializer so it can reach instance fields; the same connection object is
	 * passed to every bind.
	 */
	public ServiceConnection serviceConnection;
	{
		// Instance initializer: it sets defaults before any constructor body, so a fresh skill
		// first binds the agent and treats apps as limited.
		tag = TAG;
		needBind = true;
		requestId = 0;
		agentRequested = false;
		agentInstalled = false;
		locked = false;
		activityStarted = false;
		limitedApp = true;
		mRequestInfo = -1;
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "onServiceDisconnected: ");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, " onServiceConnected ");
				// Wraps the raw binder in the agent interface; doActionByAgent reads this field
				// once its wait on lock ends.
				agentService = AgentService.MusicServiceStub
						.asInterface(service);
				try {
					// On remote process death, the recipient unregisters the listener, unlinks
					// itself and nulls agentService, so later calls skip the agent until it
					// reconnects.
					service.linkToDeath(new IBinder.DeathRecipient() {
						@Override
						public void binderDied() {
							try {
								Log.d(TAG, "binderDied: ");
								agentService.unregisterActionResultListener(resultListener);
								agentService.asBinder().unlinkToDeath(
										this, 0);
							} catch (RemoteException ex) {
								Log.e(TAG, ex.getMessage());
							}
							agentService = null;
						}
					}, 0);
					// Wakes the worker blocked in doActionByAgent; it runs only if linkToDeath
					// succeeded, and otherwise that worker waits out its full 2000 ms.
					synchronized (lock) {
						lock.notifyAll();
					}
				} catch (RemoteException e) {
					Log.d(TAG,
							" onServiceConnected exception "
									+ e.getMessage());
				}
			}
		};
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Receives agent results. Only onComplete acts: it unregisters itself when the result belongs
	 * to the latest request, and partial results are ignored.
	 */
	public final ActionResultListener resultListener = new ActionResultListener.ActionResultListenerStub() {
		@Override
		public void onComplete(long requestId, Action action, int result) throws RemoteException {
			String actionName = action.getActionName();
			int actionCode = action.getActionCode();

			Log.d(TAG, "===requestId===" + requestId);
			Log.d(TAG, "===actionCode===" + actionCode);
			Log.d(TAG, "===actionName===" + actionName);
			Log.d(TAG, "===result===" + result);

			// Results for older request ids leave the listener registered, because a newer request
			// may still be pending.
			if(requestId == IntentDirectSkill.this.requestId) {
				try {
					Log.d(TAG, "onComplete(): unregister listener: " + this);
					agentService.unregisterActionResultListener(resultListener);
				} catch (RemoteException e) {
					Log.e(TAG, "unregister listener error: " + e.getMessage());
				}
			}
		}

		@Override
		public void onPartialResult(long requestId, Action action, int result) throws RemoteException {

		}
	};

	@Override
	public
	int getPriority() {
		return 2;
	}

	/**
	 * Hands the intent to the agent service on a background thread. The Action carries the target
	 * component or package, the intent action and the raw JSON under "result".
	 */
	public final void doActionByAgent(final Intent intent, final String objectString, final String startType) {
		if (!agentInstalled) {
			Log.w(TAG, "agent not installed");
			return;
		}
		Log.d(TAG, "need bind agent service: " + needBind);
		// Binding is asynchronous; the worker thread below waits for onServiceConnected before it
		// touches agentService.
		if (needBind) {
			Intent bindIntent = new Intent();
			bindIntent.setComponent(new ComponentName(
					"com.lenovo.levoice_agent",
					"com.lenovo.levoice_agent.service.SysSetService"));
			AppContext.get().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int actionCode = 0;
					// Maps the start type to an agent action code; for example, "service" gives
					// 2202. Any other value leaves 0, so no Action is built.
					switch (startType) {
						case "activity":
							actionCode = 2201;
							break;

						case "service":
							actionCode = 2202;
							break;

						case "broadcast":
							actionCode = 2203;
							break;

						default:
							actionCode = 0;
							Log.w(TAG, "not supported start type: " + startType);
							break;
					}

					Action action = null;

					if (actionCode != 0) {
						// The current time doubles as a unique request id and is stored on the
						// skill so resultListener can match its completion.
						requestId = System.currentTimeMillis();
						action = new Action("ActionIntentDirect", actionCode, requestId);
					}

					if (action != null) {
						// An explicit component supplies both package and class name; otherwise
						// only the package set on the intent is forwarded, and it may be null.
						ComponentName cn = intent.getComponent();
						if (cn != null) {
							action.setPackageName(intent.getComponent().getPackageName());
							action.setActivityName(intent.getComponent().getClassName());
						} else {
							action.setPackageName(intent.getPackage());
						}
						action.setStartAction(intent.getAction());

						Bundle bundle = new Bundle();
						bundle.putString("result", objectString);

						action.setBundle(bundle);
					}

					// wait for the agent service to connect after the first bind
					if (needBind) {
						synchronized (lock) {
							lock.wait(2000);
						}
						// The wait ends on notify or after 2000 ms, whichever comes first; if the
						// service is still not connected, agentService stays null and nothing is
						// executed.
						needBind = false;
					}
					if (agentService != null) {

						// Asked before registering, so the listener is added only when the agent
						// will actually run the action.
						boolean isSupport = agentService.isActionSupported(action);
						Log.d(TAG, "isSupport: " + isSupport);
						if (isSupport) {
							Log.d(TAG, " doActionByAgent(): systemActionResultListener: "+resultListener);
							agentService.registerActionResultListener(resultListener);
							Log.d(TAG, "starting action with mRequestCode: "+requestId);
							agentService.executeAction(action);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "do Action By Agent error: "+e.getMessage());
				}
			}
		}, TAG + " do action").start();
	}

	/**
	 * Posted to the main looper, because it removes the floating recognition window, which is UI
	 * work.
	 */
	public static class DelayedUiTask implements Runnable {
		private final IntentDirectCallback intentDirectCallback;

		public DelayedUiTask(IntentDirectCallback skillCallback) {
			this.intentDirectCallback = skillCallback;
		}

		@Override
		public void run() {
			FloatWindowManager.removeRecognitionWindow(intentDirectCallback.chatController.getContext());
		}
	}

	/**
	 * Runs prepare before followUp, one after the other on the same thread, since
	 * doAdditionalOperations may sleep for each object's delay.
	 */
	public static class AdditionalOperationsTask implements Runnable {
		private final IntentDirectCallback intentDirectCallback;

		public AdditionalOperationsTask(IntentDirectCallback skillCallback) {
			this.intentDirectCallback = skillCallback;
		}

		@Override
		public void run() {
			// additional operations
			if (intentDirectCallback.prepareObject != null) {
				intentDirectCallback.skill.doAdditionalOperations(intentDirectCallback.chatController, intentDirectCallback.prepareObject);
			}
			if (intentDirectCallback.followUpObject != null) {
				intentDirectCallback.skill.doAdditionalOperations(intentDirectCallback.chatController, intentDirectCallback.followUpObject);
			}
		}
	}

	/**
	 * Speech completion callback that carries everything execute resolved, so the intent is
	 * started only after the spoken reply finishes.
	 */
	public static class IntentDirectCallback implements SpeakCallback {
		private final IntentDirectSkill skill;
		private final boolean needHideBg;
		private final ChatController chatController;
		private final org.json.JSONObject prepareObject;
		private final org.json.JSONObject followUpObject;
		private final Intent intent;
		private final String objectString;
		private final String startType;

		public IntentDirectCallback(IntentDirectSkill skill, boolean needHideBg, ChatController chatController, org.json.JSONObject prepareObject, org.json.JSONObject followUpObject, Intent intent, String objectString, String mdType) {
			this.skill = skill;
			this.needHideBg = needHideBg;
			this.chatController = chatController;
			this.prepareObject = prepareObject;
			this.followUpObject = followUpObject;
			this.intent = intent;
			this.objectString = objectString;
			this.startType = mdType;
		}

		@Override
		public void onDone() {
			Log.d(TAG, "onDone: " + skill.agentRequested);
			if (needHideBg) {
				// Hides the recognition window one second after speech ends rather than at once.
				new Handler(Looper.getMainLooper()).postDelayed(new DelayedUiTask(this), 1000);
			}

			// Additional operations run on their own thread, concurrently with the start below, so
			// their sleeps do not delay it.
			new Thread(new AdditionalOperationsTask(this)).start();// additional operations

			// Agent path versus direct path, as decided from the JSON "agent" flag; direct
			// failures are only printed.
			if (skill.agentRequested) {
				skill.doActionByAgent(intent, objectString, startType);
			} else {
				try {
					skill.doActionDirect(chatController,intent, startType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(final int errorCode) {
		}

		@Override
		public void onCancelled() {
		}
	}

	/**
	 * Starts the intent according to the start type string; any value other than activity, service
	 * or broadcast is only logged.
	 */
	public final void doActionDirect(ChatController chatController, Intent intent, String startType) throws Exception {
		Log.i(TAG, "doActionDirect");
		switch (startType) {
			case "activity":
				activityStarted = true;
				chatController.startActivity(intent);

				if (chatController.getContext() instanceof CompanionActivity) {

					// On API 26 and later, asks the system to dismiss the keyguard so the newly
					// started activity can show over a locked screen.
					if (locked && SystemStateUtil.isScreenLocked()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							KeyguardManager keyguardManager = (KeyguardManager) chatController.getContext().getSystemService(Context.KEYGUARD_SERVICE);
							keyguardManager.requestDismissKeyguard((Activity)chatController.getContext(), null);
						}
					}

					CompanionActivity.resetCompanionView();
				}
				break;

			case "service":
				chatController.getContext().startService(intent);
				break;

			case "broadcast":
				chatController.getContext().sendBroadcast(intent);
				break;

			default:
				Log.w(TAG, "not supported start type: " + startType);
				break;
		}
	}

	public final void doAdditionalOperations(ChatController chatController, JSONObject jsonObject) {

		Log.d(TAG, "doAdditionalOperations: " + jsonObject);

		// Cleared on each call so a query answer from an earlier operation cannot suppress this
		// one.
		mRequestInfo = -1;
		try {
			if (jsonObject != null) {
				String operation = jsonObject.optString("operation");
				int act = -1;
				// Turns the operation name into a code; an unknown or missing name leaves -1,
				// which falls through to the empty default.
				switch (operation) {
					case "mediaKeyEvent":
						act = 0;
						break;

					case "startActivity":
						act = 1;
						break;

					case "startAppIfNotLive":
						act = 2;
						break;

					case "killPackage":
						act = 3;
						break;
				}

				switch (act) {
					case 0:
						int keycode = jsonObject.optInt("keycode");
						// optInt returns 0 when "delay" is missing, so the sleep is then skipped
						// in effect; the int widens to long for Thread.sleep.
						long delay = jsonObject.optInt("delay");
						Thread.sleep(delay);
						KeyCodeUtil.dispatchMediaKey(chatController.getContext(), keycode);
						break;
					case 1:
						String packageName = jsonObject.optString("packageName");
						String className = jsonObject.optString("className");
						delay = jsonObject.optInt("delay");
						startAppIfNotLive(chatController, packageName, className, delay, false);
						break;
					case 2:
						packageName = jsonObject.optString("packageName");
						className = jsonObject.optString("className");
						delay = jsonObject.optInt("delay");
						startAppIfNotLive(chatController, packageName, className, delay, true);
						break;
					// Sends the clear action with code 30 and the package to close, then sleeps
					// afterwards, so a following operation waits for it.
					case 3:
						Bundle bundle = new Bundle();
						String packageName4Killed = jsonObject.optString("packageName");
						bundle.putString("packageName4Killed", packageName4Killed);
						delay = jsonObject.optInt("delay");
						ShowModeUtil.sendAction("ActionClear", 30, bundle, null);
						Thread.sleep(delay);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the JSON fields onto a new Intent. Empty strings and a 0 flags value are skipped, so
	 * they leave the intent's defaults untouched.
	 */
	public final Intent buildIntent(org.json.JSONObject appObject) {
		String packageName = appObject.optString("packageName");
		String className = appObject.optString("className");
		String action = appObject.optString("action");
		String uriData = appObject.optString("uriData");
		String mimeType = appObject.optString("mimeType");
		String category = appObject.optString("category");
		JSONArray extraData = appObject.optJSONArray("extraData");
		int flags = appObject.optInt("flags");
		Intent intent = new Intent();

		if (!StringUtil.isEmpty(action)) {
			Log.i(TAG, "set action[" + action + "]");
			intent.setAction(action);
		}
		// setData and setType each clear the other on Intent, so setDataAndType is required when
		// both fields are present.
		if (!StringUtil.isEmpty(uriData) && !StringUtil.isEmpty(mimeType)) {
			Log.i(TAG, "set uriData[" + uriData + "] and mimeType[" + mimeType + "]");
			intent.setDataAndType(Uri.parse(uriData), mimeType);
		} else {
			if (!StringUtil.isEmpty(uriData)) {
				Log.i(TAG, "set uriData[" + uriData + "]");
				intent.setData(Uri.parse(uriData));
			}
			if (!StringUtil.isEmpty(mimeType)) {
				Log.i(TAG, "set mimeType[" + mimeType + "]");
				intent.setType(mimeType);
			}
		}
		if (!StringUtil.isEmpty(category)) {
			Log.d(TAG, "add category[" + category + "]");
			intent.addCategory(category);
		}
		// Limited apps always get their package or class set; otherwise the package is set only if
		// an activity in it resolves the intent built so far.
		if (limitedApp) {
			if (!StringUtil.isEmpty(packageName)) {
				if (!StringUtil.isEmpty(className)) {
					Log.i(TAG, "set package[" + packageName + "], class[" + className + "]");
					intent.setClassName(packageName, className);
				} else {
					Log.i(TAG, "set package[" + packageName + "]");
					intent.setPackage(packageName);
				}
			}
		} else {
			// only target the package if it can handle the intent
			PackageManager packageManager = AppContext.get().getPackageManager();
			// The query uses the intent before any package is set, so it lists every app that
			// handles the action, data and category.
			List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (int i = 0; i < apps.size(); i++) {
				String resolvedPackageName = apps.get(i).activityInfo.packageName;
				if (packageName.equals(resolvedPackageName)) {
					if (!StringUtil.isEmpty(packageName)) {
						if (!StringUtil.isEmpty(className)) {
							Log.i(TAG, "set package[" + packageName + "], class[" + className + "]");
							intent.setClassName(packageName, className);
						} else {
							Log.i(TAG, "set package[" + packageName + "]");
							intent.setPackage(packageName);
						}
					}
				}
			}
		}

		// Each array entry gives key, valueType and value. An entry with an unknown type is
		// skipped, and a non-object entry only logs its JSONException.
		if (extraData != null) {
			Bundle bundle = new Bundle();
			for (int i = 0; i < extraData.length(); i++) {
				try {
					org.json.JSONObject extra = extraData.getJSONObject(i);
					String key = extra.optString("key");
					String valueType = extra.optString("valueType");
					if ("string".equalsIgnoreCase(valueType)) {
						String value = extra.optString("value");
						bundle.putString(key, value);
					} else if ("int".equalsIgnoreCase(valueType)) {
						int value = extra.optInt("value");
						bundle.putInt(key, value);
					} else if ("boolean".equalsIgnoreCase(valueType)) {
						boolean value = extra.optBoolean("value");
						bundle.putBoolean(key, value);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
			Log.i(TAG, "put bundle[" + bundle.toString() + "]");
			intent.putExtras(bundle);
		}

		// setFlags replaces all flags, so a JSON value of 0 would otherwise have no effect on a
		// fresh intent anyway.
		if (flags != 0) {
			Log.i(TAG, "set flags[" + flags + "]");
			intent.setFlags(flags);
		}
		return intent;
	}

	/**
	 * When inProcess is true, it first sends an agent query, code 32, for the package; the
	 * callback stores the result in mRequestInfo, and the check below reads whatever value is
	 * there by then.
	 */
	public final void startAppIfNotLive(final ChatController chatController, final String packageName4Operation, final String className4Operation, long delay, boolean inProcess) {
		try {
			if (inProcess) {
				Bundle bundle = new Bundle();
				bundle.putString("packageName4query", packageName4Operation);
				AgentOperationUtils.getInstance().operationAgent(new Action("ActionClear", 32, System.currentTimeMillis(), bundle), new AgentOperationUtils.ActionCallback() {
					@Override
					public void actionResultCallBack(Action action, int result) {
						mRequestInfo = result;
					}

					@Override
					public void isSupportAction(boolean flag) {
					}
				});
			}

			Log.d(TAG, "startAppIfNotLive:  res = "+mRequestInfo);
			// A stored answer of 1 skips the launch, and the delay sleep along with it.
			if(mRequestInfo == 1){
				return;
			}
			Intent intent = new Intent();
			intent.setClassName(packageName4Operation, className4Operation);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			chatController.startActivity(intent);

			// The delay runs after the launch, so a following operation starts only once it has
			// elapsed.
			Thread.sleep(delay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public SkillResult execute(final ChatController chatController) throws Exception {
		Log.i(TAG, "execute()");
		chatController.disableAutoChatListen();

		AsrNluManager.INIT.removeLoading();
		activityStarted = false;

		boolean isSchoolMode = SystemStateUtil.isSchoolMode(chatController.getContext());

		String objectString = extras.getStringExtra("object");
		// When the extra is absent, the default is true, so the background is hidden unless the
		// caller explicitly opts out.
		boolean needHideBg = extras.hasExtra("needHideBg") ? extras.getBooleanExtra("needHideBg", true) : true;
		boolean fromAccess = extras.getBooleanExtra("fromAccess", false);

		Log.d(TAG, "needHideBg: " + needHideBg);
		// A value that is not valid JSON makes this constructor throw JSONException, which execute
		// propagates to its caller.
		org.json.JSONObject mdObject = new org.json.JSONObject(objectString);
		int version = mdObject.optInt("version");
		String appName = mdObject.optString("appName");
		String packageName = mdObject.optString("packageName");
		boolean isInstalled = SystemStateUtil.isPackageInstalled(chatController.getContext(), packageName);
		int appMinVersion = mdObject.optInt("appMinVersion");
		int appVersion = SystemStateUtil.getPackageVersionCode(chatController.getContext(), packageName);
		agentRequested = mdObject.optBoolean("agent");
		agentInstalled = SystemStateUtil.isPackageInstalled(chatController.getContext(), "com.lenovo.levoice_agent");
		limitedApp = mdObject.optBoolean("limitedApp", true);

		org.json.JSONObject prepareObject = mdObject.optJSONObject("prepare");
		org.json.JSONObject followUpObject = mdObject.optJSONObject("followUp");
		Intent intent;
		intent = buildIntent(mdObject);

		// When nothing resolves the built intent, the app's launcher intent replaces it, found by
		// package name first and app label second.
		boolean isHasIntentReceiverOrActivity = SystemStateUtil.hasIntentReceiverOrActivity(intent);
		Intent launchIntent = null;
		if (!isHasIntentReceiverOrActivity) {
			if (!StringUtil.isEmpty(packageName)) {
				Log.i(TAG, "get intent by package name");
				launchIntent = AppUtil.getLaunchIntentByName(packageName);
			} else if (!StringUtil.isEmpty(appName)) {
				Log.d(TAG, "get intent by app name");
				launchIntent = AppUtil.getLaunchIntentByLabel(appName);
			}
		}
		if (launchIntent != null) {
			intent = launchIntent;
		}

		/*start execution*/
		if (version > 3) {
			// Assistant format version check: for example, "version" 4 exceeds 3 and returns an
			// update prompt linked to the assistant's own package.
			Log.w(TAG, "version[" + version + "] not supported, current[3]");
			SpannableString spannableString = ShowModeUtil.createLinkSpannableString(chatController, "com.lenovo.menu_assistant", "请更新“语音助理" + "”\n", "马上更新");
			DialogTitleItem dialogTitleItem = new DialogTitleItem(spannableString);
			chatController.speak("请更新“语音助理");
			dialogTitleItem.put("isSuccess", false);
			return dialogTitleItem;
		} else if (!isInstalled && !isHasIntentReceiverOrActivity) {
			// The not-installed branch is reached only when nothing resolves the intent, so an app
			// without the package can still be handled by another resolver.
			Log.d(TAG, "package[" + packageName + "] not installed: " + appName);
			String dialogMessage = "您没有安装“" + appName + "”应用，请先下载。 ";
			if (locked && SystemStateUtil.isScreenLocked()) {
				dialogMessage = "您没有安装“" + appName + "”应用，请解锁后下载。";
			}

			CharSequence content = ShowModeUtil.createLinkSpannableString(chatController, packageName, dialogMessage, "马上下载");
			DialogTitleItem dialogTitleItem = new DialogTitleItem(isSchoolMode ? dialogMessage : content);
			chatController.speak(dialogMessage);
			AnalyticsReporter.trackEventWithValue("openapp", "not-install", "", 0);
			dialogTitleItem.put("isSuccess", false);

			// In accessibility mode, the answer is appended as text and the floating activity is
			// closed before the dialog is returned.
			if (FloatWindowBiz.INIT.isAccessibility()) {
				//  无障碍模式下直接回复文本
				AsrNluManager.INIT.appendAnswer(dialogTitleItem);
				FloatWindowBiz.INIT.closeFloatActivity();
			}

			return dialogTitleItem;
		} else if (!(appVersion >= appMinVersion) && limitedApp) {
			// Example: appVersion 5 and appMinVersion 7 give an update prompt, but only when
			// limitedApp is true; a missing appMinVersion is 0 and always passes.
			Log.d(TAG, "package[" + packageName + "] version [" + appVersion + "] is less than required[" + appMinVersion + "]");
			String dialogMessage = "请更新“" + appName + "”\n";
			if (locked && SystemStateUtil.isScreenLocked()) {
				dialogMessage = "请解锁后更新“" + appName + "”\n";
			}
			SpannableString content = ShowModeUtil.createLinkSpannableString(chatController, packageName, dialogMessage, "马上更新");
			DialogTitleItem dialogTitleItem = new DialogTitleItem(content);
			chatController.speak(dialogMessage);
			dialogTitleItem.put("isSuccess", false);
			return dialogTitleItem;
		} else {
			int agentVersionCode = SystemStateUtil.getAgentVersionCode(chatController.getContext());
			Log.d(TAG, "agent version: " + agentVersionCode);
			// A requested agent must be installed with version code 33 or higher; 32 yields the
			// unsupported-device dialog.
			if (agentRequested && (!agentInstalled || agentVersionCode < 33)) {
				Log.w(TAG, "no agent or low version");
				String dialogMessage = "很抱歉，暂不支持此设备";
				DialogTitleItem dialogTitleItem = new DialogTitleItem(dialogMessage, 1);
				chatController.speak(dialogMessage);
				dialogTitleItem.put("isSuccess", false);
				return dialogTitleItem;
			}
		}

		if (intent != null) {
			Log.i(TAG, "start action by intent");
			String speechReply = mdObject.optString("speechReply");
			String displayReply = mdObject.optString("displayReply");
			String startType = mdObject.optString("startType");
			// Only the activity start type needs an unlocked screen, so service and broadcast
			// replies keep their JSON text.
			if (locked && SystemStateUtil.isScreenLocked() && !TextUtils.isEmpty(startType) && "activity".equals(startType)) {
				displayReply = "请先解锁";
				speechReply = "请先解锁";
			}
			DialogTitleItem dialogTitleItem = new DialogTitleItem(displayReply, 1);
			// The intent is started from the callback's onDone, after the reply has been spoken,
			// not here.
			chatController.speak(speechReply, false, new IntentDirectCallback(this, needHideBg, chatController, prepareObject, followUpObject, intent, objectString, startType), needHideBg);
			dialogTitleItem.put("isShowMode", App.isShowModeActive());
			dialogTitleItem.put("isSuccess", true);

			// In show mode, unless the call came through accessibility, it returns null and the
			// dialog item is not returned.
			if (App.isShowModeActive() && !fromAccess) {
				return null;
			} else {
				return dialogTitleItem;
			}
		} else {
			Log.i(TAG, "no available intent");
			// Falls back to the base skill's result and marks it as failed.
			SkillResult skillResult = super.execute(chatController);
			skillResult.put("isSuccess", false);
			return skillResult;
		}
	}
}
