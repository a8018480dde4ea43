/*
 * Answers an app-update request with one of three messages, each shown on a card and spoken. The
 * first says the app is already up to date, when the settings state value is 0. The second reports
 * no network, when the network type is 0. Otherwise it announces that an upgrade is in progress
 * and calls PermissionHelper.request with the settings summary.
 */
package unnamed;

import android.content.Context;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;

/**
 * 版本更新
 */
public class UpdateAppIntentHandler extends BaseSkill {

    public UpdateAppIntentHandler() {
        tag = "MdUpdateApp";
    }


    @Override
    public SkillResult execute(ChatController session) throws Exception {
        Log.i("MdUpdateApp", "execute()...");
        Context context = session.getContext();
        SettingsViewModel sViewModel = App.instance.getViewModel(SettingsViewModel.class);

        String msg;
        DialogTitleItem answerCard;

        // The up-to-date check comes first, so the network is not checked when state is 0.
        if (sViewModel.state.getValue().intValue() == 0) {
            msg = "当前版本已是最新版本。";

            answerCard = new DialogTitleItem(context);
            answerCard.put("txt", msg);
            answerCard.put("rule_raw", extras.getStringExtra("rule_raw"));

            session.speak(msg, false);
            return answerCard;

        } else if (NetWorkUtils.getNetworkType(context) == 0) {
            // 无网络
            msg = "当前无网络连接，请稍后再试。";

            answerCard = new DialogTitleItem(context);
            answerCard.put("txt", msg);
            answerCard.put("rule_raw", extras.getStringExtra("rule_raw"));

            session.speak(msg, false);
            return answerCard;

        } else{
            // 升级提醒
            msg = "星河助手正在升级，可在通知中心查看升级进度。";

            answerCard = new DialogTitleItem(context);
            answerCard.put("txt", msg);
            answerCard.put("rule_raw", extras.getStringExtra("rule_raw"));

            session.speak(msg, false);
            // Runs only on this branch, after speaking, and passes the summary value from the same
            // view model.
            PermissionHelper.request(context, sViewModel.summary.getValue(), "", null);
            return answerCard;
        }
    }

}
