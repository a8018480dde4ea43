/*
 * Answers a request to switch live TV channels by starting an activity described in JSON. execute
 * parses the "object" extra and refuses with a spoken "not supported" reply when "channelId" is
 * empty. Otherwise it hands the nested "intent" object to buildIntent, which turns the action,
 * package, class, typed extras and flags into an Intent. If a speech reply is present, the
 * activity starts after it has been spoken; if not, the activity starts at once.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTvSkill extends BaseSkill {

    private static final String TAG = "MdLiveTV";

    public LiveTvSkill() {
        tag = TAG;
    }

    /**
     * Each field is optional and missing ones leave the Intent untouched. optString gives an empty
     * string and optInt gives 0 for absent keys, which is why the checks below test for empty and
     * zero.
     */
    public final Intent buildIntent(JSONObject intentJSON) {
        String packageName = intentJSON.optString("packageName");
        String className = intentJSON.optString("className");
        String action = intentJSON.optString("action");
        JSONArray extraData = intentJSON.optJSONArray("extraData");
        int flags = intentJSON.optInt("flags");

        Intent intent = new Intent();
        if (!StringUtil.isEmpty(action)) {
            Log.i(TAG, "set action[" + action + "]");
            intent.setAction(action);
        }
        // When a class name is present, both the component and the package are set. With only a
        // package, the Intent is just restricted to that package.
        if (!StringUtil.isEmpty(packageName)) {
            if (!StringUtil.isEmpty(className)) {
                Log.i(TAG, "set package[" + packageName + "], class[" + className + "]");
                intent.setClassName(packageName, className);
                intent.setPackage(packageName);
            } else {
                Log.i(TAG, "set package[" + packageName + "]");
                intent.setPackage(packageName);
            }
        }

        // Each entry is an object with "key", "valueType" and "value". For example
        // {"key":"ch","valueType":"int","value":5} becomes bundle.putInt("ch", 5). Value types
        // other than string, int or boolean are skipped without a log.
        if (extraData != null) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < extraData.length(); i++) {
                try {
                    JSONObject item = extraData.getJSONObject(i);
                    String key = item.optString("key");
                    String valueType = item.optString("valueType");
                    if ("string".equalsIgnoreCase(valueType)) {
                        String value = item.optString("value");
                        bundle.putString(key, value);
                    } else if ("int".equalsIgnoreCase(valueType)) {
                        int value = item.optInt("value");
                        bundle.putInt(key, value);
                    } else if ("boolean".equalsIgnoreCase(valueType)) {
                        boolean value = item.optBoolean("value");
                        bundle.putBoolean(key, value);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            Log.i(TAG, "put bundle[" + bundle.toString() + "]");
            intent.putExtras(bundle);
        }

        // setFlags replaces any flags already on the Intent rather than adding to them, and a zero
        // value leaves the flags unchanged.
        if (flags != 0) {
            Log.i(TAG, "set flags[" + flags + "]");
            intent.setFlags(flags);
        }
        return intent;
    }

    @Override
    public SkillResult execute(final ChatController chat) throws Exception {

        Log.i(TAG, "execute()");

        String dataObj = extras.getStringExtra("object");
        JSONObject tvJSON = new JSONObject(dataObj);
        // A missing or empty channel id makes the same sentence be both spoken and returned as the
        // displayed result.
        if (StringUtil.isEmpty(tvJSON.optString("channelId"))) {
            chat.speak("这个电视频道暂时不支持哦", false);
            return new DialogTitleItem("这个电视频道暂时不支持哦").toResult();
        }

        JSONObject raw = tvJSON.optJSONObject("intent");
        // construct intent data
        final Intent intent = raw != null ? buildIntent(raw) : null;

        // Stays null when the JSON has no "intent" object, so that case neither starts anything
        // nor shows a reply.
        SkillResult livetvItem = null;

        if (intent != null) {
            Log.i(TAG, "start action by intent");
            String speechReply = raw.optString("speechReply");
            String displayReply = raw.optString("displayReply");
            // Despite its name, this flag is true when speechReply is non-empty; displayReply is
            // used only as the text of the returned item.
            boolean hasDisplayReply = !StringUtil.isEmpty(speechReply);
            if (hasDisplayReply) {
                // Starting the activity is deferred to onDone. A cancelled or failed speech leaves
                // both other callbacks empty, so the channel is not opened in that case.
                chat.speak(speechReply, false, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        chat.startActivity(intent);

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int i) {

                    }
                });
            }

            // Without a speech reply the activity starts immediately and the method returns null,
            // so no dialog item is shown.
            if (!hasDisplayReply) {
                chat.startActivity(intent);
            }
            livetvItem = hasDisplayReply ? new DialogTitleItem(displayReply).toResult() : null;
        }


        return livetvItem;
    }
}
