/*
 * Skill that opens a web page described in the dataObj extra. It reads title and name, the name
 * being used as the URL, from the first element of final_result if that array exists, or from the
 * top-level object otherwise. It then turns the URL into https, speaks an opening message and,
 * once speech finishes, starts a browser unless the skill was cancelled. A missing or empty title
 * or URL falls back to the base skill.
 */
package unnamed;

import android.net.Uri;

import com.lenovo.lasf.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenBrowserSkill extends BaseSkill {

	private final static String TAG = "MdOpenBrowser";
	public final String ruleName = TAG;

	public OpenBrowserSkill(){
		tag = ruleName;
	}
	@Override
	public SkillResult execute(final ChatController session) throws Exception {
		Log.i(TAG,"execute: ");
		session.disableAutoChatListen();
		Log.d(TAG, "KEY_RULE_RAW "+extras
				.getStringExtra("rule_raw"));
		String json = extras
				.getStringExtra("dataObj");
		resetParm("dataObj","");
		Log.d(TAG,"json "+json);

		String title = "";
		String url = "";
		try {
			JSONObject dataJson = new JSONObject(json);
			JSONArray attay = dataJson.optJSONArray("final_result");
			if(null != attay){
				dataJson = attay.optJSONObject(0);
			}
			if (null == dataJson){
				AnalyticsReporter.trackEventWithValue("openbrowser", "json-empty", "", 0);
				return super.execute(session);
			}
			title = dataJson.optString("title");
			url = dataJson.optString("name");
			// optString returns the text "null" for a JSON null value, so that text is treated as
			// empty.
			if("null".equals(title)){
				title = "";
			}
			if("null".equals(url)){
				url = "";
			}
		}catch (Exception e){
			// A parse failure leaves title and url empty, which leads to the no-match fallback
			// below.
			Log.w(TAG,"execute: " + e.getMessage());
		}
		if("".equals(url) || "".equals(title)){
			AnalyticsReporter.trackEventWithValue("openbrowser", "no-match", "", 0);
			return super.execute(session);
		}else {
			try {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "https://" + url;
				}
				if (url.startsWith("http://")) {
					url = url.replace("http://", "https://");
				}
				if (url.contains("//vendor.example/")) {
					url = url.replace("//vendor.example/", "//m.vendor.example/");
				}
				final Uri uri = Uri.parse(url);
				String txt = "正在打开" + title;
				session.speak(txt, true, new SpeakCallback() {
					@Override
					public void onDone() {
						try {
							AgentUtils.stopBluetoothSco();
						}catch (Exception e){
							Log.w(TAG,"onDone: "+e.getMessage());
						}
						if(OpenBrowserSkill.this.cancelled){
							//取消直接返回
							return;
						}
						//打开网页
						session.startActivity(AppUtil.buildBrowseIntent(session.getContext(),uri));
					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onError(int i) {

					}
				});
				//返回结果，显示内容
				DialogTitleItem item = new DialogTitleItem();
				item.put("txt", txt);
				AnalyticsReporter.trackEventWithValue("openbrowser", "success", "", 0);
				return item.toResult();

			} catch (Exception e) {
				AnalyticsReporter.trackEventWithValue("openbrowser", "no-match", "", 0);
				return super.execute(session);
			}
		}
	}

	@Override
	public int getPriority() {
		return 2;
	}
}
