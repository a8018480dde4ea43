/*
 * Skill that shows recommendations taken from the dataObj extra. It adds a title item, speaks the
 * title, and returns a list card holding the result array, which is also stored in the ResultCache
 * singleton. With empty data it records a can't-handle event and falls back to the base skill's
 * result.
 */
package unnamed;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import org.json.JSONObject;

public class FoodSkill extends BaseSkill {

	private final static String TAG = "MdFood";

	public FoodSkill(){
		tag = TAG;
	}

	@Override
	public SkillResult execute(ChatController session) throws Exception {
		Log.i(TAG,"execute: ");

		String data = extras
				.getStringExtra("dataObj");
		Log.d(TAG, "data: "+data);

		if (!StringUtil.isEmpty(data)) {
			DialogTitleItem dialogTitleItem =  new DialogTitleItem(session.getContext());
			dialogTitleItem.put("txt", "为您找到以下推荐");
			dialogTitleItem.put("rule_raw", extras
					.getStringExtra("rule_raw"));
			session.appendAnswer(dialogTitleItem, false);
			session.speak("为您找到以下推荐", false);
			ListDialogCard listDialogCard = new ListDialogCard(session);
			JSONObject jsonData = new JSONObject(data);
			listDialogCard.putOpt("result", jsonData.optJSONArray("result"));
			ResultCache.getInstance().setResults(jsonData.optJSONArray("result"));
			try {
				// Waits 150 ms before returning the card; any exception from the sleep is ignored.
				Thread.sleep(150);
			} catch (Exception e){
			}
			AnalyticsReporter.trackEventWithValue("food", "show-success", "", 0);
			return listDialogCard;
		}

		AnalyticsReporter.trackEventWithValue("food", "can't-handle", "", 0);
		return super.execute(session);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public boolean isStandalone() {
		return true;
	}
}
