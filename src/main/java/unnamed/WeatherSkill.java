package unnamed;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_rules.DumiAdapter;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers weather queries from the dataObj payload, either with a cached web card or with spoken
 * and shown forecast text plus an AirQualityCard.
 */
public class WeatherSkill extends BaseSkill {
    public WeatherSkill() {
        this.tag = "MdWeather";
    }

    public final String appendAirQuality(String str, String str2) {
        Log.d("MdWeather", "appendAirTTS: ");
        // A non-numeric value makes parseInt throw, and nothing here catches it.
        Integer num = Integer.parseInt(str2);
        // Bands are upper-inclusive: 50 is 优 and 51 is 良. Anything above 300, and any negative
        // value, lands in the outer branches.
        if (num.intValue() <= 50) {
            str += ",空气质量优";
        } else if (num.intValue() > 50 && num.intValue() <= 100) {
            str += ",空气质量良";
        } else if (num.intValue() > 100 && num.intValue() <= 150) {
            str += ",空气轻度污染";
        } else if (num.intValue() > 150 && num.intValue() <= 200) {
            str += ",空气中度污染";
        } else if (num.intValue() > 200 && num.intValue() <= 300) {
            str += ",空气重度污染，不适合户外活动";
        } else {
            str += ",空气严重污染，请尽量减少外出";
        }
        return str;
    }

    // type 0 returns the spoken text, type 1 the displayed text
    public final String getTtsForDay(JSONArray weatherArray, String defaultDate, String city, int type, int grandday) {
        String strShow = "";
        String strTts = "";
        Log.d("MdWeather", "getTtsByIndex: ");
        try {
            // grandday indexes the array. Only 0–2 get 今天/明天/后天; other days keep defaultDate.
            JSONObject jSONObject = (JSONObject) weatherArray.get(grandday);
            if (grandday == 0) {
                defaultDate = "今天";
            } else if (grandday == 1) {
                defaultDate = "明天";
            } else if (grandday == 2) {
                defaultDate = "后天";
            }
            strShow = defaultDate;
            String string = jSONObject.getString("low");
            String string2 = jSONObject.getString("high");
            strShow = strShow + city;
            strTts = strShow + jSONObject.getString("description") + ",";
            strShow = strTts + string + "-" + string2 + "°,";
            // Minus signs become 零下 only in the spoken text, so "-3" is shown as "-3" and spoken
            // as 零下3.
            String strReplace = string.indexOf('-') != -1 ? string.replace("-", "零下") : string;
            String strReplace2 = string2.indexOf('-') != -1 ? string2.replace("-", "零下") : string2;
            strShow = strShow + jSONObject.getString("wind");
            strTts = strTts + strReplace + "到" + strReplace2 + "摄氏度,";
            strTts = strTts + jSONObject.getString("wind");
        } catch (Exception e) {
            Log.d("MdWeather", " catch e : " + e.getMessage());
        }
        if (type == 0) {
            return strTts;
        }
        if (type == 1) {
            return strShow;
        }
        // Any type other than 0 or 1 returns null.
        return null;
    }

    public final boolean isDateMissing(String date, JSONObject dataObj) {
        List arrayList = new ArrayList();
        try {
            JSONArray optJSONArray = dataObj.optJSONArray("weatherarray");
            for (int i = 0; i < optJSONArray.length(); i++) {
                arrayList.add(((JSONObject) optJSONArray.get(i)).optString("date"));
            }
        } catch (JSONException e) {
            Log.w("MdWeather", "JSONException in weatherDataError: " + e.getMessage());
        }
        // Also true when the array is empty, since nothing can match.
        return !arrayList.contains(date);
    }

    @Override
    public SkillResult execute(ChatController chatController) throws Exception {
        Log.i("MdWeather", "execute: ");
        chatController.disableAutoChatListen();
        String stringExtra = this.extras.getStringExtra("city");
        String stringExtra2 = this.extras.getStringExtra("speech");
        Log.d("MdWeather", "speech: " + stringExtra2);
        Log.d("MdWeather", "word = " + stringExtra);
        String stringExtra3 = this.extras.getStringExtra("date");
        // Only the part before the first "|" is used, so "2024-05-01|x" becomes "2024-05-01".
        String strSubstring = (StringUtil.isEmpty(stringExtra3) || !stringExtra3.contains("|")) ? stringExtra3 : stringExtra3.substring(0, stringExtra3.indexOf("|"));
        Log.d("MdWeather", "strDate = " + strSubstring);
        String stringExtra4 = this.extras.getStringExtra("nowDate");
        Log.d("MdWeather", "nowDate = " + stringExtra4);
        if (TextUtils.isEmpty(stringExtra4)) {
            // Without nowDate, the device clock decides which entry counts as today.
            stringExtra4 = CalendarUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        }
        Log.d("MdWeather", "final nowDate = " + stringExtra4);
        // Without a date slot the request is for today; without a city slot the text has none.
        if (StringUtil.isEmpty(strSubstring)) {
            strSubstring = stringExtra4;
        }
        if (stringExtra == null) {
            stringExtra = "";
        }
        String stringExtra5 = this.extras.getStringExtra("dataObj");
        // dataObj is kept for later runs only when RomUtils.isSmithDevice() is true.
        if (!RomUtils.isSmithDevice()) {
            resetParm("dataObj", "");
        }
        JSONObject jSONObjectParseWeatherXML2JSonArrayNew = DumiAdapter.parseWeatherXML2JSonArrayNew(stringExtra5);
        if (jSONObjectParseWeatherXML2JSonArrayNew == null) {
            return super.execute(chatController);
        }
        String strOptString = jSONObjectParseWeatherXML2JSonArrayNew.optString("CachedWebCardFile");
        String stringExtra6 = this.extras.getStringExtra("rule_raw");
        // A valid cached card URL short-circuits the forecast text, speaking tts or a generic line
        // built from rule_raw.
        if (URLUtil.isValidUrl(strOptString)) {
            WebCard webCard = new WebCard(strOptString);
            String strOptString2 = jSONObjectParseWeatherXML2JSonArrayNew.optString("tts");
            if (StringUtil.isEmpty(strOptString2)) {
                strOptString2 = "好的，在天气中为您搜索到了" + stringExtra6 + "：";
            }
            chatController.appendAnswer(new DialogTitleItem(strOptString2), true);
            chatController.speak(strOptString2);
            return webCard;
        }
        JSONArray jSONArrayOptJSONArray = jSONObjectParseWeatherXML2JSonArrayNew.optJSONArray("weatherarray");
        jSONObjectParseWeatherXML2JSonArrayNew.optString("url");
        String strSubstring2 = "";
        String ttsForDay = strSubstring2;
        int i = 0;
        for (int i2 = 0; i2 < jSONArrayOptJSONArray.length(); i2++) {
            JSONObject jSONObject = (JSONObject) jSONArrayOptJSONArray.get(i2);
            String string = jSONObject.getString("date");
            // i holds today's index, and labels are relative to it. If today is at index 1 and the
            // request is at index 3, i3 = 2 and the label is 后天. A requested date listed before
            // nowDate is measured from index 0.
            if (!(stringExtra4 == null || !stringExtra4.equals(string))) {
                i = i2;
            }
            if (strSubstring.equals(string)) {
                int i3 = i2 - i;
                String str = i3 == 0 ? "今天" : i3 == 1 ? "明天" : i3 == 2 ? "后天" : strSubstring;
                String string2 = jSONObject.getString("low");
                String string3 = jSONObject.getString("high");
                String str2 = str + stringExtra;
                String str3 = str2 + jSONObject.getString("description") + ",";
                strSubstring2 = str3 + string2 + "-" + string3 + "°,";
                if (string2.indexOf('-') != -1) {
                    string2 = string2.replace("-", "零下");
                }
                if (string3.indexOf('-') != -1) {
                    string3 = string3.replace("-", "零下");
                }
                strSubstring2 = strSubstring2 + jSONObject.getString("wind");
                ttsForDay = (str3 + string2 + "到" + string3 + "摄氏度,") + jSONObject.getString("wind");
                // Air quality is added when the whole spoken string contains 今天, not just the
                // label, and only if pm25 is present.
                if (ttsForDay.contains("今天")) {
                    String strOptString3 = jSONObjectParseWeatherXML2JSonArrayNew.optString("pm25");
                    if (!StringUtil.isEmpty(strOptString3)) {
                        ttsForDay = appendAirQuality(ttsForDay, strOptString3);
                        strSubstring2 = appendAirQuality(strSubstring2, strOptString3);
                    }
                }
            }
        }
        // Checked after the loop, so a date absent from the forecast discards the built text and
        // asks for a clock check.
        if (isDateMissing(strSubstring, jSONObjectParseWeatherXML2JSonArrayNew)) {
            chatController.speak("当前手机时间与北京时间不一致，请先校准时间。", false);
            return new DialogTitleItem("当前手机时间与北京时间不一致，请先校准时间。").toResult();
        }
        AirQualityCard airQualityCard = new AirQualityCard();
        airQualityCard.put("jsonData", jSONObjectParseWeatherXML2JSonArrayNew);
        // Removes 天气 so the card shows only the place name.
        if (stringExtra.contains("天气")) {
            stringExtra = stringExtra.replace("天气", "");
        }
        airQualityCard.put("city", stringExtra);
        airQualityCard.put("nowDate", strSubstring);
        DialogTitleItem dialogTitleItem = new DialogTitleItem(chatController.getContext(), true);
        // A speech extra replaces both the shown and the spoken text.
        if (!StringUtil.isEmpty(stringExtra2)) {
            strSubstring2 = stringExtra2;
        } else {
            if (StringUtil.isEmpty(strSubstring2)) {
                // The fallbacks read entry 0, which getTtsForDay labels 今天.
                strSubstring2 = getTtsForDay(jSONArrayOptJSONArray, strSubstring, stringExtra, 1, 0);
            }
            if (StringUtil.isEmpty(ttsForDay)) {
                stringExtra2 = getTtsForDay(jSONArrayOptJSONArray, strSubstring, stringExtra, 0, 0);
            } else {
                stringExtra2 = ttsForDay;
            }
        }
        Log.d("MdWeather", " strShow : " + strSubstring2);
        Log.d("MdWeather", " strTts : " + stringExtra2);
        SystemStateUtil.reportDomainAsync(stringExtra6, stringExtra2, "dumi_weather");
        dialogTitleItem.put("txt", strSubstring2);
        dialogTitleItem.put("rule_raw", stringExtra6);
        // In show mode the text item is skipped, but the speech below still plays.
        if (!App.isShowModeActive()) {
            chatController.appendAnswer(dialogTitleItem, false);
        }
        chatController.speak(stringExtra2, false);
        try {
            // Waits 150 ms on the calling thread before returning the card. An interrupt is
            // ignored, and the card is returned either way.
            Thread.sleep(150L);
            return airQualityCard;
        } catch (Exception e) {
            return airQualityCard;
        }
    }
    public boolean isCacheable() {
        return true;
    }
}
