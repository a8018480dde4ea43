package unnamed;

import com.lenovo.menu_assistant.R;

/**
 * The icon of a weather description ("多云转晴", "小雨", ...): its main word decides.
 */
public class WeatherIconMapper {
    public static int getIconRes(String description) {
        if (description == null) {
            return R.drawable.weather_icon_na;
        }
        if (description.contains("雪")) {
            return R.drawable.weather_icon_snow;
        }
        if (description.contains("雨")) {
            return R.drawable.weather_icon_rain;
        }
        if (description.contains("云") || description.contains("阴")) {
            return R.drawable.weather_icon_cloudy;
        }
        if (description.contains("晴")) {
            return R.drawable.weather_icon_sunny;
        }
        return R.drawable.weather_icon_na;
    }
}
