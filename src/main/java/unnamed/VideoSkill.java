/*
 * Skill that opens the video app named in the request, or points the user to where it can be
 * downloaded. It picks a package by trying, in order, the first package in the packageName JSON
 * array that has a launcher activity, a package found by label through system settings, and a
 * package found by label through AppUtil. If that package is not installed, it speaks a download
 * prompt and returns text ending in a tappable download link. Otherwise it speaks an opening
 * message and starts the launch intent once speech ends, is cancelled or fails.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.net.URLEncoder;

import org.json.JSONArray;

public class VideoSkill extends BaseSkill {
	private static final String TAG = "MdXTVideo";

	public static final String[] CONFIRM_WORDS = {"好的", "好", "OK"};

	public VideoSkill(){
		tag = TAG;
	}

	@Override
	public SkillResult execute(ChatController session) throws Exception {
		AsrNluManager.INIT.removeLoading();
		String rule = extras.getStringExtra("rule_raw");
		String keyword = extras.getStringExtra("appName");
		String appStoreProviderPkgNamesStr = extras.getStringExtra("packageName");
		Log.d(TAG, "raw: " + rule +
				" packageName:" + appStoreProviderPkgNamesStr +
				" appName:"+keyword);
		String appStoreProviderPkgName = "";
		//从数据源获取packageName列表解析，一个一个匹配，匹配中包名终止
		if(!TextUtils.isEmpty(appStoreProviderPkgNamesStr)){
			// A missing or empty packageName skips this parsing; a malformed array throws a
			// JSONException out of execute.
			JSONArray packageNames = new JSONArray(appStoreProviderPkgNamesStr);
			if(packageNames.length()>0){
				//遍历数据源列表
				for (int j = 0; j < packageNames.length(); j++){
					String candidate = packageNames.getString(j);
					Log.d(TAG, "appStoreProviderPkgName:"+candidate);
					if(AppUtil.hasLauncherActivity(session.getContext(), candidate)){
						appStoreProviderPkgName = candidate;
						break;//包名有效跳出
					}
				}
			}
		}
		//appStoreProviderPkgName为空从系统app表中找
		if(TextUtils.isEmpty(appStoreProviderPkgName)){
			appStoreProviderPkgName = SystemSettingUtils.findPackageByLabel(session.getContext(),keyword);
		}

		//包名为空直接使用appName找匹配
		if(TextUtils.isEmpty(appStoreProviderPkgName)){
			appStoreProviderPkgName = AppUtil.getPackageNameByLabel(keyword);
		}

		Intent launchIntent;
		// 应用未安装，引导用户到应用市场搜索下载
		if(!SystemStateUtil.isPackageInstalled(session.getContext(), appStoreProviderPkgName)) {
			Log.d(TAG, "package[" + appStoreProviderPkgName + "] not installed: " + keyword);
			Uri uri;
			Context context = session.getContext();
			// Either app store variant gets a store search link, otherwise a web search link. The
			// keyword is URL-encoded into both.
			if ((AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore") || AppUtil.isAppInstalled(context, "com.lenovo.leos.appstore.pad"))) {
				uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=" + URLEncoder.encode(keyword, "UTF8"));
			} else {
				String target = "https://m.baidu.com/sf/vsearch?pd=app&word="+(URLEncoder.encode(keyword, "UTF8"));
				uri = Uri.parse(target);
			}
			String txt = "您还没有安装" + keyword + "应用，请先下载。";

			// On a locked screen a different prompt is used, asking the user to unlock before
			// downloading.
			if(SystemStateUtil.isScreenLocked()){
				txt = "您没有安装" + keyword + "应用，请解锁后下载。";
			}
			SpannableString t = new SpannableString(txt + "马上下载");
			AutoCloseUrlSpan urlSpan = new AutoCloseUrlSpan(uri.toString(), session);
			// The span covers exactly the four characters appended after txt, so only that
			// trailing text is clickable and opens uri.
			t.setSpan(urlSpan, txt.length(), txt.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			session.speak(txt, false);
			AnalyticsReporter.trackEventWithValue("openapp", "not-install", "", 0);
			ttsOverride = null;
			return new DialogTitleItem(t).toResult();
		}

		// The launch intent found by label is preferred; the chosen package name is used only when
		// the label lookup returns null.
		launchIntent = AppUtil.getLaunchIntentByLabel(keyword);
		if (launchIntent == null) {
			// By package name
			launchIntent = AppUtil.getLaunchIntentByName(appStoreProviderPkgName);
		}
		DialogTitleItem item = new DialogTitleItem(session.getContext());
		if (launchIntent != null) {
			String txt="小天无法帮您播放，已帮您打开" + keyword;
			if(SystemStateUtil.isScreenLocked()) {
				txt = txt + ", 请解锁使用";
			}
			item.put("txt", txt);
			final Intent finalLaunchIntent = launchIntent;
			// All three callbacks launch the app, so it opens whether speech completes, is
			// cancelled or fails.
			SpeakCallback ttsCallback = new SpeakCallback() {
				@Override
				public void onDone() {
					startActivityFrom(VideoSkill.this, session, finalLaunchIntent);
				}

				@Override
				public void onCancelled() {
					startActivityFrom(VideoSkill.this, session, finalLaunchIntent);
				}

				@Override
				public void onError(int i_4) {
					startActivityFrom(VideoSkill.this, session, finalLaunchIntent);
				}
			};


			session.speak(txt, true, ttsCallback);
			//启动记录日志
			AnalyticsReporter.trackEventWithValue("Video", "" + keyword, "", 0);
		} else {
			// 无法启动应用，仅显示提示
			item.put("txt", "小天无法支持此功能");
		}
		// When no intent was found, the item carries only the unsupported-feature text, and
		// nothing is spoken or launched.
		return item;
	}

	public static void startActivityFrom(VideoSkill skill, ChatController session, Intent launchIntent) {
		skill.startActivitySafely(session, launchIntent);
	}

	/**
	 * 启动页面
	 */
	public final void startActivitySafely(ChatController session, Intent launchIntent) {
		// Any exception during the launch or keyguard handling is swallowed, so a failed launch
		// gives no feedback.
		try {
			session.getContext().startActivity(launchIntent);
			// Keyguard dismissal and the companion view reset happen only when the context is a
			// CompanionActivity; requestDismissKeyguard exists only from API 26 (Android O), hence
			// the version check.
			if (session.getContext() instanceof CompanionActivity) {
				//锁屏时先解除锁屏
				if (SystemStateUtil.isScreenLocked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					KeyguardManager km = (KeyguardManager) session.getContext().getSystemService(Context.KEYGUARD_SERVICE);
					km.requestDismissKeyguard((Activity) session.getContext(), null);
				}

				//还原界面
				CompanionActivity.resetCompanionView();
			}

		} catch (Exception e) {
		}
	}

	@Override
	public boolean isStandalone() {
		return true;
	}
}
