/*
 * Answers a weather request from the "dataObj" extra, parsed by DumiAdapter. Parsed data with a
 * valid CachedWebCardFile URL returns a WebCard at once. Otherwise execute finds the entry in
 * "weatherarray" whose date equals the requested date. It builds a display text and a spoken text
 * for that day, with a pm25 phrase from appendAirQuality when the day is today. It speaks the
 * answer and returns an AirQualityCard holding the parsed data, city and date. A requested date
 * missing from the list, as found by isDateMissing, gives a time-calibration prompt instead, and
 * getTtsForDay supplies texts when the loop built none.
 */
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

public class WeatherSkill extends BaseSkill {
    public WeatherSkill() {
        this.tag = "MdWeather";
    }

    /**
     * Grades a numeric pm25 string and appends a phrase: up to 50 优, 51–100 良, 101–150 light,
     * 151–200 moderate, 201–300 heavy, above 300 severe. For example, "120" appends ,空气轻度污染. A
     * non-numeric string makes parseInt throw out to the caller.
     */
    public final String appendAirQuality(String text, String pm25) {
        Log.d("MdWeather", "appendAirTTS: ");
        Integer pm25Value = Integer.parseInt(pm25);
        if (pm25Value.intValue() <= 50) {
            text += ",空气质量优";
        } else if (pm25Value.intValue() > 50 && pm25Value.intValue() <= 100) {
            text += ",空气质量良";
        } else if (pm25Value.intValue() > 100 && pm25Value.intValue() <= 150) {
            text += ",空气轻度污染";
        } else if (pm25Value.intValue() > 150 && pm25Value.intValue() <= 200) {
            text += ",空气中度污染";
        } else if (pm25Value.intValue() > 200 && pm25Value.intValue() <= 300) {
            text += ",空气重度污染，不适合户外活动";
        } else {
            text += ",空气严重污染，请尽量减少外出";
        }
        return text;
    }

    // type 0 returns the spoken text, type 1 the displayed text
    public final String getTtsForDay(JSONArray weatherArray, String defaultDate, String city, int type, int grandday) {
        // Both strings are built step by step. On any exception, such as a bad index or a missing
        // key, whatever was built so far is returned, so an index past the end gives "".
        String strShow = "";
        String strTts = "";
        Log.d("MdWeather", "getTtsByIndex: ");
        try {
            JSONObject dayWeather = (JSONObject) weatherArray.get(grandday);
            // Indexes 0–2 replace defaultDate with 今天, 明天 or 后天, and other indexes keep the
            // caller's text. execute always passes index 0.
            if (grandday == 0) {
                defaultDate = "今天";
            } else if (grandday == 1) {
                defaultDate = "明天";
            } else if (grandday == 2) {
                defaultDate = "后天";
            }
            strShow = defaultDate;
            String low = dayWeather.getString("low");
            String high = dayWeather.getString("high");
            strShow = strShow + city;
            strTts = strShow + dayWeather.getString("description") + ",";
            // The display keeps signed numbers, so low -3 and high 5 show "-3-5°,", while the
            // spoken form says 零下3到5摄氏度.
            strShow = strTts + low + "-" + high + "°,";
            String spokenLow = low.indexOf('-') != -1 ? low.replace("-", "零下") : low;
            String spokenHigh = high.indexOf('-') != -1 ? high.replace("-", "零下") : high;
            strShow = strShow + dayWeather.getString("wind");
            strTts = strTts + spokenLow + "到" + spokenHigh + "摄氏度,";
            strTts = strTts + dayWeather.getString("wind");
        } catch (Exception e) {
            Log.d("MdWeather", " catch e : " + e.getMessage());
        }
        if (type == 0) {
            return strTts;
        }
        if (type == 1) {
            return strShow;
        }
        return null;
    }

    /**
     * True when no weatherarray entry has a date string equal to date. A JSONException stops
     * collecting, so dates after the failing entry count as missing.
     */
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
        return !arrayList.contains(date);
    }

    @Override
    public SkillResult execute(ChatController chatController) throws Exception {
        Log.i("MdWeather", "execute: ");
        chatController.disableAutoChatListen();
        String city = this.extras.getStringExtra("city");
        String speech = this.extras.getStringExtra("speech");
        Log.d("MdWeather", "speech: " + speech);
        Log.d("MdWeather", "word = " + city);
        String dateSlot = this.extras.getStringExtra("date");
        // Only the part of the date slot before the first | is used: "A|B" becomes "A".
        String strDate = (StringUtil.isEmpty(dateSlot) || !dateSlot.contains("|")) ? dateSlot : dateSlot.substring(0, dateSlot.indexOf("|"));
        Log.d("MdWeather", "strDate = " + strDate);
        String nowDate = this.extras.getStringExtra("nowDate");
        Log.d("MdWeather", "nowDate = " + nowDate);
        if (TextUtils.isEmpty(nowDate)) {
            // nowDate falls back to the device clock formatted yyyy-MM-dd, and is matched against
            // each entry's date by exact string equality.
            nowDate = CalendarUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        }
        Log.d("MdWeather", "final nowDate = " + nowDate);
        // Without a date slot the request is for today; without a city slot the text has none.
        if (StringUtil.isEmpty(strDate)) {
            strDate = nowDate;
        }
        if (city == null) {
            city = "";
        }
        String dataObj = this.extras.getStringExtra("dataObj");
        // The dataObj extra is cleared except when RomUtils.isSmithDevice is true.
        if (!RomUtils.isSmithDevice()) {
            resetParm("dataObj", "");
        }
        JSONObject weatherData = DumiAdapter.parseWeatherXML2JSonArrayNew(dataObj);
        // When the adapter returns null, the request is handed to BaseSkill.execute.
        if (weatherData == null) {
            return super.execute(chatController);
        }
        String cachedWebCardFile = weatherData.optString("CachedWebCardFile");
        String ruleRaw = this.extras.getStringExtra("rule_raw");
        // A valid URL short-circuits everything below. The tts field is spoken, or a default built
        // from rule_raw, and the WebCard is returned without the date check or pm25.
        if (URLUtil.isValidUrl(cachedWebCardFile)) {
            WebCard webCard = new WebCard(cachedWebCardFile);
            String tts = weatherData.optString("tts");
            if (StringUtil.isEmpty(tts)) {
                tts = "好的，在天气中为您搜索到了" + ruleRaw + "：";
            }
            chatController.appendAnswer(new DialogTitleItem(tts), true);
            chatController.speak(tts);
            return webCard;
        }
        JSONArray weatherArray = weatherData.optJSONArray("weatherarray");
        weatherData.optString("url");
        String strShow = "";
        String ttsForDay = strShow;
        int todayIndex = 0;
        for (int index = 0; index < weatherArray.length(); index++) {
            JSONObject dayWeather = (JSONObject) weatherArray.get(index);
            String date = dayWeather.getString("date");
            // todayIndex holds today's index, and labels are relative to it. If today is at index 1 and the
            // request is at index 3, dayOffset = 2 and the label is 后天. A requested date listed before
            // nowDate is measured from index 0.
            if (!(nowDate == null || !nowDate.equals(date))) {
                todayIndex = index;
            }
            // If the same date occurs twice, the later entry's texts replace the earlier ones.
            if (strDate.equals(date)) {
                int dayOffset = index - todayIndex;
                String dayLabel = dayOffset == 0 ? "今天" : dayOffset == 1 ? "明天" : dayOffset == 2 ? "后天" : strDate;
                String low = dayWeather.getString("low");
                String high = dayWeather.getString("high");
                String prefix = dayLabel + city + dayWeather.getString("description") + ",";
                strShow = prefix + low + "-" + high + "°,";
                if (low.indexOf('-') != -1) {
                    low = low.replace("-", "零下");
                }
                if (high.indexOf('-') != -1) {
                    high = high.replace("-", "零下");
                }
                strShow = strShow + dayWeather.getString("wind");
                ttsForDay = (prefix + low + "到" + high + "摄氏度,") + dayWeather.getString("wind");
                // pm25 is appended only if the spoken text contains 今天, which the label guarantees
                // when dayOffset is 0. Both texts get the same phrase.
                if (ttsForDay.contains("今天")) {
                    String pm25 = weatherData.optString("pm25");
                    if (!StringUtil.isEmpty(pm25)) {
                        ttsForDay = appendAirQuality(ttsForDay, pm25);
                        strShow = appendAirQuality(strShow, pm25);
                    }
                }
            }
        }
        // This check runs after the loop. A requested date absent from the list yields only the
        // calibration prompt and no card.
        if (isDateMissing(strDate, weatherData)) {
            chatController.speak("当前手机时间与北京时间不一致，请先校准时间。", false);
            return new DialogTitleItem("当前手机时间与北京时间不一致，请先校准时间。").toResult();
        }
        AirQualityCard airQualityCard = new AirQualityCard();
        airQualityCard.put("jsonData", weatherData);
        // 天气 is stripped from the city only for the card, since the texts were already built with
        // the unstripped city.
        if (city.contains("天气")) {
            city = city.replace("天气", "");
        }
        airQualityCard.put("city", city);
        airQualityCard.put("nowDate", strDate);
        DialogTitleItem dialogTitleItem = new DialogTitleItem(chatController.getContext(), true);
        // A non-empty speech extra is shown as is and also spoken, overriding both built texts.
        if (!StringUtil.isEmpty(speech)) {
            strShow = speech;
        } else {
            // If no entry built a text, getTtsForDay describes index 0 instead.
            if (StringUtil.isEmpty(strShow)) {
                strShow = getTtsForDay(weatherArray, strDate, city, 1, 0);
            }
            if (StringUtil.isEmpty(ttsForDay)) {
                speech = getTtsForDay(weatherArray, strDate, city, 0, 0);
            } else {
                speech = ttsForDay;
            }
        }
        Log.d("MdWeather", " strShow : " + strShow);
        Log.d("MdWeather", " strTts : " + speech);
        SystemStateUtil.reportDomainAsync(ruleRaw, speech, "dumi_weather");
        dialogTitleItem.put("txt", strShow);
        dialogTitleItem.put("rule_raw", ruleRaw);
        // In show mode the text item is not appended, but the answer is still spoken and the card
        // is still returned.
        if (!App.isShowModeActive()) {
            chatController.appendAnswer(dialogTitleItem, false);
        }
        chatController.speak(speech, false);
        try {
            // Waits 150 ms after speaking before returning the card, and an interrupt returns the
            // same card.
            Thread.sleep(150L);
            return airQualityCard;
        } catch (Exception e) {
            return airQualityCard;
        }
    }
    /**
     * Reports results as cacheable in every case.
     */
    public boolean isCacheable() {
        return true;
    }
}
