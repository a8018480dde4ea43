/*
 * Fills the weather dialog card: flushView binds its views, shows the one entry of the jsonData
 * weather array whose date matches nowDate, and renders an air-quality value as a colored badge.
 * When the payload has no pm25 but has a url, a background thread queries the air quality.
 * parseAirQuality then posts that result to aqiView's UI thread, where showAqi maps the number
 * onto six bands. showAqi and parseAirQuality depend on context and aqiView, which only flushView
 * sets, so flushView must run first. Exceptions in the main binding are logged and reported as
 * show-error, and the large-screen layout adjustment runs afterwards either way.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气技能card，显示当天天气和空气质量
 *
 */

public class AirQualityCard extends SkillResult {
    /**
     * Taken from the bound view in flushView; showAqi reads strings through it and the weather
     * section reads drawables and colors.
     */
    public Context context;

    /**
     * Badge holding the air-quality number and band label; it may be written after flushView
     * returns, when the background query posts its result.
     */
    public TextView aqiView;
    /**
     * Every use is null-checked; when set, it receives the aqi title and is hidden at the start of
     * flushView and shown again at the end.
     */
    public TextView loadingView;
    public TextView sourceView;
    /**
     * Receives the matched entry's date with dashes replaced by slashes, e.g. 2020-01-05 becomes
     * 2020/01/05.
     */
    public TextView dateView;
    
    /**
     * Caps how many weatherarray entries the flush loop scans; with 8 entries only indexes 0 to 4
     * are checked.
     */
    public int maxDays = 5;

    /**
     * Static entry point used by the Runnable in parseAirQuality to update the badge on the view's
     * thread.
     */
    public static void applyAqi(AirQualityCard card, String aqi) {
        card.showAqi(aqi);
    }

    /**
     * Picks a background, text color and label by the inclusive upper bounds 50, 100, 150, 200 and
     * 300, with anything higher falling to the last band. For example "120" is above 100 and at
     * most 150, so it gets the third band and shows "120 " plus that label.
     */
    public final void showAqi(String aqi) {
        if ((!StringUtil.isEmpty(aqi))) {
            try {
                if (loadingView != null) {
                    loadingView.setText(context.getResources().getString(R.string.aqi_title));
                }
                // A non-numeric value such as "abc" throws here and is caught below, so the badge
                // ends up cleared.
                Integer pm2_5 = Integer.parseInt(aqi);
                if (pm2_5 <= 50) {
                    aqiView.setBackgroundResource(R.drawable.weather_aqi_bkg_good);
                    aqiView.setTextColor(Color.rgb(0x7C, 0xC1, 0x7C));
                    aqiView.setText(aqi + " " + context.getResources().getString(R.string.aqi_excellent));
                } else if ((pm2_5 > 50) && (pm2_5 <= 100)) {
                    aqiView.setBackgroundResource(R.drawable.weather_aqi_bkg_normal);
                    aqiView.setTextColor(Color.rgb(0xB3, 0xCA, 0x60));
                    aqiView.setText(aqi + " " + context.getResources().getString(R.string.aqi_passable));
                } else if ((pm2_5 > 100) && (pm2_5 <= 150)) {
                    aqiView.setBackgroundResource(R.drawable.weather_aqi_bkg_light_pul);
                    aqiView.setTextColor(Color.rgb(0xED, 0xB4, 0x36));
                    aqiView.setText(aqi + " " + context.getResources().getString(R.string.aqi_nhg));
                } else if ((pm2_5 > 150) && (pm2_5 <= 200)) {
                    aqiView.setBackgroundResource(R.drawable.weather_aqi_bkg_pul);
                    aqiView.setTextColor(Color.rgb(0xF8, 0x87, 0x5F));
                    aqiView.setText(aqi + " " + context.getResources().getString(R.string.aqi_pullution));
                } else if ((pm2_5 > 200) && (pm2_5 <= 300)) {
                    aqiView.setBackgroundResource(R.drawable.weather_aqi_bkg_heavy_pul);
                    aqiView.setTextColor(Color.rgb(0xF5, 0x6A, 0x47));
                    aqiView.setText(aqi + " " + context.getResources().getString(R.string.aqi_heavy_pullution));
                } else {
                    aqiView.setBackgroundResource(R.drawable.weather_aqi_bkg_serious_pul);
                    aqiView.setTextColor(Color.rgb(0x80, 0x00, 0x00));
                    aqiView.setText(aqi + " " + context.getResources().getString(R.string.aqi_serious_pullution));
                }
                // Returning here keeps a successfully rendered badge from being blanked by the
                // fallback below.
                return;
            } catch (Exception ex) {
                Log.e("DlgWeather", "set aqi have a exception " + ex.getMessage());
            }
        }

        // Reached for empty input or after an exception; this clears any earlier label.
        if (loadingView != null) {
            loadingView.setText("");
        }
        aqiView.setText("");
    }

    /**
     * Runs on the background query thread. A missing "air" field yields an empty string, which
     * showAqi turns into cleared text, and malformed JSON is only logged.
     */
    public void parseAirQuality(String rawString) {
        try {
            JSONObject result = new JSONObject(rawString);
            final String air = result.optString("air");
            Log.d("DlgWeather", "pm2.5 = " + air);
            if (aqiView != null) {
                // post moves the update onto the view's UI thread, because views may not be
                // changed from the worker thread.
                aqiView.post(new Runnable() {
                    @Override
                    public void run() {
                        AirQualityCard.applyAqi(AirQualityCard.this, air);
                    }
                });
            }
        } catch (Exception ex) {
            Log.e("DlgWeather", "failed to parse air quality " + ex.getMessage());
        }
    }

    /**
     * Used when the payload already carries pm25; nothing is rendered if aqiView was not found in
     * the layout.
     */
    public void showPm25(String pm25) {
        Log.d("DlgWeather", "pm2.5 = " + pm25);
        if (aqiView != null) {
            showAqi(pm25);
        }
    }

    @Override
    public void flushView(View view) {
        try {
            Log.i("DlgWeather", "flushView: ");
            super.flushView(view);
            // context and aqiView must be assigned before the background query below can post a
            // result into showAqi.
            context = view.getContext();
            dateView = view.findViewById(R.id.date);
            sourceView = view.findViewById(R.id.data_source);
            aqiView = view.findViewById(R.id.aqi);

            // The source labels and loading text stay hidden until the data is bound; if any of
            // these views is missing, the lookup failure is swallowed here.
            try {
                view.findViewById(R.id.data_source_text).setVisibility(View.INVISIBLE);
                sourceView.setVisibility(View.INVISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                // ignored.
            }

            JSONObject weatherInfo = optJSONObject("jsonData");
            JSONArray array = weatherInfo.optJSONArray("weatherarray");
            Log.d("DlgWeather", "weatherInfo: " + weatherInfo);
            Log.d("DlgWeather", "array: " + array.toString());
            String nowDate = optString("nowDate");
            String pm25 = weatherInfo.optString("pm25");
            Log.d("DlgWeather", "pm25= " + pm25);
            final String url = weatherInfo.optString("url");
            // The network query runs only when pm25 is empty and a url exists. It runs on its own
            // thread, and its result reaches the UI through parseAirQuality.
            if (TextUtils.isEmpty(pm25) && (!StringUtil.isEmpty(url))) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String aq = AgentUtils.queryAirQuality(url, optString("city"));
                        Log.d("DlgWeather", "AQ: " + aq);
                        parseAirQuality(aq);
                    }
                }, "DlgWeather thread").start();
            }
            // size is the smaller of the array length and maxDays.
            for (int i = 0, size = array.length() < maxDays ? array.length(): maxDays; i < size; ++i) {
                try {
                    JSONObject infoJson = (JSONObject) array.get(i);
                    String date = infoJson.optString("date");
                    Calendar infoCalendar = CalendarUtil.parseDate(date,
                            "yyyy-MM-dd");
                    Calendar nowCalendar = CalendarUtil.parseDate(nowDate,
                            "yyyy-MM-dd");
                    Log.d("DlgWeather", "flushView: " + date + " = " + nowDate);
                    // Only an entry whose date string equals nowDate exactly is shown, so if none
                    // matches, the weather fields keep whatever the layout gave them.
                    if ((date == null) || (!date.equals(nowDate))) {
                        continue;
                    }
                    ImageView img = view.findViewById(R.id.weather_img);
                    aqiView = view.findViewById(R.id.aqi);
                    TextView temperature = view.findViewById(R.id.temperature);
                    TextView desc = view.findViewById(R.id.desc);

                    // getString throws JSONException for a missing key; it is caught per entry, so
                    // the loop still checks the remaining entries.
                    temperature.setText(infoJson.getString("low") + "/" 
                        + infoJson.getString("high") + "°");
                    dateView.setText(infoJson.getString("date").replace("-", "/"));
                    desc.setText(infoJson.getString("description") + "  " + infoJson.getString("wind"));
                    img.setImageDrawable(context.getDrawable(WeatherIconMapper.getIconRes(infoJson.getString("description"))));
                    CalendarUtil.daysBetween(infoCalendar, nowCalendar);

                } catch (JSONException e) {
                    Log.e("DlgWeather", e.getMessage());
                }

            }
            // Without pm25 the badge shows a single space on the background color for pad PC mode
            // or for the normal dialog. A later background query result can still overwrite it
            // through showAqi.
            if (StringUtil.isEmpty(pm25)) {
                if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(context)) {
                    aqiView.setBackgroundColor(context.getColor(R.color.dialog_weather_bg_pc_color));
                } else {
                    aqiView.setBackgroundColor(context.getColor(R.color.dialog_weather_bg_color));
                }

                aqiView.setTextColor(Color.rgb(0xF5, 0x6A, 0x47));
                aqiView.setText(" ");
            } else {
                showPm25(pm25);
            }
            // The data source text is set and shown only when show mode is off.
            if (!App.isShowModeActive()) {
                sourceView.setText(weatherInfo.optString("datasrc"));
                sourceView.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            TextView location = view.findViewById(R.id.location);
            String city = optString("city");
            location.setText(city);
            // Reached only when nothing above threw; otherwise the catch reports show-error
            // instead.
            AnalyticsReporter.trackEventWithValue("weather", "show-success", "", 0);
            
        } catch (Exception ex) {
            AnalyticsReporter.trackEventWithValue("weather", "show-error", "", 0);
            Log.e("DlgWeather", "catched exception:", ex);
        }

        // 宽布局下取消左侧区域的宽度限制和右边距
        if (isLargeScreen(view.getContext())) {
            // Runs even when binding failed, because it sits outside the try block.
            ConstraintLayout left = view.findViewById(R.id.left);
            if (left != null) {
                left.setMaxWidth(Integer.MAX_VALUE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) left.getLayoutParams();
                params.setMarginEnd(0);
                left.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dlg_weather;
    }
}
