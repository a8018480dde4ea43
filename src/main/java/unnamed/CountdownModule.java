package unnamed;

import android.content.Intent;
import android.provider.AlarmClock;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;

import org.json.JSONObject;

/**
 * Countdown skill ("倒计时五分钟"): reads the timer length from the NLU object (hour, minutes,
 * second) and shows a CountDownView, which starts the clock app's timer. Without a length the
 * clock app's timer screen is opened.
 */
public class CountdownModule extends BaseSkill {

    public CountdownModule() {
        this.tag = "MdCountdown";
    }

    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        String dataObj = this.extras.getStringExtra("dataObj");
        Log.d(this.tag, "execute: " + dataObj);
        int seconds = 0;
        if (!StringUtil.isEmpty(dataObj)) {
            JSONObject object = new JSONObject(dataObj).optJSONObject("object");
            if (object != null) {
                seconds = object.optInt("hour") * 3600 + object.optInt("minutes") * 60 + object.optInt("second");
            }
        }
        if (seconds <= 0) {
            String text = "马上为您打开倒计时";
            controller.startActivity(new Intent(AlarmClock.ACTION_SET_TIMER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(AlarmClock.EXTRA_SKIP_UI, false));
            controller.speak(text, false);
            return new DialogTitleItem(text);
        }
        StringBuilder text = new StringBuilder("好的，开始倒计时");
        if (seconds >= 3600) {
            text.append(seconds / 3600).append("小时");
        }
        if (seconds % 3600 >= 60) {
            text.append(seconds % 3600 / 60).append("分钟");
        }
        if (seconds % 60 > 0) {
            text.append(seconds % 60).append("秒");
        }
        controller.appendAnswer(new DialogTitleItem(text.toString()));
        controller.speak(text.toString(), false);
        CountDownView countDownView = new CountDownView(controller);
        countDownView.put("data", seconds);
        return countDownView;
    }
}
